/*
 * Receives an ad failure as a numeric code and a message.
 */
package unnamed;

public interface AdErrorCallback {
    void onError(int code, String errMsg);
}
