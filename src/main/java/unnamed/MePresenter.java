/*
 * Coordinates the "me" page by owning a header presenter that supplies the view, a list presenter
 * and a RequestPresenter, and by forwarding lifecycle calls to them. onStop cancels the list and
 * request presenters, while onPause detaches them. Each request reads the stored sid from
 * preferences through the context given at construction.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PrefUtils;

import java.util.List;

public class MePresenter {
    private Context context;
    private MeHeaderPresenter headerPresenter;
    private MeListPresenter listPresenter;
    private RequestPresenter signPresenter;

    public MePresenter(Context context, ErrorListener listener, HomeFragmentCallback fragmentCallback) {
        this.context = context;
        this.headerPresenter = new MeHeaderPresenter(context, this, listener);
        this.listPresenter = new MeListPresenter(this);
        // The request presenter is built with the fragment callback, not with this class.
        this.signPresenter = new RequestPresenter(fragmentCallback);
    }
    /**
     * Only pageType reaches the header; fromType is not used.
     */
    public void setPageType(String pageType, int fromType) {
        this.headerPresenter.setPageType(pageType);
    }
    /**
     * Only the header's view is exposed; the list presenter contributes no view here.
     */
    public View getView() {
        return this.headerPresenter != null ? this.headerPresenter.getView() : null;
    }

    public void onResume() {
        if (this.headerPresenter != null) {
            this.headerPresenter.onResume();
        }
    }

    public void onStop() {
        if (this.headerPresenter != null) {
            this.headerPresenter.onStop();
        }

        if (this.listPresenter != null) {
            this.listPresenter.cancel();
        }
        if (this.signPresenter != null) {
            this.signPresenter.cancel();
        }
    }

    public void onLoginChanged(String type) {
        String sid = PrefUtils.getString("sid", this.context);
        // No request is sent when no sid is stored.
        if (this.signPresenter != null && !TextUtils.isEmpty(sid)) {
            this.signPresenter.request(sid, type);
        }

    }

    public void onPageHide() {
    }


    public void onPause() {
        if (this.headerPresenter != null) {
            this.headerPresenter.onPause();
        }

        if (this.listPresenter != null) {
            this.listPresenter.detach();
        }

        if (this.signPresenter != null) {
            this.signPresenter.detach();
        }

    }

    public void restoreState(Bundle outState) {
        this.headerPresenter.restoreState(outState);
        this.listPresenter.restoreState(outState);
        this.signPresenter.restoreState(outState);
    }

    /**
     * positionStart is not used; all payloads go to the header.
     */
    public void updateHeader(List<Object> payloads, int positionStart) {
        this.headerPresenter.update(payloads);
    }

    public void refreshPage(int current) {
        // Nothing happens without a context. current is only logged, and the list request always
        // asks for "mine" with 2.
        if (this.context == null) {
        } else {
            LogUtils.d("HomeMePresenter", "onRefresh  currentPage = " + current);
            String sid = PrefUtils.getString("sid", this.context);
            this.listPresenter.request(sid, "mine", 2);
        }
    }

    public void onPageShow() {
        if (this.headerPresenter != null) {
            this.headerPresenter.onPageShow();
        }

    }
}
