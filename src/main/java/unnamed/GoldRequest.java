/*
 * Posts a double-gold request for one did and task id, and routes the answer to a DataCallback. A
 * server refusal becomes a GoldBean that carries only the message and arrives in onSuccess with
 * the refusal code. Callers must therefore check the code; onFailure is not reached on a refusal.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.GoldBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 翻倍金币: asks the server to pay a granted reward (its did) once more. A refusal reaches onSuccess with its code
 * and the server's message, a transport failure reaches onFailure.
 */
public class GoldRequest implements HttpClient.HttpCallback<GoldBean> {
    private final DataCallback<GoldBean> callback;

    public GoldRequest(DataCallback<GoldBean> callback) {
        this.callback = callback;
    }

    public void request(String sid, String did, String taskId) {
        new HttpClient().send(NetConfig.DOUBLE_GOLD, GoldBean.class, this, "sid", sid, "did", did, "task_id", taskId);
    }

    @Override
    public void onSuccess(GoldBean data, int code, String msg) {
        callback.onSuccess(data, code);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (serverError) {
            // Built as JSON so Gson fills the bean the same way it would from a server reply. Only
            // msg is set; everything else keeps its default value.
            JsonObject refusal = new JsonObject();
            refusal.addProperty("msg", msg);
            callback.onSuccess(new Gson().fromJson(refusal, GoldBean.class), code);
        } else {
            callback.onFailure(msg, code);
        }
    }
}
