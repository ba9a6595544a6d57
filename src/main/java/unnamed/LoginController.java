/*
 * Manages the waiting dialog for one-key phone sign-in. start creates the dialog unless the
 * activity is finishing or no helper was given. release, which onResume also calls, dismisses the
 * dialog if it is showing and drops the reference.
 */
package unnamed;

import android.app.Activity;

import com.garrilix.wifi.view.LoadingDialog;
import com.umeng.umverify.UMVerifyHelper;

/**
 * Runs the one-key phone sign-in page of a helper: shows a waiting dialog from start until the token answer
 * (release) or until the host comes back to the front (onResume).
 */
public class LoginController {
    private final Activity activity;
    private final UMVerifyHelper helper;
    private LoadingDialog waitingDialog;

    LoginController(Activity activity, UMVerifyHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    public void start() {
        if (activity.isFinishing() || helper == null) {
            return;
        }
        waitingDialog = new LoadingDialog(activity, "正在获取本机号码...", true, true);
    }

    public void onResume() {
        release();
    }

    public void release() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so a later start creates a fresh one.
        waitingDialog = null;
    }
}
