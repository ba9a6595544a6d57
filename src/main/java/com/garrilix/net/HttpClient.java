/*
 * Sends app operations to the server as JSON POST bodies over one shared OkHttp client. The typed
 * helpers each fix a NetConfig path, a result type and the body field names, then call send. send
 * builds the body, records the call in calls and enqueues it. Both OkHttp callbacks funnel into
 * deliver, which hops to the main looper, forgets the call and chooses which callback method to
 * invoke. cancel aborts every recorded call, and deliver then drops any answer that still arrives
 * for them.
 */
package com.garrilix.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WithdrawResult;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.ServerConfig;

/**
 * Posts each operation as JSON to ServerConfig.baseUrl + path. The answer {code, msg, data} comes back on the
 * main thread: code 200 to onSuccess with data, any other code (serverError true) or a transport failure
 * (serverError false, "timeout" on a timeout) to onError.
 */
public class HttpClient {

    /**
     * Both methods run on the main thread, so implementations may touch views directly.
     */
    public interface HttpCallback<T> {
        void onSuccess(T data, int code, String msg);

        void onError(boolean serverError, int code, String msg);
    }

    public interface ResponseCallback extends HttpCallback<Object> {
    }

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    /**
     * Shared by every instance, so all requests use one connection pool and dispatcher. A connect
     * may take 10 seconds and each read 20 seconds before onFailure fires.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private static final Gson GSON = new Gson();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls still in flight. The list has its own lock because send and cancel may run on any
     * thread while deliver removes entries on the main thread.
     */
    private final List<Call> calls = new ArrayList<>();

    /**
     * Only this helper parses data as UserInfo. The helpers that pass Object.class get Gson's
     * untyped tree of maps, lists and numbers.
     */
    public void post(String sid, String type, HttpCallback callback) {
        send(NetConfig.USER_INFO, UserInfo.class, callback, "sid", sid, "type", type);
    }

    public void request(String sid, HttpCallback callback) {
        send(NetConfig.NEW_USER_RED_PACKET, Object.class, callback, "sid", sid);
    }

    public void request(String sid, String page, HttpCallback callback) {
        send(NetConfig.EARNING_RECORDS, Object.class, callback, "sid", sid, "page", page);
    }

    public void sendRequest(String sid, String tag, HttpCallback callback) {
        send(NetConfig.ME_FEATURES, Object.class, callback, "sid", sid, "tag", tag);
    }

    public void bindWechat(String sid, String unionid, String openid, String nickname, String headimgurl,
                           String sex, String province, String city, HttpCallback callback) {
        send(NetConfig.BIND_WECHAT, Object.class, callback, "sid", sid, "unionid", unionid, "openid", openid,
                "nickname", nickname, "headimgurl", headimgurl, "sex", sex, "province", province, "city", city);
    }

    public void postWithdraw(String sid, String money, String withdrawId, String type, HttpCallback<WithdrawResult> callback) {
        send(NetConfig.WITHDRAW, WithdrawResult.class, callback, "sid", sid, "money", money,
                "withdraw_id", withdrawId, "type", type);
    }

    /**
     * params are name/value pairs of the JSON body; data reaches onSuccess parsed as dataType.
     */
    public void send(String path, final Class<?> dataType, final HttpCallback callback, String... params) {
        // The base URL is resolved once and then reused. path is appended with no separator, so
        // the base must end with a slash, as the default does.
        if (ServerConfig.baseUrl == null) {
            ServerConfig.baseUrl = System.getProperty(NetConfig.SERVER_URL_KEY, NetConfig.DEFAULT_BASE_URL);
        }
        JsonObject body = new JsonObject();
        // Arguments are read two at a time, and a trailing name without a value is skipped:
        // ("sid","a","page") gives {"sid":"a"}. Every value is added as a JSON string.
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.addProperty(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(ServerConfig.baseUrl + path)
                .post(RequestBody.create(JSON, body.toString())).build();
        Call call = CLIENT.newCall(request);
        // The call is recorded before it is enqueued, so a cancel issued right after send still
        // reaches it.
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure has no server code, so it is reported as -1.
                deliver(call, callback, false, -1, e instanceof SocketTimeoutException ? "timeout" : "network error: " + e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-JSON body, a missing or non-numeric code, or data that does not fit
                    // dataType throws a RuntimeException. Each of these is reported below as code
                    // -1, with the HTTP status in the message.
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    int code = json.get("code").getAsInt();
                    JsonElement msg = json.get("msg");
                    // data is parsed only for code 200; for any other code onError gets no
                    // payload.
                    Object data = code == 200 ? GSON.fromJson(json.get("data"), dataType) : null;
                    deliver(call, callback, true, code, msg == null || msg.isJsonNull() ? "" : msg.getAsString(), data);
                } catch (RuntimeException e) {
                    deliver(call, callback, true, -1, "bad response: HTTP " + response.code(), null);
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // error branch.
                    response.close();
                }
            }
        });
    }

    private void deliver(final Call call, final HttpCallback callback, final boolean answered, final int code,
                         final String msg, final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The call is removed before the cancel check, so a cancelled call still leaves
                // the list.
                synchronized (calls) {
                    calls.remove(call);
                }
                // A null callback makes the request fire-and-forget.
                if (call.isCanceled() || callback == null) {
                    return;
                }
                // Transport failures pass answered false and code -1, so they always reach
                // onError.
                if (answered && code == 200) {
                    callback.onSuccess(data, code, msg);
                } else {
                    callback.onError(answered, code, msg);
                }
            }
        });
    }

    /**
     * Only calls sent through this instance are affected. Answers already queued on the main
     * thread are dropped by the isCanceled check in deliver.
     */
    public void cancel() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }
}
