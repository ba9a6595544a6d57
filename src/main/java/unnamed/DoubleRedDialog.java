/*
 * Variant of NewUserDialog with its own layout. On confirm it posts NewUserRedPacketEvent(true) on
 * the default EventBus, then closes; everything else is inherited.
 */
package unnamed;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Offers to double the new-user red packet just claimed: "翻倍领取" posts NewUserRedPacketEvent(true). Closing the
 * dialog, either way, reaches the callback.
 */
public class DoubleRedDialog extends NewUserDialog {

    public static DoubleRedDialog newInstance() {
        return new DoubleRedDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_double_red;
    }

    @Override
    protected void onConfirm() {
        EventBus.getDefault().post(new NewUserRedPacketEvent(true));
        dismiss(true);
    }
}
