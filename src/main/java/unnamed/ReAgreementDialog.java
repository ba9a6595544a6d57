/*
 * A non-cancelable two-button dialog that reports the user's choice to an optional ClickListener.
 * Both buttons share one click handler.
 */
package unnamed;

import android.view.View;

import com.garrilix.wifi.R;

/**
 * Second chance after the agreement was declined: "查看协议" confirms (the agreement again), the other button cancels.
 */
public class ReAgreementDialog extends BaseDialogFragment implements View.OnClickListener {
    private ClickListener clickListener;

    public static ReAgreementDialog newInstance() {
        return new ReAgreementDialog();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_re_agreement;
    }

    @Override
    protected void initView(View layout) {
        // Back presses and outside taps are blocked, so the user must pick one of the buttons.
        setCancelable(false);
        setLoadingState(false);
        layout.findViewById(R.id.re_agreement_cancel).setOnClickListener(this);
        layout.findViewById(R.id.re_agreement_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs. Any view other than the confirm button
        // counts as cancel.
        dismiss(true);
        if (clickListener != null) {
            if (v.getId() == R.id.re_agreement_confirm) {
                clickListener.onConfirm();
            } else {
                clickListener.onCancel();
            }
        }
    }
}
