/*
 * Reports a failed free connection and offers a retry, which reports 0 through an IntCallback.
 * showDialog picks one of two messages from the more flag and sets a showing flag. onDismiss
 * clears that flag and isShowing reports it, so callers can check whether a copy is already up.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Free connection failed: 0 = watch the video and try again. After repeated failures (more) the
 * message also suggests the password.
 */
public class FreeFailDialog extends DialogFragment {
    /**
     * Read only in onCreateView, so it must be set through showDialog before the view is built.
     */
    private boolean more;
    private boolean showing;
    private IntCallback actionListener;

    public static FreeFailDialog newInstance() {
        return new FreeFailDialog();
    }

    public void showDialog(FragmentManager manager, String tag, boolean more) {
        this.more = more;
        // Set before show is called, so isShowing is already true while the fragment is still
        // being added.
        showing = true;
        show(manager, tag);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setOnActionListener(IntCallback listener) {
        this.actionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_free_fail, container, false);
        ((TextView) view.findViewById(R.id.msgTv)).setText(more ? "多次免费连接失败，建议输入密码连接" : "成功获取云端数据，连接失败");
        view.findViewById(R.id.retryTv).setOnClickListener(v -> {
            // Closes with state loss allowed, so a click after the host has saved its state does
            // not throw. The callback runs after the dismiss.
            dismissAllowingStateLoss();
            if (actionListener != null) {
                actionListener.onResult(0);
            }
        });
        view.findViewById(R.id.closeIv).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the flag on every way of closing, including the close icon.
        showing = false;
    }
}
