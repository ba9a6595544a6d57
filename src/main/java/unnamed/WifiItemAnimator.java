package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the WiFi detection list: new rows fade in over the add duration.
 */
public class WifiItemAnimator extends DefaultItemAnimator {
}
