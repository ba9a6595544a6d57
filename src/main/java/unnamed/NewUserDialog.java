/*
 * Shows the new-user red packet amount with a confirm and a close button. Confirm only posts an
 * event and leaves the dialog open. Close dismisses it. Every dismissal, by any path, calls the
 * callback's onError with code 0 and "closed".
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The new-user red packet: "开" posts NewUserRedPacketEvent(false) (the home screen claims it). Closing the dialog,
 * either way, reaches the callback.
 */
public class NewUserDialog extends BaseDialogFragment {
    /**
     * Set by showDialog before show, because initView reads it when building the view.
     */
    private String gold;
    private AdErrorCallback callback;

    public static NewUserDialog newInstance() {
        return new NewUserDialog();
    }

    public void showDialog(FragmentManager manager, String tag, String gold) {
        this.gold = gold;
        show(manager, tag);
    }

    public void setCallback(AdErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_user;
    }

    @Override
    protected void initView(View layout) {
        // Back presses and outside taps do not close it. Only the close button or code can.
        setCancelable(false);
        setLoadingState(false);
        ((TextView) layout.findViewById(R.id.red_money)).setText(gold + "元");
        layout.findViewById(R.id.red_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        layout.findViewById(R.id.red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
    }

    /**
     * Protected so a subclass can change what confirm does. The default does not dismiss.
     */
    protected void onConfirm() {
        EventBus.getDefault().post(new NewUserRedPacketEvent(false));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, so the callback hears "closed" whatever closed the dialog.
        if (callback != null) {
            callback.onError(0, "closed");
        }
    }
}
