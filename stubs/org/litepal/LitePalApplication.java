// Stand-in for the LitePal library's application base class: only the members this app calls.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
    public LitePalApplication() {
    }
}
