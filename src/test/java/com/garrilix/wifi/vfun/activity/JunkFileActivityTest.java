/*
 * Plants files of chosen sizes on Robolectric's external storage, opens JunkFileActivity through
 * its launcher entry, and checks the grouped list, the total of what is checked and what cleaning
 * deletes or asks the system to clear. AsyncTasks are switched to run inline on the calling
 * thread, and their results reach the screen through the main looper, so scan idles it for 3 s.
 * Two shadows, enabled only for the app-cache test, give every app 200 KB of cache and record each
 * package whose cache the app asks to clear.
 */
package com.garrilix.wifi.vfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class JunkFileActivityTest {
    /**
     * 1,048,576 bytes, so a file of 3 * MB is listed as "3.0 MB", while 1536 bytes shows as "1.5
     * KB" (1536 / 1024).
     */
    private static final long MB = 1024 * 1024;
    private File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // The scans run inline; their results reach the screen through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private File plant(String path, long size) throws IOException {
        // "Download/" is 9 characters long, so substring(9) keeps the file name under the public
        // Downloads directory. Any other path is placed under the storage root.
        File file = path.startsWith("Download/")
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path.substring(9))
                : new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly size bytes without writing any content.
            out.setLength(size);
        }
        return file;
    }

    /** Opens junk clean from its launcher entry, labelled with the function's title, and lets the scan run. */
    private JunkFileActivity scan() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.garrilix.wifi");
        ActivityInfo entry = null;
        // Keeps the last entry whose label matches. If no entry matches, entry stays null and the
        // next line throws a NullPointerException.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if ("垃圾清理".equals(info.loadLabel(pm).toString())) {
                entry = info.activityInfo;
            }
        }
        launcher.setClassName(entry.packageName, entry.name);
        // The intent names the entry's own class, which may differ from JunkFileActivity, and the
        // activity is built with it as its launching intent.
        JunkFileActivity activity = (JunkFileActivity) Robolectric.buildActivity(JunkFileActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each row of the list as "name size". */
    private static List<String> rows(ExpandableListView list) {
        List<String> rows = new ArrayList<>();
        // Only the children the list has laid out are read. Group headers have no tvName, so they
        // are read from their header fields instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row.findViewById(R.id.tvName) == null
                    ? text(row, R.id.item_header_name) + " " + text(row, R.id.tvHeaderSize)
                    : text(row, R.id.tvName) + " " + text(row, R.id.tvSize));
        }
        return rows;
    }

    private static View row(ExpandableListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Headers are skipped because they lack tvName; an AssertionError follows if no file
            // row has the name.
            if (row.findViewById(R.id.tvName) != null && name.equals(text(row, R.id.tvName))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsPlantedJunkByGroupAndDeletesTheCheckedFiles() throws IOException {
        File apk = plant("old.apk", 2048);
        File movie = plant("Download/movie.mp4", 3 * MB);
        File pdf = plant("Download/doc.pdf", 1536);
        File large = plant("Movies/big.mkv", 12 * MB);
        File small = plant("notes.txt", 100);

        JunkFileActivity activity = scan();
        ExpandableListView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = rows(list);
        // Three group headers and four file rows make 7. The 100-byte notes.txt is not listed at
        // all. The order inside the downloads group is not fixed, which is why containsAll is used
        // there.
        assertEquals(7, rows.size());
        assertEquals(Arrays.asList("无用安装包 2.0 KB", "old.apk 2.0 KB", "下载文件 3.0 MB"), rows.subList(0, 3));
        assertTrue(rows.subList(3, 5).containsAll(Arrays.asList("movie.mp4 3.0 MB", "doc.pdf 1.5 KB")));
        assertEquals(Arrays.asList("大文件 12.0 MB", "big.mkv 12.0 MB"), rows.subList(5, 7));
        // Only the APK group starts checked, so the total is its size.
        assertEquals("2.0 KB", text(activity.getWindow().getDecorView(), R.id.tvTotalCache) + " "
                + text(activity.getWindow().getDecorView(), R.id.tvType));

        row(list, "movie.mp4").findViewById(R.id.ckItem).performClick();
        // Checking the movie adds 3 MB to the 2 KB APK: 2048 + 3,145,728 = 3,147,776 bytes, about
        // 3.002 MB, shown as "3.0".
        assertEquals("3.0", ((TextView) activity.findViewById(R.id.tvTotalCache)).getText().toString());
        activity.findViewById(R.id.btnCleanUp).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Only the checked files go: the APK and the movie. The unchecked PDF, the large file and
        // the small file stay.
        assertFalse(apk.exists());
        assertFalse(movie.exists());
        assertTrue(pdf.exists() && large.exists() && small.exists());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // The result screen is told which function finished through the "data open result screen"
        // extra, and the cleaning screen finishes itself.
        assertEquals(Config.FUNCTION.JUNK_FILES.id, next.getIntExtra("data open result screen", 0));
        assertTrue(activity.isFinishing());

        // The result screen's first suggestion leads on to phone boost.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) result.findViewById(R.id.rcv_funtion_suggest)).getChildAt(0).performClick();
        assertEquals(Config.FUNCTION.PHONE_BOOST, shadowOf(result).getNextStartedActivity().getSerializableExtra("data open boost screen"));
    }

    @Test
    public void cleanStorageGoesStraightToTheResult() throws IOException {
        // A 100-byte text file is not junk, so the scan finds nothing. The screen shows the
        // no_junk toast and goes straight on to the result screen without listing anything.
        plant("notes.txt", 100);

        JunkFileActivity activity = scan();

        assertEquals(activity.getString(R.string.no_junk), ShadowToast.getTextOfLatestToast());
        assertEquals(ResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Every app holds 200 KB of cache. */
    @Implements(StorageStatsManager.class)
    public static class CachedApps extends ShadowStorageStatsManager {
        @Implementation
        protected StorageStats queryStatsForUid(UUID storageUuid, int uid) {
            StorageStats stats = new StorageStats();
            // The cache size is set by reflection on StorageStats' cacheBytes field, at 200 * 1024
            // = 204,800 bytes for every uid.
            ReflectionHelpers.setField(stats, "cacheBytes", 200 * 1024L);
            return stats;
        }
    }

    /** Records whose cache the app asks the system to clear. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class CacheClearing extends ShadowApplicationPackageManager {
        /**
         * Static, so it outlives a single test; the test that uses it clears it first.
         */
        static final List<String> cleared = new ArrayList<>();

        @Implementation
        protected void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
            cleared.add(packageName);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {CachedApps.class, CacheClearing.class})
    public void cleaningAnAppCacheAsksTheSystemToClearIt() {
        CacheClearing.cleared.clear();
        JunkFileActivity activity = scan();
        // With every app holding cache, the system-cache group is listed first. The clean-up
        // button must then ask to clear this app's own package.
        assertTrue(rows(activity.findViewById(R.id.recyclerView)).get(0).startsWith(activity.getString(R.string.system_cache)));

        activity.findViewById(R.id.btnCleanUp).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(CacheClearing.cleared.contains("com.garrilix.wifi"));
    }
}
