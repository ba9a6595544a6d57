/*
 * Both buttons share one click handler, which dismisses the dialog and then tells the optional
 * listener which button was pressed.
 */
package unnamed;

import android.view.View;

import com.garrilix.wifi.R;

/**
 * Invitation dialog: the invitation text is on the clipboard; "share" opens WeChat, "close" leaves.
 */
public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private ShareClickListener clickListener;

    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    public void setClickListener(ShareClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account_share;
    }

    @Override
    protected void initView(View layout) {
        setLoadingState(false);
        layout.findViewById(R.id.shareTv).setOnClickListener(this);
        layout.findViewById(R.id.shareCloseTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the listener runs while the dialog is already closing; with no
        // listener, the click only closes it.
        dismiss(true);
        if (clickListener == null) {
            return;
        }
        // Any view other than shareTv counts as close.
        if (v.getId() == R.id.shareTv) {
            clickListener.onShare();
        } else {
            clickListener.onClose();
        }
    }
}
