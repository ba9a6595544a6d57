/*
 * Both calls carry an int code, so one handler can tell several requests apart.
 */
package unnamed;

/**
 * Receiver of a NetRequest: the answer's data with the request code, or the error message with its code.
 */
public interface ResponseHandler {
    void handleSuccess(Object data, int requestCode);

    void showErrorMsg(String msg, int code);
}
