/*
 * Robolectric tests drive the phone-tool screens from start to finish: the boost list and kill,
 * the antivirus scan and uninstall, the suggestions on the result screen, and the charger screen's
 * usage-access request. Each test first sets state through the shadows. Helpers install fake
 * packages, record daily usage so apps count as used, and write small zip files that serve as apk
 * sources for the scanner. The test then builds the activity and clicks through it. setUp runs
 * AsyncTasks inline, so scan results are posted before anything is checked, and idle advances the
 * main looper's fake clock so posted and delayed steps run.
 */
package com.garrilix.wifi.vfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.AppConfig;
import com.garrilix.wifi.vfun.utils.Config;

import unnamed.PermissionDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The h1200dp qualifier gives a tall screen so every row is laid out as a child view, which texts
 * relies on because it reads only attached children.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class PhoneToolsTest {
    /**
     * Holds the apk files the antivirus tests write; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so installed packages, preferences and
        // shadow records do not carry over.
        app = RuntimeEnvironment.getApplication();
        // The scans run inline, so their results are posted by the time the screen is set up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * sourceDir is the apk path the scanner opens, and it is null for apps that are only listed;
     * with no permissions given, requestedPermissions is an empty array, not null.
     */
    private void install(String pkg, String label, int flags, String sourceDir, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** An installed app that was used today, as the usage stats report it. */
    private void running(String pkg, String label, int flags) {
        // The single daily usage entry spans from timestamp 0 to far in the future, so the app
        // appears as used in the usage stats the screen reads.
        install(pkg, label, flags, null);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2).build());
    }

    /**
     * Writes a zip with a manifest entry of four fixed bytes and one extra entry holding the given
     * ASCII text, and returns the path to pass as sourceDir.
     */
    private String apk(String name, String entry, String content) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{3, 0, 8, 0});
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes("US-ASCII"));
        }
        return file.getPath();
    }

    /**
     * Advances the main looper's clock and runs whatever falls due; for example, idle(3000) after
     * the boost click runs steps posted up to 3 s ahead.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Collects the text of view id from each attached row in adapter order, so a row that is not
     * laid out is simply missing from the result.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void boostListsBackgroundAppsAndKillsTheCheckedOnes() {
        // Apps are added in the order Chat, Maps, Music, System; the system-flagged app must not
        // be listed, and the whitelisted Music is still listed.
        running("com.example.chat", "Chat", 0);
        running("com.example.maps", "Maps", 0);
        running("com.example.music", "Music", 0);
        running("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        // The whitelist is written under "white_list" in "vfun_config" before the activity is
        // built, so the screen sees it at setup.
        app.getSharedPreferences("vfun_config", Context.MODE_PRIVATE).edit()
                .putStringSet("white_list", Collections.singleton("com.example.music")).apply();

        // The boost screen takes the function as a Serializable enum under this exact key; a
        // different key string would not be found.
        Intent intent = new Intent(app, PhoneBoostActivity.class).putExtra("data open boost screen", Config.FUNCTION.PHONE_BOOST);
        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class, intent).setup().get();
        idle(100);
        RecyclerView list = activity.findViewById(R.id.rcv_app);
        assertEquals(Arrays.asList("Chat", "Maps", "Music"), texts(list, R.id.tv_appname));
        // The kill count shows all three listed apps, whitelisted one included.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_num_appskill)).getText().toString());
        // The whitelisted app starts unchecked; the user unchecks Maps.
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.cb_select)).isChecked());
        // Row 1 is Maps, given the order asserted above.
        list.getChildAt(1).findViewById(R.id.cb_select).performClick();

        activity.findViewById(R.id.tv_boost).performClick();
        // 3 s of fake time lets the delayed kill and the switch to the result screen run.
        idle(3000);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the last kill is kept by the shadow; Maps and Music come after Chat, so a kill of
        // either would show here.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        // The result screen receives the int id of the function just run, and the boost screen
        // finishes itself.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Config.FUNCTION.PHONE_BOOST.id, result.getIntExtra("data open result screen", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void antivirusReportsAMatchingPackageAndPassesACleanOne() throws Exception {
        // The scanner must flag this text; the clean apk begins with the same first four
        // characters, which shows that a shared prefix alone is not a match.
        String eicar = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
        // The two apps request different permissions, so the permission list shows whose
        // permissions it reports.
        install("com.example.bad", "Bad", 0, apk("bad.apk", "assets/test.com", eicar), Manifest.permission.CAMERA);
        install("com.example.good", "Good", 0, apk("good.apk", "assets/readme.txt", "X5O! hello"), Manifest.permission.RECORD_AUDIO);

        ActivityController<AntivirusActivity> controller = Robolectric.buildActivity(AntivirusActivity.class).setup();
        AntivirusActivity activity = controller.get();
        idle(100);

        RecyclerView viruses = activity.findViewById(R.id.rcv_virus);
        assertEquals(Collections.singletonList("com.example.bad"), texts(viruses, R.id.tv_pkgname));
        // The virus label is formatted with the count 1.
        assertEquals(activity.getString(R.string.virus_name, 1), texts(viruses, R.id.tv_virus_name).get(0));
        assertEquals(activity.getString(R.string.virus_found, 1),
                ((TextView) activity.findViewById(R.id.tv_scan_status)).getText().toString());
        // Only the flagged app's permissions are listed.
        assertEquals(Collections.singletonList(Config.PERMISSION_DANGEROUS.CAMERA.title),
                texts(activity.findViewById(R.id.rcv_permission), R.id.tv_title));

        // 卸载 opens the system's uninstall; the app is gone when the list comes back.
        viruses.getChildAt(0).findViewById(R.id.tv_uninstall).performClick();
        // The uninstall click only starts an ACTION_DELETE intent; the package itself is removed
        // by the test.
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).getNextStartedActivity().getAction());
        // The package is deleted while the screen is stopped and the screen is then restarted, as
        // when the user comes back from the uninstall, so the rescan on return must drop the app.
        controller.pause().stop();
        shadowOf(app.getPackageManager()).deletePackage("com.example.bad");
        controller.restart().resume();
        idle(100);
        // With no rows left there are no children to read, so the adapter's count is checked.
        assertEquals(0, viruses.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.virus_none),
                ((TextView) activity.findViewById(R.id.tv_scan_status)).getText().toString());
    }

    @Test
    public void resultScreenOffersTheOtherFunctions() {
        // Junk clean was used a moment ago, so it is not suggested again yet.
        AppConfig.recordFunction(Config.FUNCTION.JUNK_FILES);
        // The result screen takes the plain int id under its own key, unlike the boost screen,
        // which takes the enum.
        Intent intent = new Intent(app, ResultActivity.class).putExtra("data open result screen", Config.FUNCTION.PHONE_BOOST.id);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        idle(100);

        RecyclerView list = activity.findViewById(R.id.rcv_funtion_suggest);
        List<String> titles = texts(list, R.id.tv_title);
        // Phone boost is the function just run and junk clean was used a moment ago, so only these
        // three remain, in this order.
        assertEquals(Arrays.asList(activity.getString(R.string.function_cpu_cooler),
                activity.getString(R.string.function_power_saving), activity.getString(R.string.function_smart_charge)), titles);

        View cpu = list.getChildAt(0);
        // CPU cooler opens the boost screen with CPU_COOLER as its enum, and the result screen
        // finishes.
        cpu.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneBoostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Config.FUNCTION.CPU_COOLER, next.getSerializableExtra("data open boost screen"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void antivirusKeepsAMatchFoundInANestedArchive() throws Exception {
        // The inner archive is built in memory and holds the only matching entry.
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(inner)) {
            zip.putNextEntry(new ZipEntry("test.com"));
            zip.write("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes("US-ASCII"));
        }
        File file = folder.newFile("nested.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // This manifest entry has no bytes written to it, unlike the one from apk.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // The match sits only inside inner.zip and readme.txt shares just the prefix, so a hit
            // proves that the scanner read into the nested archive.
            zip.putNextEntry(new ZipEntry("assets/inner.zip"));
            zip.write(inner.toByteArray());
            zip.putNextEntry(new ZipEntry("assets/readme.txt"));
            zip.write("X5O! hello".getBytes("US-ASCII"));
        }
        // No permissions are passed, so requestedPermissions is an empty array.
        install("com.example.nested", "Nested", 0, file.getPath());

        AntivirusActivity activity = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
        idle(100);
        assertEquals(Collections.singletonList("com.example.nested"), texts(activity.findViewById(R.id.rcv_virus), R.id.tv_pkgname));
    }

    @Test
    public void chargerMenuAsksForUsageAccessThenReopensTheScreen() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage stats access is set to ignored, so the app lacks usage access when the menu is
        // clicked.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Smart charge is enabled before the screen is built.
        AppConfig.enableFunction(Config.FUNCTION.SMART_CHARGE);
        SmartChargerActivity activity = Robolectric.buildActivity(SmartChargerActivity.class).setup().get();
        // Without usage access, the menu click shows a PermissionDialog, found by its class-name
        // tag, instead of leaving the screen.
        activity.findViewById(R.id.id_menu_toolbar).performClick();
        idle(100);
        assertFalse(activity.isFinishing());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PermissionDialog.class.getName());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button sends the user to the usage access settings.
        idle(100);

        // The user grants usage access and comes back.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The returned result carries the same settings action; with access now allowed, the
        // screen starts a new copy of itself and finishes.
        shadowOf(activity).receiveResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), Activity.RESULT_OK, null);
        assertEquals(SmartChargerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
