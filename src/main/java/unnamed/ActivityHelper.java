// Stand-in for a screen's ad loader helper: there are no ads here, so it only holds the activity until release.
package unnamed;

import android.app.Activity;

public class ActivityHelper {

    /**
     * Held from construction until release.
     */
    private Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the reference to null so the helper no longer keeps the activity.
     */
    public void release() {
        activity = null;
    }
}
