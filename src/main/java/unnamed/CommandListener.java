/*
 * Success carries the server's code and message; failure carries only a message.
 */
package unnamed;

/**
 * Result of a command sent to the server (config load, logout): a code with its message, or a failure text.
 */
public interface CommandListener {
    void onSuccess(int code, String msg);

    void onFailure(String msg);
}
