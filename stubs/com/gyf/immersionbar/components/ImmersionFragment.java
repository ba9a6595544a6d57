// Stand-in for the ImmersionBar library's ImmersionFragment: only the members this app calls.
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class ImmersionFragment extends Fragment {
    private boolean lazyLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            becomeVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisible();
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) {
            return;
        }
        if (isVisibleToUser) {
            becomeVisible();
            onVisible();
            onFragmentVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setUserVisibleHint(!hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChange();
    }

    private void becomeVisible() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyBeforeView();
            onLazyLoad();
            onLazyAfterView();
        }
        initImmersionBar();
        initStatusBar();
    }

    public void onLazyBeforeView() {
    }

    public void onLazyAfterView() {
    }

    public void onConfigurationChange() {
    }

    public void initImmersionBar() {
    }

    public void initStatusBar() {
    }

    public void onLazyLoad() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void onFragmentVisible() {
    }
}
