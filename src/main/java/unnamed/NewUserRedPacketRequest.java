/*
 * Fetches the gold count of a new user's red packet and passes it to a HomeFragmentCallback.
 * request hands the URL to HttpClient with this object as its callback. onSuccess turns the
 * response back into JSON with Gson and reads "hongbao_gold" and "did". Any parsing failure and
 * any HTTP error both end in onFetchGoldFail: the first with a fixed message, the second with the
 * server's message.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;

import org.json.JSONObject;

/**
 * 描述:新用户红包金币数量
 */
public class NewUserRedPacketRequest implements HttpClient.HttpCallback {

    private HomeFragmentCallback callback;
    private HttpClient client;

    public NewUserRedPacketRequest(HomeFragmentCallback callback) {
        // A single client is created here and reused by every request call.
        client = new HttpClient();
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response, int code, String msg) {
        // A null response returns with neither callback method called.
        if (response == null) return;
        try {
            // The response arrives as a parsed object, so it is serialized again to read its
            // fields through JSONObject.
            String json = new Gson().toJson(response);
            LogUtils.d("RequestNewUserRedPacketModel", "json = " + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jsonObj = new JSONObject(json);
            // These defaults are kept when a key is missing or holds JSON null, since isNull is
            // true in both cases.
            String goldCount = "0";
            String did = "";
            if (!jsonObj.isNull("hongbao_gold")) {
                goldCount = jsonObj.getString("hongbao_gold");
            }
            if (!jsonObj.isNull("did")) {
                did = jsonObj.getString("did");
            }
            if (callback != null) {
                // The count is parsed as a long and then cast, so "120" gives 120, while a value
                // beyond int range keeps only its low 32 bits.
                callback.onFetchGoldSuccess((int) NumberUtils.parseLong(goldCount), did);
            }
            LogUtils.d("RequestNewUserRedPacketModel", "gold = " + goldCount);

        } catch (Exception e) {
            if (callback != null) {
                callback.onFetchGoldFail("出现错误，稍后重试");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onError(boolean serverErr, int errCode, String errMsg) {
        if (callback != null) {
            callback.onFetchGoldFail(errMsg);
        }
        LogUtils.d("RequestNewUserRedPacketModel", "serverError = " + serverErr + " errCode = " + errCode + " errMsg = " + errMsg);

    }

    /**
     * If the client is null the call does nothing.
     */
    public void request(String url) {
        if (client != null) {
            client.request(url, this);
        }
    }
}
