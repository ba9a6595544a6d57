/*
 * Receives HTTP callbacks for a home presenter. A non-null success payload is serialized with Gson
 * and logged. A failure during that step, or any error callback, reaches the presenter as an error
 * with code 1. cancelRequest cancels the HttpClient made in the constructor. release and
 * restoreState do nothing.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.utils.LogUtils;

public class HomeUpdateModel implements HttpClient.ResponseCallback {

    private HttpClient request;
    private HomePresenter presenter;

    public HomeUpdateModel(HomePresenter presenter) {
        this.presenter = presenter;
        request = new HttpClient();
    }

    @Override
    public void onSuccess(Object data, int errCode, String errMsg) {
        // A null payload is dropped silently, without telling the presenter.
        if (data == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            LogUtils.d("HomeUpdateFlowModel", "json = " + gson.toJson(data));

        } catch (Exception e) {
            if (presenter != null) {
                presenter.showError("出现错误，稍后重试", 1);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onError(boolean netError, int errCode, String errMsg) {
        LogUtils.d("HomeUpdateFlowModel", "serverError = " + netError + " errCode = " + errCode + " errMsg = " + errMsg);
        if (presenter != null) {
            presenter.showError(errMsg, 1);
        }
    }

    public void release() {

    }

    public void restoreState(Bundle state) {

    }

    public void cancelRequest() {
        if (request != null) {
            request.cancel();
        }
    }
}
