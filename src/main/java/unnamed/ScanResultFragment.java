/*
 * Lists installed apps flagged by PayloadExtractor, along with the sensitive permission groups
 * they request. When the fragment is created with scan set, a background ScanTask walks the
 * non-system apps other than this one, publishes each title as progress and collects those with a
 * positive result. onPostExecute passes them to showResult, which appends them to the lists behind
 * both adapters. After that, onIgnore and onResume drop entries by position and refresh the count,
 * while onUninstall opens the system uninstall screen.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.adapter.PermissionAdapter;
import com.garrilix.wifi.vfun.adapter.VirusAdapter;
import com.garrilix.wifi.vfun.utils.Config;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Antivirus: runs every installed user app's package through PayloadExtractor, then lists the
 * flagged apps and the sensitive permissions they request.
 */
public class ScanResultFragment extends Fragment implements VirusAdapter.OnVirusActionListener {
    private TextView statusText;
    private TextView permissionHeader;
    private RecyclerView virusList;
    private RecyclerView permissionList;
    /**
     * Handed to VirusAdapter in onCreateView and changed in place afterwards, so each change needs
     * only a notify call on that adapter.
     */
    private List<TaskInfo> virusInfos = new ArrayList<>();
    private List<Config.PERMISSION_DANGEROUS> permissions = new ArrayList<>();

    /**
     * @param scan start the scan as soon as the view is made
     */
    public static ScanResultFragment newInstance(boolean scan) {
        ScanResultFragment fragment = new ScanResultFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so onCreateView can read it back after the fragment is recreated.
        args.putBoolean("scan", scan);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_result, container, false);
        statusText = view.findViewById(R.id.tv_scan_status);
        permissionHeader = view.findViewById(R.id.tv_permission_header);
        virusList = view.findViewById(R.id.rcv_virus);
        permissionList = view.findViewById(R.id.rcv_permission);
        virusList.setAdapter(new VirusAdapter(virusInfos, this));
        permissionList.setAdapter(new PermissionAdapter(permissions));
        // getArguments() must be non-null here, which holds for fragments made through
        // newInstance.
        if (getArguments().getBoolean("scan")) {
            // Only the application context is kept for the PackageManager work.
            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of on the
            // default serial executor.
            new ScanTask(getContext().getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Apps uninstalled while the page was away leave the list.
        for (int i = virusInfos.size() - 1; i >= 0; i--) {
            try {
                getContext().getPackageManager().getApplicationInfo(virusInfos.get(i).getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                onIgnore(i);
            }
        }
    }

    private void showResult(List<TaskInfo> found, Set<Config.PERMISSION_DANGEROUS> held) {
        // The scan can finish after the fragment has left its activity, when getString and the
        // views would fail, so the result is dropped in that case.
        if (!isAdded()) {
            return;
        }
        virusInfos.addAll(found);
        permissions.addAll(held);
        virusList.getAdapter().notifyDataSetChanged();
        permissionList.getAdapter().notifyDataSetChanged();
        // The header is hidden when no flagged app requested a mapped permission.
        permissionHeader.setVisibility(held.isEmpty() ? View.GONE : View.VISIBLE);
        showCount();
    }

    private void showCount() {
        // Rerun after every removal: an empty list shows virus_none, otherwise virus_found
        // formatted with the current count.
        statusText.setText(virusInfos.isEmpty() ? getString(R.string.virus_none) : getString(R.string.virus_found, virusInfos.size()));
    }

    @Override
    public void onIgnore(int position) {
        // position must be in range, coming from the adapter's row or from onResume's loop;
        // notifyItemRemoved updates just that row.
        virusInfos.remove(position);
        virusList.getAdapter().notifyItemRemoved(position);
        showCount();
    }

    @Override
    public void onUninstall(int position) {
        // The entry stays listed here; onResume removes it once the package is really gone.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + virusInfos.get(position).getPackageName())));
    }

    /**
     * Maps a manifest permission to its group, so both location permissions give LOCATION, for
     * example. Any unlisted permission gives null, which the scan skips.
     */
    private static Config.PERMISSION_DANGEROUS toDangerous(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return Config.PERMISSION_DANGEROUS.CAMERA;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return Config.PERMISSION_DANGEROUS.LOCATION;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                return Config.PERMISSION_DANGEROUS.CONTACTS;
            case Manifest.permission.READ_SMS:
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
                return Config.PERMISSION_DANGEROUS.SMS;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
                return Config.PERMISSION_DANGEROUS.PHONE;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return Config.PERMISSION_DANGEROUS.STORAGE;
            case Manifest.permission.RECORD_AUDIO:
                return Config.PERMISSION_DANGEROUS.MICROPHONE;
            default:
                return null;
        }
    }

    /**
     * held is filled in doInBackground and read in onPostExecute, which AsyncTask runs on the main
     * thread after the background work ends.
     */
    private class ScanTask extends AsyncTask<Void, String, List<TaskInfo>> {
        private final Context context;
        private final Set<Config.PERMISSION_DANGEROUS> held = EnumSet.noneOf(Config.PERMISSION_DANGEROUS.class);

        ScanTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<TaskInfo> doInBackground(Void... voids) {
            PackageManager pm = context.getPackageManager();
            List<TaskInfo> found = new ArrayList<>();
            // Flag 0 asks only for basic info; permissions are fetched later, and only for flagged
            // apps.
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                // System apps and this app itself are not scanned.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(context.getPackageName())) {
                    continue;
                }
                TaskInfo taskInfo = new TaskInfo(context, info);
                // Published before the slow extraction, so the status names the app that is being
                // scanned.
                publishProgress(taskInfo.getTitle());
                int result = PayloadExtractor.extractPayload(info.sourceDir);
                // Results of 0 or below are skipped, so only a positive result flags the app.
                if (result <= 0) {
                    continue;
                }
                // The positive result becomes the format argument of virus_name; a result of 7,
                // for example, is inserted into that string.
                taskInfo.setVirusName(context.getString(R.string.virus_name, result));
                found.add(taskInfo);
                try {
                    // requestedPermissions is null for an app that requests none, which the loop
                    // condition covers. A NameNotFoundException keeps the app listed without its
                    // permissions.
                    String[] requested = pm.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
                    for (int i = 0; requested != null && i < requested.length; i++) {
                        Config.PERMISSION_DANGEROUS permission = toDangerous(requested[i]);
                        if (permission != null) {
                            held.add(permission);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            return found;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Progress can also arrive after the fragment has detached, when getString would fail.
            if (isAdded()) {
                statusText.setText(getString(R.string.scaning) + values[0]);
            }
        }

        @Override
        protected void onPostExecute(List<TaskInfo> found) {
            showResult(found, held);
        }
    }
}
