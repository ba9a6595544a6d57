/*
 * Lets the user type a phone number and binds it to the stored session through BindPhoneModel. On
 * success it posts UserVerityEvent on the default EventBus and closes; on failure it shows the
 * server message and stays open so the user can try again.
 */
package com.garrilix.wifi.auth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import unnamed.BindPhoneModel;
import unnamed.DataCallback;

/**
 * Phone verification by number entry, for when the one-key sign-in gives no token: the number is bound to the
 * account, then the withdraw page reloads (UserVerityEvent).
 */
public class MessageAuthActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_message_auth);
        phoneEt = findViewById(R.id.authPhoneEt);
        findViewById(R.id.authBackIv).setOnClickListener(this);
        findViewById(R.id.authConfirmBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the confirm button have this listener, so any other id means
        // back.
        if (v.getId() != R.id.authConfirmBtn) {
            finish();
            return;
        }
        // With no stored sid the request goes out with an empty one. The number is trimmed but not
        // otherwise checked here.
        String sid = PrefsHelper.getInstance(this).getString("sid", "");
        new BindPhoneModel(new DataCallback() {
            @Override
            public void onSuccess(Object data, int code) {
                // The answer can arrive after the screen is gone, and this guard skips toasts and
                // events for a finished activity.
                if (isFinishing()) return;
                ToastUtils.showSuccess("认证成功");
                EventBus.getDefault().post(new UserVerityEvent());
                finish();
            }

            @Override
            public void onFailure(String msg, int code) {
                if (isFinishing()) return;
                ToastUtils.showError(msg);
            }
        }).bind(sid, phoneEt.getText().toString().trim());
    }
}
