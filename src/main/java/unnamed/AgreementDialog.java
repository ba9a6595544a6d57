/*
 * A dialog fragment that cannot be cancelled. Its AgreementBean has to be set through showDialog
 * before the view is built, because initView reads the title and content from it. Either button
 * closes the dialog first, allowing state loss, and then tells the ClickListener which button was
 * pressed.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AgreementBean;

/**
 * The user agreement and privacy policy: "同意" confirms, "不同意" cancels; both close the dialog.
 */
public class AgreementDialog extends BaseDialogFragment implements View.OnClickListener {
    private AgreementBean agreement;
    private ClickListener clickListener;

    public static AgreementDialog newInstance() {
        return new AgreementDialog();
    }

    public void showDialog(FragmentManager manager, String tag, AgreementBean agreement) {
        this.agreement = agreement;
        show(manager, tag);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_agreement;
    }

    @Override
    protected void initView(View layout) {
        // Back presses and outside touches cannot close it, so a button is the only way out.
        setCancelable(false);
        // The content is ready at once, so the base class's loading indicator is hidden.
        setLoadingState(false);
        ((TextView) layout.findViewById(R.id.agreement_title)).setText(agreement.getTitle());
        ((TextView) layout.findViewById(R.id.agreement_content)).setText(agreement.getContent());
        layout.findViewById(R.id.agreement_cancel).setOnClickListener(this);
        layout.findViewById(R.id.agreement_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is already closing when the listener runs. With no listener, the click just
        // closes it.
        dismiss(true);
        if (clickListener != null) {
            if (v.getId() == R.id.agreement_confirm) {
                clickListener.onConfirm();
            } else {
                clickListener.onCancel();
            }
        }
    }
}
