/*
 * Sends an account-binding request built from a WechatBean through HttpClient and passes the
 * answer to a WechatBindCallback. Any reply becomes onResult with its status and message, and a
 * failure becomes onFailure with the error message.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.utils.LogUtils;

public class WechatBindModel implements HttpClient.HttpCallback {

    private HttpClient api;

    private WechatBindCallback callback;

    public WechatBindModel(WechatBindCallback callback) {
        api = new HttpClient();
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        // Every reply, whatever its status, goes to onResult; the data object is not passed on.
        LogUtils.d("BindWXModel", "status = " + status + " msg = " + msg);
        if (null != callback) {
            callback.onResult(status, msg);
        }
    }

    @Override
    public void onError(boolean serverError, int errCode, String errMsg) {
        // serverError and errCode reach only the log; the callback gets just the message.
        if (null != callback) {
            callback.onFailure(errMsg);
        }
        LogUtils.d("BindWXModel", "serverError = " + serverError + " errCode = " + errCode + " errMsg = " + errMsg);
    }

    public void bindWechat(String sid, WechatBean wechatBean) {
        // api is assigned in the constructor, so this check passes for every instance; this model
        // is also the request's callback.
        if (null != api) {
            // wechatBean must not be null. A sex value of 2 maps to "女", and every other value, including
            // 0, maps to "男".
            api.bindWechat(sid, wechatBean.getUnionid(), wechatBean.getOpenid(), wechatBean.getNickname(), wechatBean.getHeadimgurl(), wechatBean.getSex() == 2 ? "女" : "男", wechatBean.getProvince(), wechatBean.getCity(), this);
        }
    }
}
