/*
 * Callback contract for page-load progress, page start and page finish from the Tencent X5
 * WebView.
 */
package unnamed;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface WebViewCallback {

    void onProgressChanged(WebView view, int newProgress);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);
}
