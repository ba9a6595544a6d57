/*
 * Dialog that shows a HomeSignTask's title, hot text and week of days. On the sign button it hands
 * today's unsigned day to the registered OnSignSuccess, then closes. The task arrives only through
 * showDialog, so the dialog must be opened that way, because initView reads the task while
 * building the layout.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.main.view.binder.HomeSignBinder;

/**
 * The sign-in days of the week; signing picks today's day and hands it to OnSignSuccess (which claims it).
 */
public class UserSignInDialog extends BaseDialogFragment {
    private HomeSignTask task;
    private OnSignSuccess onSignSuccess;

    public interface OnSignSuccess {
        void onSuccess(HomeMainSignBean bean);
    }

    public static UserSignInDialog newInstance() {
        UserSignInDialog fragment = new UserSignInDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void showDialog(FragmentManager manager, String tag, HomeSignTask task) {
        // Stored before show so that it is already set when initView runs.
        this.task = task;
        show(manager, tag);
    }

    public void setOnSignSuccess(OnSignSuccess onSignSuccess) {
        this.onSignSuccess = onSignSuccess;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_sign;
    }

    @Override
    protected void initView(View layout) {
        ((TextView) layout.findViewById(R.id.signTitleTv)).setText(task.getSign_title());
        ((TextView) layout.findViewById(R.id.signHotTv)).setText(task.getSign_hot());
        HomeSignBinder.bindDays((LinearLayout) layout.findViewById(R.id.signDaysLay), task.getList());
        layout.findViewById(R.id.signBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the same list that was bound to the days row above.
                HomeMainSignBean today = HomeSignBinder.unsignedToday(task.getList());
                // With no unsigned day today or no listener, nothing is reported, yet the dialog
                // still closes below.
                if (today != null && onSignSuccess != null) {
                    onSignSuccess.onSuccess(today);
                }
                dismiss(true);
            }
        });
        setLoadingState(false);
    }
}
