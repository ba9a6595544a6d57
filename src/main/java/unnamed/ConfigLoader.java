/*
 * Contract for loading configuration for a RequestInfo, reporting through ConfigLoaderCallback.
 */
package unnamed;

import android.content.Context;

public interface ConfigLoader {
    void load(Context context, RequestInfo requestInfo, ConfigLoaderCallback loaderCallback);
}
