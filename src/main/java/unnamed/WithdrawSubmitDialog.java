/*
 * Shows the dialog confirming a submitted withdrawal, with share and close buttons. A single
 * instance is kept in a static field and reused. showDialog stores the amount, user and account
 * before show, and initView reads them when the layout is built. The share listener is set
 * separately and stays on the instance between shows.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * "Withdrawal submitted" dialog: the amount, the WeChat user and the account it is paid to, with a share button.
 */
public class WithdrawSubmitDialog extends BaseDialogFragment implements View.OnClickListener {
    private static WithdrawSubmitDialog instance;
    private String money;
    private String uname;
    private String account;
    private WechatShareListener shareListener;

    public static WithdrawSubmitDialog getInstance() {
        if (instance == null) {
            instance = new WithdrawSubmitDialog();
        }
        return instance;
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    /**
     * The three values are written before show so that initView, which runs once the dialog's view
     * exists, formats this call's values into the layout.
     */
    public void showDialog(FragmentManager manager, String tag, String money, String uname, String account) {
        this.money = money;
        this.uname = uname;
        this.account = account;
        show(manager, tag);
    }

    public void setShareListener(WechatShareListener listener) {
        this.shareListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account_withdraw_submit;
    }

    @Override
    protected void initView(View layout) {
        setLoadingState(false);
        ((TextView) layout.findViewById(R.id.submitMoneyTv)).setText(getString(R.string.money, money));
        ((TextView) layout.findViewById(R.id.submitUserTv)).setText(getString(R.string.account_withdraw_user, uname));
        ((TextView) layout.findViewById(R.id.submitAccountTv)).setText(getString(R.string.account_withdraw_to, account));
        layout.findViewById(R.id.submitShareTv).setOnClickListener(this);
        layout.findViewById(R.id.submitCloseTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sharing runs only for the share button and only when a listener is set; every click,
        // share or close, then dismisses the dialog.
        if (v.getId() == R.id.submitShareTv && shareListener != null) {
            shareListener.onShare();
        }
        dismiss(true);
    }
}
