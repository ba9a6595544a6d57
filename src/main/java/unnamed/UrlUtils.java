/*
 * Builds a url with a query string from a map in which each key may carry several values.
 */
package unnamed;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public class UrlUtils {
    /** Appends the params to the url as an encoded query. */
    public static String createUrlFromParams(String url, Map<String, List<String>> params) {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                // Only values pass through Uri.encode, while keys are appended as given, and a key
                // with an empty list adds nothing.
                sb.append(separator).append(entry.getKey()).append('=').append(Uri.encode(value));
                separator = '&';
            }
        }
        return sb.toString();
    }
}
