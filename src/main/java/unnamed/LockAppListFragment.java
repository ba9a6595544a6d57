/*
 * Shows, in a RecyclerView list, the apps passed in as the "data" parcelable list, keeping only
 * those not flagged as system apps. onCreateView enables the options menu, inflates the layout and
 * hands the root view to initViews, which reads the arguments. The fragment must therefore be
 * built through newInstance, because without that argument initViews fails.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.adapter.LockAdapter;
import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

public class LockAppListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    @Nullable
    private LockAdapter adapter;
    @Nullable
    private List<CommLockInfo> allApps;
    @Nullable
    private List<CommLockInfo> nonSystemApps;
    private View rootView;

    @NonNull
    public static LockAppListFragment newInstance(List<CommLockInfo> data) {
        LockAppListFragment fragment = new LockAppListFragment();
        Bundle arg = new Bundle();
        // The raw cast requires the caller's list to be an ArrayList; any other List
        // implementation throws ClassCastException here.
        arg.putParcelableArrayList("data", (ArrayList) data);
        fragment.setArguments(arg);
        return fragment;
    }

    protected int getLayoutId() {
        return R.layout.fragment_lock_app_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // allApps must be non-null, since the loop below iterates over it directly.
        allApps = getArguments().getParcelableArrayList("data");
        adapter = new LockAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The adapter gets a new filtered list rather than the arguments list. For example, three
        // entries with one system app leave two rows.
        nonSystemApps = new ArrayList<>();
        for (CommLockInfo info : allApps) {
            if (!info.isSysApp()) {
                nonSystemApps.add(info);
            }
        }
        adapter.setData(nonSystemApps);
    }
}
