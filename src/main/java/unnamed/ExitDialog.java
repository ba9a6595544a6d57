/*
 * Exit confirmation dialog with a checkbox. Both buttons share one handler, which closes the
 * dialog first. Only the confirm button then saves the checkbox state in Hawk and posts the exit
 * event.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks before leaving the home screen. "退出" stores the "不再提醒" choice (KEY_NO_SHOW_REMIND_DIALOG) and posts
 * ExitAppEvent(true); "再看看" just closes.
 */
public class ExitDialog extends BaseDialogFragment implements View.OnClickListener {
    private CheckBox noRemind;

    public static ExitDialog newInstance() {
        return new ExitDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit;
    }

    @Override
    protected void initView(View layout) {
        setLoadingState(false);
        noRemind = layout.findViewById(R.id.exit_no_remind);
        layout.findViewById(R.id.exit_cancel).setOnClickListener(this);
        layout.findViewById(R.id.exit_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss(true);
        if (v.getId() == R.id.exit_confirm) {
            // Saved only on confirm, so ticking the box and then cancelling stores nothing.
            Hawk.put("KEY_NO_SHOW_REMIND_DIALOG", noRemind.isChecked());
            EventBus.getDefault().post(new ExitAppEvent(true));
        }
    }
}
