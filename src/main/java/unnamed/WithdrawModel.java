/*
 * Sends a withdrawal request through HttpClient and acts as its own HTTP callback, passing the
 * outcome to the DataCallback given at construction. Success forwards the result and state code
 * without the message. Errors forward the message and code without the server flag. With a null
 * callback, outcomes are only logged.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.utils.LogUtils;

/**
 * <p>
 * 提现接口调用
 * </p>
 */
public class WithdrawModel implements HttpClient.HttpCallback<WithdrawResult> {

    private HttpClient api;
    private DataCallback<WithdrawResult> tiXianCallback;

    public WithdrawModel(DataCallback<WithdrawResult> callback) {
        this.api = new HttpClient();
        tiXianCallback = callback;
    }

    //    提现结果
    @Override
    public void onSuccess(WithdrawResult result, int state, String msg) {
        LogUtils.d("TiXianModel", "status = " + state + " msg = " + msg);
        if (tiXianCallback != null) {
            tiXianCallback.onSuccess(result, state);
        }
    }

    @Override
    public void onError(boolean isServer, int state, String errMsg) {
        if (tiXianCallback != null) {
            tiXianCallback.onFailure(errMsg, state);
        }
        LogUtils.d("TiXianModel", "serverError = " + isServer + " errCode = " + state + " errMsg = " + errMsg);
    }

    /**
     * Passes this instance as the callback, so the reply arrives in onSuccess or onError.
     */
    public void withdraw(String sid, String money, String withdrawId, String type) {
        if (api != null) {
            api.postWithdraw(sid, money, withdrawId, type, this);
        }
    }

}
