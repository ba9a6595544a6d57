/*
 * Connects WithdrawAtmFragment to the withdraw, verify-code, phone-bind and WeChat-bind models and
 * passes every outcome back to the view, which may be null. The sid is read once at construction
 * and sent with every request. WeChat binding runs as a chain: sendWeChatAuth opens the WeChat
 * authorization, fetchWeChatToken exchanges the returned code for an openid and access_token,
 * fetchWeChatUserInfo loads the profile, and bindWechat sends it to the backend. OkHttp callbacks
 * run off the main thread, so results are moved back with activity.runOnUiThread before the view
 * is touched.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.utils.SpHelper;
import com.garrilix.wifi.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信现金提现
 */
public class WithdrawPresenter implements DataCallback<WithdrawResult>, ResponseHandler {
    private final WithdrawModel withdrawApi;
    private WithdrawAtmFragment view;
    private VerifyCodeModel verifyCodeModel;
    private String tag = "AtmWithDrawPresenter";
    /**
     * Fixed for the presenter's lifetime; a sid stored later through SpHelper is not picked up.
     */
    private final String sid;
    private Activity activity;
    private IWXAPI wxApi;
    private NetRequest netRequest;

    public WithdrawPresenter(Activity activity, WithdrawAtmFragment view) {
        this.activity = activity;
        this.view = view;
        this.netRequest = new NetRequest(this);
        withdrawApi = new WithdrawModel(this);
        verifyCodeModel = new VerifyCodeModel(this);
        sid = SpHelper.getString("sid", activity);
    }

    /**
     * Created lazily on the first sendWeChatAuth call and kept for later requests.
     */
    private void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Builds a new client on every call; the interceptor adds the same JSON and keep-alive headers
     * to each request sent through it.
     */
    public static OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        request = request.newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("Accept-Encoding", "gzip, deflate")
                                .addHeader("Connection", "keep-alive")
                                .addHeader("Accept", ":application/json")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public void bindWechat(WechatBean wechatBean) {
        new WechatBindModel(new WechatBindCallback() {
            @Override
            public void onResult(int code, String message) {
                // Only code 200 counts as bound. Any other code, or a transport failure, reaches
                // the view as a generic error with code 0.
                if (code == 200) {
                    ToastUtils.show("绑定成功！");
                    if (view != null) {
                        view.onWechatBound(wechatBean);
                    }
                } else {
                    if (view != null) {
                        view.onWithdrawError(0, "绑定失败，请稍后再试！");
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (view != null) {
                    view.onWithdrawError(0, "绑定失败，请稍后再试！");
                }
            }
        }).bindWechat(sid, wechatBean);
    }

    public void sendWeChatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_bind";
        // Registration is deferred until authorization is actually needed.
        if (wxApi == null) {
            registerWeChat();
        }
        wxApi.sendReq(req);
        AppApplication.skipSplash = true;
    }

    public void showMessage(String msg, int code) {
        if (view != null) {
            view.onVerifyFailed(msg, code);
        }
    }

    public void requestWithdraw(String money, String withdrawId, String type) {
        if (withdrawApi != null) {
            // The withdrawal result comes back through onSuccess or onFailure, because this
            // presenter is the model's callback.
            withdrawApi.withdraw(sid, money, withdrawId, type);
        }
    }

    public void submitWithdraw(String code) {
        if (verifyCodeModel != null) {
            // A successful check arrives at onVerifyResult with code 211.
            verifyCodeModel.verifyCode(sid, code);
        }
    }

    public void bindPhone(String phone) {
        new BindPhoneModel(new DataCallback() {
            @Override
            public void onSuccess(Object data, int code) {
                // After a successful phone bind, the follow-up bind request is sent before the
                // view is told to unlock.
                requestBind();
                if (view != null) {
                    view.onUnlockRequested();
                }
            }

            @Override
            public void onFailure(String message, int code) {
                if (view != null) {
                    view.onWithdrawError(code, message);
                }
            }
        }).bind(sid, phone);
    }

    public void requestBind() {
        if (netRequest != null) {
            // The second argument depends on AppApplication.atmEnabled.
            netRequest.send(sid, AppApplication.atmEnabled ? "ltv" : "1");
        }
    }

    /**
     * The base URL can be overridden with the garrilix.wechat system property; otherwise it is the
     * public WeChat API host. A failed request is only logged, so the binding chain stops without
     * notifying the user.
     */
    public void fetchWeChatToken(String code) {
        OkHttpClient client = createClient();
        String sb =
                "?appid=YOUR_WECHAT_APP_ID" +
                        "&secret=YOUR_WECHAT_APP_SECRET" +
                        "&code=" + code +
                        "&grant_type=authorization_code";
        Request request = new Request.Builder()
                .url(System.getProperty("garrilix.wechat", "https://api.weixin.qq.com") + "/sns/oauth2/access_token" + sb)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "网络连接失败，请重试...");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread, because string() blocks; only
                // the finished string is handed to the UI thread.
                byte[] bytes = response.body().string().getBytes("UTF-8");
                String responseStr = new String(bytes, "UTF-8");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 响应中含 access_token，不写入日志
                        Log.d(tag, "---------- responseStr getWeiXinInfo received");
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // If openid or access_token is missing, getString throws, the stack
                            // trace is printed and the chain stops.
                            String openId = jsonObject.getString("openid");
                            String accessToken = jsonObject.getString("access_token");
                            fetchWeChatUserInfo(openId, accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    public void fetchWeChatUserInfo(String openId, String accessToken) {
        OkHttpClient client = createClient();
        String wechatInfo = System.getProperty("garrilix.wechat", "https://api.weixin.qq.com") + "/sns/userinfo";
        String requestInfo =
                "?lang=zh_CN" +
                        "&access_token=" + accessToken +
                        "&openid=" + openId;
        Request request = new Request.Builder()
                .url(wechatInfo + requestInfo)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The toast is posted to the UI thread, because this callback runs on an OkHttp
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showError("网络连接失败，请重试...");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().string().getBytes("UTF-8");
                String responseStr = new String(bytes, "UTF-8");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(tag, "---------- responseStr getThirdPartBindInfo =" + responseStr);
                        WechatBean wechatBean = new Gson().fromJson(responseStr, WechatBean.class);
                        // Gson returns null for an empty body; in that case nothing is bound and
                        // the view is not notified.
                        if (null == wechatBean) {
                            return;
                        }
                        bindWechat(wechatBean);
                    }
                });
            }
        });
    }

    /**
     * The withdrawal result and its code are passed to the view without changes.
     */
    @Override
    public void onSuccess(WithdrawResult data, int code) {
        if (view != null) {
            view.onWithdrawResult(code, data);
        }
    }

    public void onVerifyResult(Object msg, int code) {
        // Only code 211 is acted on; every other code is ignored.
        if (code == 211) {
            if (view != null) {
                view.onVerifySuccess();
            }
        }
    }

    public void handleSuccess(Object msg, int code) {
        // Reacts only when the code is 111 and the payload is a UserInfo; anything else is
        // dropped.
        if (code == 111) {
            if (msg instanceof UserInfo) {
                if (view != null) {
                    view.updateUserInfo((UserInfo) msg);
                }
            }
        }
    }

    public void showErrorMsg(String msg, int code) {
        if (view != null) {
            view.onWithdrawError(code, msg);
        }
    }

    @Override
    public void onFailure(String error, int code) {
        if (view != null) {
            view.onWithdrawError(code, error);
        }
    }
}
