/*
 * Asks how to join a network: a free connection after a video or a password. The prompt depends on
 * the number of tries passed to showDialog. The choice is reported as 0 or 1 after the dialog
 * closes. The close icon dismisses it without reporting anything.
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
 * Choice for a free network: 0 = connect free after a video, 1 = enter the password. The message
 * counts the free attempts already made on this network.
 */
public class ReconnectDialog extends DialogFragment {
    /**
     * Read when the view is built. Zero shows the first-time prompt, and 2 shows "已尝试免费连接2次…".
     */
    private int tries;
    /**
     * Set true as soon as showDialog is called and false in onDismiss, so it also covers the gap
     * before the dialog appears.
     */
    private boolean showing;
    private IntCallback actionListener;

    public static ReconnectDialog newInstance() {
        return new ReconnectDialog();
    }

    public void showDialog(FragmentManager manager, String tag, int tries, boolean scanned) {
        this.tries = tries;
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
        View view = inflater.inflate(R.layout.dialog_reconnect, container, false);
        ((TextView) view.findViewById(R.id.msgTv)).setText(tries > 0 ? "已尝试免费连接" + tries + "次，可再看视频或输入密码" : "看视频即可免费连接该WiFi");
        // 0 means the video path and 1 the password path, as the listener expects.
        view.findViewById(R.id.videoTv).setOnClickListener(v -> choose(0));
        view.findViewById(R.id.passwordTv).setOnClickListener(v -> choose(1));
        // Closing reports nothing to the listener.
        view.findViewById(R.id.closeIv).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    private void choose(int action) {
        // The dialog closes first, then the listener gets the choice. State loss is allowed, so
        // this also works after the host saved its state.
        dismissAllowingStateLoss();
        if (actionListener != null) {
            actionListener.onResult(action);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way of closing, so isShowing turns false for close, a choice or system
        // dismissal.
        showing = false;
    }
}
