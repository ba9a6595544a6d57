/*
 * show stores the amount and the WeChat name before adding the dialog, and initView fills the two
 * lines from them using string resources. The OK button only closes the dialog.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * "Withdrawal succeeded" dialog with the amount and the WeChat user it goes to.
 */
public class AtmWithdrawSuccessDialog extends BaseDialogFragment implements View.OnClickListener {
    private String money;
    private String uname;

    public static AtmWithdrawSuccessDialog newInstance() {
        return new AtmWithdrawSuccessDialog();
    }

    public boolean isViewCreated() {
        // contentView is set in the base onCreateView, so this becomes true once the layout has
        // been inflated.
        return contentView != null;
    }

    public void show(FragmentManager manager, String tag, String money, String uname) {
        this.money = money;
        this.uname = uname;
        // Calls the base show, which sets isShowing and commits the dialog while allowing state
        // loss.
        show(manager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account_withdraw_success;
    }

    @Override
    protected void initView(View layout) {
        // The content is ready at once, so the loading indicator is hidden.
        setLoadingState(false);
        ((TextView) layout.findViewById(R.id.successMoneyTv)).setText(getString(R.string.money, money));
        ((TextView) layout.findViewById(R.id.successUserTv)).setText(getString(R.string.account_withdraw_user, uname));
        layout.findViewById(R.id.successOkTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss(true);
    }
}
