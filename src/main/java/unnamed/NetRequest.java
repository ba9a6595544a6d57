/*
 * Posts a sid and a type through an HttpClient with itself as the callback. It passes the outcome
 * on to a ResponseHandler, tagging success with the code set by send.
 */
package unnamed;

import com.garrilix.net.HttpClient;

public class NetRequest implements HttpClient.HttpCallback<Object> {

    private HttpClient client;
    private ResponseHandler handler;
    private int requestCode;

    public NetRequest(ResponseHandler handler) {
        this.handler = handler;
        this.client = new HttpClient();

    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        if (handler == null) {
            return;
        }
        handler.handleSuccess(data, requestCode);
    }

    @Override
    public void onError(boolean isPermissionDenord, int code, String error) {
        if (handler == null) {
            return;
        }
        handler.showErrorMsg(error, code);
    }


    public void send(String sid, String type) {
        // Set before posting so that onSuccess reports 111 for this call; it is 0 before any send.
        this.requestCode = 111;
        if (client != null) {
            client.post(sid, type, this);
        }
    }

}
