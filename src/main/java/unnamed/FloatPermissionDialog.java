/*
 * Dialog with a close button and a confirm button. Confirm calls the optional listener, opens the
 * system overlay-permission screen for this app's package, then closes.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * Asks for the overlay permission of the floating flow window: confirming runs the confirm listener and
 * opens the overlay settings.
 */
public class FloatPermissionDialog extends BaseDialogFragment {
    private View.OnClickListener confirmListener;

    public static FloatPermissionDialog newInstance() {
        return new FloatPermissionDialog();
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_float_permission;
    }

    @Override
    protected void initView(View layout) {
        layout.findViewById(R.id.closeIv).setOnClickListener(v -> dismiss(true));
        layout.findViewById(R.id.sureTv).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            // The package: URI opens this app's entry in the overlay settings rather than the list
            // of all apps. The listener runs before this, so it acts before the settings screen
            // starts.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
            dismiss(true);
        });
    }
}
