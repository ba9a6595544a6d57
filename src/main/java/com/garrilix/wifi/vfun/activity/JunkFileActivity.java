/*
 * Scans device storage for reclaimable data in four steps that run one after another: loose APKs
 * at the top of external storage, per-app caches, entries in the public Downloads folder, and
 * files of 10 MiB or more. It shows the results as checkable groups in an expandable list. Each
 * step is an AsyncTask whose result callback runs on the main thread and starts the next step, so
 * the shared groups list is changed only there and in a fixed order. The checked total is
 * recomputed from the groups after every check change. Cleaning deletes checked files and clears
 * checked app caches, then opens the result screen and finishes.
 */
package com.garrilix.wifi.vfun.activity;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.adapter.JunkAdapter;
import com.garrilix.wifi.vfun.model.GroupItem;
import com.garrilix.wifi.vfun.model.JunkFileItem;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.FileSizeUtils;
import com.garrilix.wifi.vfun.utils.AppConfig;
import com.garrilix.wifi.vfun.view.AnimatedExpandableListView;
import com.garrilix.wifi.vfun.view.CleanJunkFileView;
import com.garrilix.wifi.vfun.view.RotateLoading;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JunkFileActivity extends BaseActivity implements View.OnClickListener {

    private View contentView;

    AnimatedExpandableListView junkListView;

    TextView totalCacheText;

    TextView typeText;

    TextView noJunkText;

    Button cleanButton;

    View loadingView;

    RotateLoading apkLoading;

    RotateLoading cacheLoading;

    RotateLoading downloadLoading;

    RotateLoading largeFilesLoading;

    TextView packageNameText;

    LottieAnimationView lottieProgress;

    TextView calculatingText;

    /**
     * Shared accumulator for LargeFileScanTask. Its recursive scanDirectory calls all append to
     * this one list, so every level of the recursion returns the same list.
     */
    private ArrayList<File> largeFiles = new ArrayList<>();

    /**
     * Groups in scan order (APKs, cache, downloads, large files). A group is added only when its
     * scan found something, so group positions are not fixed per category. It is filled only from
     * main-thread callbacks and is passed by reference to the adapter.
     */
    private ArrayList<GroupItem> groups = new ArrayList<>();

    TextView toolbarTitle;

    ImageView backButton;

    CleanJunkFileView cleanJunkView;

    private JunkAdapter junkAdapter;
    /**
     * Byte total of checked items shown in the header. updateTotalSize rebuilds it from scratch,
     * which overwrites the incremental changes made by the check handlers and the sizes added by
     * LargeFileScanTask.
     */
    private long totalSize;

    /**
     * Set only at the end of showResults. Until then onBackPressed refuses to leave.
     */
    private Boolean scanFinished = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, JunkFileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into a field instead of set by layout id, so the root view is kept for later
        // use.
        contentView = View.inflate(this, R.layout.activity_junkfile, null);
        setContentView(contentView);

        setupStatusBar();
        initViews();
        setupAdapter();
    }

    private void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    private void initViews() {
        junkListView = findViewById(R.id.recyclerView);
        totalCacheText = findViewById(R.id.tvTotalCache);
        typeText = findViewById(R.id.tvType);
        noJunkText = findViewById(R.id.tvNoJunk);
        cleanButton = findViewById(R.id.btnCleanUp);
        loadingView = findViewById(R.id.viewLoading);
        apkLoading = findViewById(R.id.rotateloadingApks);
        cacheLoading = findViewById(R.id.rotateloadingCache);
        downloadLoading = findViewById(R.id.rotateloadingDownload);
        largeFilesLoading = findViewById(R.id.rotateloadingLargeFiles);
        packageNameText = findViewById(R.id.tv_pkg_name);
        lottieProgress = findViewById(R.id.av_progress);
        calculatingText = findViewById(R.id.tv_calculating);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        cleanJunkView = findViewById(R.id.cleanJunkFileView);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        // The title comes from the JUNK_FILES entry of Config.FUNCTION, the same entry used later
        // for the result screen.
        toolbarTitle.setText(getString(Config.FUNCTION.JUNK_FILES.title));
        // A 2-second flash repeated 1000 times keeps the calculating label blinking for the whole
        // scan. showResults hides the label when scanning ends.
        YoYo.with(Techniques.Flash)
                .duration(2000)
                .repeat(1000)
                .playOn(calculatingText);
    }

    /**
     * Walks every group and child and sums the sizes of checked children only; group flags are
     * ignored. For example, checked children of 3 MB and 2 MB plus an unchecked 5 MB child give 5
     * MB. The label is then redrawn from that sum.
     */
    private void updateTotalSize() {
        totalSize = 0;
        for (GroupItem group : groups) {
            for (JunkFileItem item : group.getItems()) {
                if (item.isChecked()) totalSize += item.getSize();
            }
        }
        FileSizeUtils.setSizeText(totalSize, totalCacheText, typeText);
    }

    /**
     * The adapter shares the groups list, so the scan callbacks only need to add groups and call
     * notifyDataSetChanged. The listener sends taps and checkbox changes back to this activity.
     */
    private void setupAdapter() {
        junkAdapter = new JunkAdapter(this, groups, new JunkAdapter.JunkActionListener() {

            @Override
            public void onGroupTap(int groupPosition) {
                if (junkListView.isGroupExpanded(groupPosition)) {
                    junkListView.collapseGroupAnimated(groupPosition);
                } else {
                    junkListView.expandGroupAnimated(groupPosition);
                }
            }


            @Override
            public void onGroupChecked(int groupPosition, boolean isChecked) {
                setGroupChecked(groupPosition, isChecked);
            }

            @Override
            public void onChildChecked(int groupPosition, int childPosition, boolean isChecked) {
                setChildChecked(groupPosition, childPosition, isChecked);
            }
        });
        junkListView.setAdapter(junkAdapter);
        // An empty list means a fresh scan: the header shows zero and the loading panel appears.
        // The other branch only refreshes the list for groups that already exist.
        if (groups.size() == 0) {
            FileSizeUtils.setSizeText(0, totalCacheText, typeText);
            loadingView.setVisibility(View.VISIBLE);
            // This starts all four spinners. Each scan's result handler stops its own spinner.
            startLoadings();
            startApkScan();//开始扫描
        } else {
            junkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies one check state to a group and to every child in it. The add or subtract on
     * totalSize is replaced by the full recount in updateTotalSize, so the header always matches
     * the child flags.
     */
    private void setGroupChecked(int groupPosition, boolean isChecked) {
        long totalJunkSize = groups.get(groupPosition).getSize();
        if (isChecked)
            totalSize += totalJunkSize;
        else
            totalSize -= totalJunkSize;
        groups.get(groupPosition).setChecked(isChecked);
        for (JunkFileItem item : groups.get(groupPosition).getItems()) {
            item.setChecked(isChecked);
        }
        junkAdapter.notifyDataSetChanged();
        updateTotalSize();
    }

    /**
     * Sets one child's check state and then derives the group's state from its children.
     */
    private void setChildChecked(int groupPosition, int childPosition, boolean isChecked) {
        long size = groups.get(groupPosition).getItems().get(childPosition).getSize();
        if (isChecked)
            totalSize += size;
        else
            totalSize -= size;
        groups.get(groupPosition).getItems().get(childPosition).setChecked(isChecked);
        // The loop stops at the first unchecked child, so the group ends up checked only if every
        // child is checked. For children checked, unchecked, checked, the loop stops at the second
        // child and the group becomes unchecked. If the group has no children, the flag stays
        // false.
        boolean allChildrenChecked = false;
        for (JunkFileItem item : groups.get(groupPosition).getItems()) {
            allChildrenChecked = item.isChecked();
            if (!allChildrenChecked) break;
        }
        if (allChildrenChecked)
            groups.get(groupPosition).setChecked(true);
        else
            groups.get(groupPosition).setChecked(false);
        junkAdapter.notifyDataSetChanged();
        updateTotalSize();
    }

    /**
     * Runs once, after the last scan step. It recomputes the header total, shows either the list
     * or the empty state, hides every loading element and unlocks the back button.
     */
    private void showResults() {
        updateTotalSize();
        if (groups.size() != 0) {
            // show results
            for (int i = 0; i < groups.size(); i++) {
                if (junkListView.isGroupExpanded(i))
                    junkListView.collapseGroupAnimated(i);
                else
                    junkListView.expandGroupAnimated(i);
            }
            YoYo.with(Techniques.FadeInUp)
                    .duration(1000)
                    .playOn(junkListView);
            noJunkText.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            junkAdapter.notifyDataSetChanged();
        } else {
            junkListView.setVisibility(View.GONE);
            cleanButton.setVisibility(View.GONE);
            noJunkText.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.no_junk), Toast.LENGTH_LONG).show();
            openResultScreen(Config.FUNCTION.JUNK_FILES);
            finish();
        }
        calculatingText.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        lottieProgress.pauseAnimation();
        lottieProgress.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .playOn(totalCacheText);
        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .playOn(typeText);
        YoYo.with(Techniques.FadeOut)
                .duration(1000)
                .playOn(packageNameText);
        scanFinished = true;
    }

    private void startLoadings() {
        apkLoading.start();
        cacheLoading.start();
        downloadLoading.start();
        largeFilesLoading.start();
    }

    /**
     * First step of the chain. Running on THREAD_POOL_EXECUTOR keeps the scan off the main thread,
     * and the callback carries the result back to the main thread.
     */
    public void startApkScan() {
        new ApkScanTask(files -> {
            onApkScanned(files);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the obsolete-APK group, checked by default, from the top-level files the task
     * returned. A null or empty list adds no group, but the chain still moves on to the cache
     * scan.
     */
    private void onApkScanned(List<File> files) {
        if (files != null && files.size() > 0) {
            GroupItem item = new GroupItem();
            item.setTitle(getString(R.string.obsolete_apk));
            item.setChecked(true);
            item.setType(0);
            List<JunkFileItem> children = new ArrayList<>();
            long selectedSize = 0;
            for (File file : files) {
                // The task already filters by the .apk suffix. This check repeats the filter, so
                // only APK files are counted in the group size.
                if (file.getName().endsWith(".apk")) {
                    // File type 0 marks a plain file for deletion. The trailing true starts each
                    // APK checked.
                    JunkFileItem junkItem = new JunkFileItem(file.getName(), file.getName(), ContextCompat.getDrawable(this, R.drawable.ic_android_white_24dp), file.length(), 0, file.getPath(), true);
                    children.add(junkItem);
                    selectedSize += file.length();
                }
            }
            item.setSize(selectedSize);
            item.setItems(children);
            groups.add(item);
        }
        apkLoading.stop();
        //开始扫描缓存
        startCacheScan();
    }

    private void startCacheScan() {
        new CacheScanTask((cacheSize, cacheFiles) -> {
            onCacheScanned(cacheSize, cacheFiles);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes the raw cache total to the header before the later steps finish. showResults replaces
     * it with the checked total.
     */
    private void onCacheScanned(long cacheSize, List<JunkFileItem> cacheFiles) {
        FileSizeUtils.setSizeText(cacheSize, totalCacheText, typeText);
        // The cache group is type 1 and starts checked. Its children already carry file type 1,
        // which makes deleteJunkFiles clear app caches instead of deleting paths.
        if (cacheFiles.size() != 0) {
            GroupItem item = new GroupItem();
            item.setTitle(getString(R.string.system_cache));
            item.setSize(cacheSize);
            item.setChecked(true);
            item.setType(1);
            item.setItems(cacheFiles);
            groups.add(item);
        }
        cacheLoading.stop();
        startDownloadScan();
    }

    public void startDownloadScan() {
        new DownloadScanTask(files -> {
            onDownloadFilesScanned(files);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The downloads group starts unchecked, and so does each child (file type 2), so nothing in it
     * is cleaned unless the user selects it. Every entry the directory listing returned, including
     * subfolders, becomes a child.
     */
    private void onDownloadFilesScanned(File[] files) {
        if (files != null && files.length > 0) {
            GroupItem item = new GroupItem();
            item.setTitle(getString(R.string.downloader_files));
            item.setChecked(false);
            item.setType(0);
            List<JunkFileItem> children = new ArrayList<>();
            long cacheSize = 0;
            for (File file : files) {
                cacheSize += file.length();
                JunkFileItem junkItem = new JunkFileItem(file.getName(), file.getName(), ContextCompat.getDrawable(this, R.drawable.ic_android_white_24dp), file.length(), 2, file.getPath(), false);
                children.add(junkItem);
            }
            item.setSize(cacheSize);
            item.setItems(children);
            groups.add(item);
        }
        downloadLoading.stop();
        startLargeFileScan();
    }

    private void startLargeFileScan() {
        new LargeFileScanTask(files -> {
            onLargeFilesScanned(files);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Last step, and the only one that ends by calling showResults. The large-file group starts
     * unchecked and its children carry file type 3.
     */
    private void onLargeFilesScanned(List<File> files) {
        if (files.size() != 0) {
            GroupItem item = new GroupItem();
            item.setTitle(getString(R.string.large_files));
            item.setChecked(false);
            item.setType(0);
            List<JunkFileItem> children = new ArrayList<>();
            long cacheSize = 0;
            for (File file : files) {
                JunkFileItem junkItem = new JunkFileItem(file.getName(), file.getName(), ContextCompat.getDrawable(this, R.drawable.ic_android_white_24dp), file.length(), 3, file.getPath(), false);
                children.add(junkItem);
                cacheSize += file.length();
            }
            item.setItems(children);
            item.setSize(cacheSize);
            groups.add(item);
        }
        largeFilesLoading.stop();
        showResults();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.im_back_toolbar) {
            onBackPressed();
        } else if (id == R.id.btnCleanUp) {
            List<JunkFileItem> selectedItems = new ArrayList<>();
            for (GroupItem group : groups) {
                for (JunkFileItem item : group.getItems()) {
                    if (item.isChecked())
                        selectedItems.add(item);
                }
            }
            if (!selectedItems.isEmpty()) {
                confirmClean(selectedItems);
            } else {
                Toast.makeText(this, getString(R.string.selcet_file_to_clean), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * CleanJunkFileView plays its cleaning animation over the selected items; the 100 is passed to
     * it unchanged. Deletion runs only from the completion callback, after the animation.
     */
    public void confirmClean(List<JunkFileItem> selectedItems) {
        cleanJunkView.startClean(selectedItems, 100, () -> {
            deleteJunkFiles(selectedItems);
        });
    }

    /**
     * Processes each selected item in order. After the last one it opens the result screen and
     * finishes. The caller passes only non-empty lists, so the finishing branch is always reached.
     */
    private void deleteJunkFiles(List<JunkFileItem> selectedItems) {
        for (int i = 0; i < selectedItems.size(); i++) {
            JunkFileItem item = selectedItems.get(i);
            // type 1 marks an app cache entry, the others are files on storage
            if (item.getFileType() == 1) {
                PackageManager pm = getPackageManager();
                try {
                    // deleteApplicationCacheFiles is looked up on the runtime PackageManager class
                    // by reflection and called with a null observer. If the lookup or call throws,
                    // the error is printed and the loop continues.
                    Method deleteCacheMethod = getPackageManager().getClass().getMethod("deleteApplicationCacheFiles", String.class, IPackageDataObserver.class);
                    deleteCacheMethod.invoke(pm, item.getPackageName(), null);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                // The package is marked cleaned in AppConfig whether or not the reflective call
                // succeeded.
                AppConfig.markCleaned(item.getPackageName());
            } else {
                File apkFile = new File(item.getPath());
                // If the plain delete leaves the file in place, a second delete goes through the
                // canonical path, which resolves symbolic links.
                apkFile.delete();
                if (apkFile.exists()) {
                    try {
                        apkFile.getCanonicalFile().delete();
                        if (apkFile.exists()) {
                            // Last fallback: Context.deleteFile with only the file name, which
                            // deletes a file of that name in the app's private files directory.
                            deleteFile(apkFile.getName());
                        }
                    } catch (IOException e) {

                    }
                }
            }
            if (i == selectedItems.size() - 1) {
                openResultScreen(Config.FUNCTION.JUNK_FILES);
                finish();
                break;
            }
        }
    }

    /**
     * Starts ResultActivity. The function id goes in an extra under the literal key shown, and a
     * null function sends no extra.
     */
    public void openResultScreen(Config.FUNCTION function) {
        Intent intent = new Intent(this, ResultActivity.class);
        if (function != null) {
            intent.putExtra("data open result screen", function.id);
        }
        this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is blocked while scanning, because the chained tasks keep starting one
        // another and updating this activity's views; a toast is shown instead.
        if (scanFinished) {
            super.onBackPressed();
        } else {
            ToastUtils.show("正在扫描，请稍等");
        }
    }

    /**
     * Result interfaces for the scan tasks. Each is called from onPostExecute, so implementations
     * run on the main thread.
     */
    public interface ApkCallback {
        public void onResult(List<File> files);
    }

    public interface CacheCallback {
        public void onResult(long cacheSize, List<JunkFileItem> files);
    }

    public interface LargeFilesCallback {
        public void onResult(List<File> files);
    }

    public interface FilesCallback {
        public void onResult(File[] files);
    }

    /**
     * Lists only the immediate children of the external storage root, not subfolders, and keeps
     * names ending in .apk.
     */
    private class ApkScanTask extends AsyncTask<Void, String, List<File>> {

        private ApkCallback callback;

        public ApkScanTask(ApkCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(List<File> files) {
            if (callback != null) callback.onResult(files);
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            List<File> files = new ArrayList<>();
            File rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File[] fileList = rootFile.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    // Each entry name is published as progress, and the 100 ms pause per entry
                    // keeps each name on screen briefly. With 40 entries the scan takes at least 4
                    // seconds.
                    publishProgress(file.getName());
                    if (file.getName().endsWith(".apk")) {
                        files.add(file);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return files;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (!TextUtils.isEmpty(values[0])) {
                packageNameText.setText(values[0]);
            }
        }
    }

    /**
     * Gathers per-app cache sizes for apps with a launcher activity. It keeps only caches over 100
     * KB that AppConfig accepts, and returns them with their byte total.
     */
    private class CacheScanTask extends AsyncTask<Void, String, List<JunkFileItem>> {

        private CacheCallback callback;
        private long cacheTotal;

        public CacheScanTask(CacheCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(List<JunkFileItem> cacheItems) {
            //Sort descending by size
            Collections.sort(cacheItems, (item1, item2) -> Long.compare(item2.getSize(), item1.getSize()));
            if (callback != null) callback.onResult(cacheTotal, cacheItems);
        }

        @Override
        protected List<JunkFileItem> doInBackground(Void... voids) {

            // If the reflective lookup fails, the method stays null and older releases skip the
            // cache query.
            Method mGetPackageCacheSize = null;
            try {
                mGetPackageCacheSize = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            final List<JunkFileItem> items = new ArrayList<>();

            final List<ResolveInfo> installedPkgList = new ArrayList<>();

            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only apps with a MAIN/LAUNCHER activity are considered. A package is visited once
            // for each such activity it declares.
            final List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

            installedPkgList.addAll(list);

            for (final ResolveInfo resolveInfo : installedPkgList) {
                // The comparison is strictly greater than O, so API 26 itself takes the reflective
                // branch. Newer releases read cache bytes from StorageStatsManager using the app's
                // storage volume and uid.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    StorageStatsManager storageStatsManager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
                    ApplicationInfo applicationInfo;
                    try {
                        applicationInfo = getPackageManager().getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                        StorageStats storageStats = storageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid);
                        long cacheSize = storageStats.getCacheBytes();
                        addIfLarge(items, cacheSize, resolveInfo.activityInfo.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (mGetPackageCacheSize != null) {
                    try {
                        // The answer comes on a binder thread; waiting for it keeps items and
                        // cacheTotal complete and unshared by the time this returns.
                        final CountDownLatch answered = new CountDownLatch(1);
                        mGetPackageCacheSize.invoke(getPackageManager(), resolveInfo.activityInfo.packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                                long cacheSize = stats.cacheSize;
                                addIfLarge(items, cacheSize, resolveInfo.activityInfo.packageName);
                                answered.countDown();
                            }
                        });
                        // Blocks this worker thread until the observer fires. An observer that
                        // never answers would keep the scan waiting here.
                        answered.await();
                    } catch (IllegalAccessException | InvocationTargetException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                publishProgress(resolveInfo.activityInfo.packageName);
            }
            return items;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (!TextUtils.isEmpty(values[0])) {
                packageNameText.setText(values[0]);
            }
        }

        /**
         * Shared by both query paths. It adds an item and its size only when the cache exceeds
         * 102400 bytes: 150000 bytes qualifies, 102400 does not. A package that can no longer be
         * resolved is skipped after its error is printed.
         */
        private void addIfLarge(List<JunkFileItem> items, long cacheSize, String packageName) {
            PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                //cacheSize > 100KB and package accepted by AppConfig
                if (cacheSize > 102400L && AppConfig.shouldClean(packageName)) {
                    cacheTotal += cacheSize;
                    // Cache items have no path (null), are type 1 and start checked. The visible
                    // name is the app label, and the package name is kept for the cache-clearing
                    // call.
                    JunkFileItem item = new JunkFileItem(packageName,
                            pm.getApplicationLabel(applicationInfo).toString(),
                            applicationInfo.loadIcon(pm),
                            cacheSize,
                            1,
                            null,
                            true);

                    items.add(item);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists the top level of the public Downloads directory. It returns the raw array, which is
     * null when the directory cannot be listed, and onDownloadFilesScanned checks for that.
     */
    private class DownloadScanTask extends AsyncTask<Void, String, File[]> {

        private FilesCallback callback;

        public DownloadScanTask(FilesCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(File[] files) {
            if (callback != null) callback.onResult(files);
        }

        @Override
        protected File[] doInBackground(Void... voids) {
            File downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            File[] files = downloadFolder.listFiles();
            // The per-entry pause only paces the progress text; the returned array is not changed.
            if (files != null && files.length != 0) {
                for (File file : files) {
                    publishProgress(file.getPath());
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return files;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (!TextUtils.isEmpty(values[0])) {
                packageNameText.setText(values[0]);
            }
        }
    }

    /**
     * Walks all of external storage recursively, collecting non-APK files of at least 10 MiB into
     * the activity's largeFiles list.
     */
    private class LargeFileScanTask extends AsyncTask<Void, String, List<File>> {

        private LargeFilesCallback callback;

        public LargeFileScanTask(LargeFilesCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(List<File> files) {
            if (callback != null) callback.onResult(files);
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            File rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            return scanDirectory(rootFile, true);
        }

        /**
         * The topLevel flag limits the 100 ms pause to entries of the storage root, so deep
         * folders are scanned without delay.
         */
        public ArrayList<File> scanDirectory(File directory, boolean topLevel) {
            File[] fileList = directory.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (File file : fileList) {
                    publishProgress(file.getPath());
                    // Any directory named like the standard Downloads folder is skipped at every
                    // depth, because the downloads step already covers it. Other directories are
                    // searched recursively, and their return value is ignored because they fill
                    // the same shared list.
                    if (file.isDirectory() && !file.getName().equals(Environment.DIRECTORY_DOWNLOADS)) {
                        scanDirectory(file, false);
                    } else {
                        // Integer division by 1024 twice gives whole MiB. 10485759 bytes gives 9
                        // and is left out, while 10485760 bytes gives 10 and is kept.
                        if ((file.length() / 1024 / 1024) >= 10) {
                            // APKs are excluded here because the APK step reports them.
                            if (!file.getName().endsWith(".apk")){
                                // Adds to the activity's header total from the worker thread.
                                // showResults recomputes that total from the checked items
                                // afterwards.
                                totalSize += file.length();
                                largeFiles.add(file);
                            }
                        }
                    }
                    if (topLevel) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return largeFiles;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (!TextUtils.isEmpty(values[0])) {
                packageNameText.setText(values[0]);
            }
        }
    }
}
