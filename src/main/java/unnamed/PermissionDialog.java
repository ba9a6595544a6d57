/*
 * A system AlertDialog explaining a needed permission or settings access. The permission string is
 * kept in the fragment arguments and picks the message. The action to run on confirm is held only
 * in a field.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.garrilix.wifi.R;

/**
 * Explains which permission or settings access is needed; the positive button runs the given request.
 */
public class PermissionDialog extends DialogFragment {
    /**
     * Not stored in the arguments, so a dialog re-created by the system has it null. The check
     * before run covers that case.
     */
    private Runnable onConfirm;

    public static PermissionDialog newInstance(String permission, Runnable onConfirm) {
        PermissionDialog dialog = new PermissionDialog();
        Bundle args = new Bundle();
        args.putString("permission", permission);
        // Arguments survive re-creation, so the right message still shows after a rotation.
        dialog.setArguments(args);
        dialog.onConfirm = onConfirm;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String permission = getArguments().getString("permission");
        int message;
        // Usage access and storage read get their own texts. Any other value, for example the
        // camera permission, gets the write-settings text.
        if (Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(permission)) {
            message = R.string.permission_usage_access;
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            message = R.string.permission_storage;
        } else {
            message = R.string.permission_write_settings;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permission_title)
                .setMessage(message)
                .setNegativeButton(R.string.permission_cancel, null)
                .setPositiveButton(R.string.permission_confirm, (d, which) -> {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .create();
    }
}
