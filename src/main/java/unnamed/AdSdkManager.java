// Stand-in for the ad SDK: there is no SDK to start; the ad presenters complete their videos at once and leave
// splash, feed and banner slots empty.
package unnamed;

import android.app.Application;

public class AdSdkManager {

    /**
     * Does nothing with the application; calling it any number of times has no effect.
     */
    public static void init(Application application) {
    }
}
