/*
 * Posts a sid and code pair to the withdraw-verify endpoint and acts as its own HTTP callback.
 * Each answer therefore goes straight to the WithdrawPresenter it was built with.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;

/**
 * Sends a verification (a tier id to unlock after its video, or a phone sign-in token); success reaches the
 * presenter with code 211.
 */
public class VerifyCodeModel implements HttpClient.HttpCallback<Object> {
    private final HttpClient client = new HttpClient();
    private final WithdrawPresenter presenter;

    public VerifyCodeModel(WithdrawPresenter presenter) {
        this.presenter = presenter;
    }

    public void verifyCode(String sid, String code) {
        client.send(NetConfig.WITHDRAW_VERIFY, Object.class, this, "sid", sid, "code", code);
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        // The server's data is passed on, but its code and message are replaced by the fixed 211.
        presenter.onVerifyResult(data, 211);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // Errors pass on the server's message and code whether or not serverError is set.
        presenter.showMessage(msg, code);
    }
}
