/*
 * Keeping two methods lets a caller tell a server answer, with its code, from a failed request.
 */
package unnamed;

/**
 * Answer of an account request (WeChat binding, account destroy): the server's code and message, or a
 * transport failure text.
 */
public interface WechatBindCallback {
    void onResult(int code, String msg);

    void onFailure(String msg);
}
