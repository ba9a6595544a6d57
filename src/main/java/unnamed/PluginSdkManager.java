// Stand-in for the plugin SDK: there is no plugin host here, so init does nothing.
package unnamed;

import android.app.Application;

public class PluginSdkManager {

    /**
     * Created eagerly when the class loads. Every caller shares this one instance.
     */
    private static final PluginSdkManager instance = new PluginSdkManager();

    public static PluginSdkManager getInstance() {
        return instance;
    }

    /**
     * Does nothing with the application, so it may be called any number of times.
     */
    public void init(Application application) {
    }
}
