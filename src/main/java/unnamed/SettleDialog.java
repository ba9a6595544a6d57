/*
 * A plain Dialog set up wholly in its constructor: no title bar, a close icon that only dismisses,
 * and a settings button that dismisses and then calls the listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.garrilix.wifi.R;

/**
 * Asks the user to set up the data plan; "去设置" hands over to the listener.
 */
public class SettleDialog extends Dialog {
    private OnSettingListener listener;

    public interface OnSettingListener {
        void onSetting();
    }

    public SettleDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settle);
        findViewById(R.id.closeIv).setOnClickListener(v -> dismiss());
        findViewById(R.id.settingTv).setOnClickListener(v -> {
            dismiss();
            // The listener is optional and read at click time, so it may be set after
            // construction.
            if (listener != null) {
                listener.onSetting();
            }
        });
    }

    public void setListener(OnSettingListener listener) {
        this.listener = listener;
    }
}
