/*
 * Tests the cool-down screen that closes background apps. setUp pauses frame callbacks and makes
 * AsyncTask work run inline, and running installs a package and gives it daily usage stats. The
 * test installs three such apps, whitelists one of them in the vfun_config preferences and builds
 * the activity. It then checks the tips dialog's title and which package the ActivityManager
 * shadow saw killed, and after polling for the finish layout it checks the count of closed apps.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WiFiCoolFragmentTest {
    private Application app;

    /** The icon turns for ever; frames must not move the clock. The app scan runs inline. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        // Because tasks run at once, the scan and the kills finish during setup and the first
        // idle, so the killed package can be checked while the tips are still shown.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An installed app that was used today, as the usage stats report it. */
    private void running(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The first timestamp is 0 and the last is far in the future, so the usage spans any query
        // window.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2).build());
    }

    @Test
    public void closesTheBackgroundAppsUnderTheTipsThenShowsHowMany() {
        running("com.example.chat");
        running("com.example.maps");
        running("com.example.music");
        // The whitelist is written before the activity is built, so the scan sees music in it.
        app.getSharedPreferences("vfun_config", Context.MODE_PRIVATE).edit()
                .putStringSet("white_list", Collections.singleton("com.example.music")).apply();

        WiFiCoolActivity activity = Robolectric.buildActivity(WiFiCoolActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // A 100 ms idle lets the tips dialog be added to the fragment's child manager.
        idle(100);
        Fragment tips = fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog");
        assertEquals("降温中", ((TextView) tips.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.finishLay).getVisibility());
        // The shadow keeps only the last kill, in the scan's order: never the whitelisted Music.
        String killed = shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
        // Either chat or maps may be the last one killed, depending on the scan order.
        assertTrue(killed, Arrays.asList("com.example.chat", "com.example.maps").contains(killed));

        // The tips close themselves after 1.5 s and the video closes at once.
        for (int waited = 0; activity.findViewById(R.id.finishLay).getVisibility() != View.VISIBLE && waited < 3000; waited += 100) {
            idle(100);
        }
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("showTipsDialog"));
        assertEquals(View.GONE, activity.findViewById(R.id.taskLay).getVisibility());
        // Three apps ran and one is whitelisted, so 2 are reported as closed.
        assertEquals("已关闭2个后台运行软件", ((TextView) activity.findViewById(R.id.resultTv)).getText().toString());
    }
}
