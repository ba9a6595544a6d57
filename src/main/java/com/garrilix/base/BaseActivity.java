/*
 * Base activity that keeps the font scale at 1 on every resource lookup. It registers itself with
 * the application instance in onCreate and removes itself in onDestroy.
 */
package com.garrilix.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.ActivityUtils;

public class BaseActivity extends Activity {

    @Override
    public Resources getResources() {
        Resources resource = super.getResources();
        Configuration configuration = resource.getConfiguration();
        // This changes the shared Configuration in place, so the user's system font size never
        // scales text. updateConfiguration runs only when the scale differs; for example, 1.3 is
        // reset to 1.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1;
            resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        }
        return resource;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setupActivity(getApplication(), this);
        AppApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity registration made in onCreate.
        AppApplication.getInstance().removeFromStack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
