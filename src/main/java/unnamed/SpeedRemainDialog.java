/*
 * A dialog fragment with one confirm button that stores the flag and closes the dialog.
 */
package unnamed;

import android.view.View;

import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;

/**
 * Reminder shown on the speed-test page until it is confirmed once (KEY_NET_SPEED_REMAIN).
 */
public class SpeedRemainDialog extends BaseDialogFragment {

    public static SpeedRemainDialog newInstance() {
        return new SpeedRemainDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_speed_remain;
    }

    @Override
    protected void initView(View layout) {
        setLoadingState(false);
        layout.findViewById(R.id.sureTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before dismissing. Only this button stores the flag, so closing the
                // dialog any other way leaves it unset.
                Hawk.put("KEY_NET_SPEED_REMAIN", true);
                dismiss(true);
            }
        });
    }
}
