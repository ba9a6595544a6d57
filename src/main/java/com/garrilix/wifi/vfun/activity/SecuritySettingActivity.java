/*
 * One screen serves two flows, chosen by the TYPE_OPEN extra that start passes. In FIRST_SETUP the
 * typed answer is saved as "security_answer" in the "lock_settings" preferences. The lock flags
 * are then set, LockService is started through ServiceStarter and the app-lock home opens. In
 * FORGOT_PASS the answer must equal the saved one before GestureCreateLockActivity opens for a new
 * pattern. Both successful paths finish this screen, so back does not return to it.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.service.ServiceStarter;
import com.garrilix.wifi.vfun.utils.LockSettings;

/**
 * Sets the answer to the security question after the first pattern, or checks it when the pattern is forgotten.
 */
public class SecuritySettingActivity extends BaseSwipeActivity {
    private TYPE_OPEN type;
    private EditText answerView;
    private SharedPreferences prefs;

    public static void start(Context context, TYPE_OPEN type) {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        // The enum travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra("type_open", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        prefs = getSharedPreferences("lock_settings", MODE_PRIVATE);
        // Started without the extra, type is null. Since only FIRST_SETUP selects the set-up text
        // and flow, null behaves as a check.
        type = (TYPE_OPEN) getIntent().getSerializableExtra("type_open");
        ((TextView) findViewById(R.id.tv_toolbar)).setText("安全问题");
        findViewById(R.id.im_back_toolbar).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tv_question)).setText(type == TYPE_OPEN.FIRST_SETUP
                ? R.string.lock_security_set : R.string.lock_security_check);
        answerView = findViewById(R.id.et_answer);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> onConfirm());
    }

    private void onConfirm() {
        // Because of the trim, an answer of only spaces counts as empty, and saved and compared
        // answers carry no outer spaces.
        String answer = answerView.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            ToastUtils.show("请输入答案");
        } else if (type == TYPE_OPEN.FIRST_SETUP) {
            prefs.edit().putString("security_answer", answer).apply();
            // The lock is on from now: the splash asks for the pattern and the lock service runs.
            LockSettings.getInstance().putBoolean("is_lock", false);
            LockSettings.getInstance().putBoolean("app_lock_state", true);
            ServiceStarter serviceStarter = ServiceStarter.getInstance();
            // setContext must come first, because startService uses the context it stores.
            serviceStarter.setContext(this);
            serviceStarter.startService(LockService.class);
            startActivity(new Intent(this, MainLockActivity.class));
            finish();
        } else if (answer.equals(prefs.getString("security_answer", null))) {
            startActivity(new Intent(this, GestureCreateLockActivity.class));
            finish();
        } else {
            ToastUtils.show("答案错误");
        }
    }

    public enum TYPE_OPEN {
        FIRST_SETUP, FORGOT_PASS
    }
}
