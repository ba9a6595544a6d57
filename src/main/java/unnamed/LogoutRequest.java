/*
 * Sends a logout for one session id and passes the outcome to a CommandListener. The object is its
 * own HTTP callback, so each instance reports to the one listener given at construction.
 */
package unnamed;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;

/**
 * Ends the account on the server: any answer goes to onSuccess with its code and message, a transport failure
 * to onFailure.
 */
public class LogoutRequest implements HttpClient.HttpCallback<Object> {
    private final HttpClient client = new HttpClient();
    private final CommandListener listener;

    public LogoutRequest(CommandListener listener) {
        this.listener = listener;
    }

    public void send(String sid) {
        // The sid is the only parameter. The answer body is never read, so Object is enough as the
        // parse type.
        client.send(NetConfig.LOGOUT, Object.class, this, "sid", sid);
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        listener.onSuccess(code, msg);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // serverError means the server did reply, so its code and message go on as an answer for
        // the listener to judge.
        if (serverError) {
            listener.onSuccess(code, msg);
        } else {
            listener.onFailure(msg);
        }
    }
}
