package com.garrilix.base;

import com.gyf.immersionbar.components.ohbvi;

/**
 * userVisible mirrors getUserVisibleHint after every setUserVisibleHint call.
 */
public class BaseFragment extends ohbvi {

    protected boolean userVisible = true;

    protected boolean isActivityGone() {
        // True when there is no activity, or it is finishing or destroyed, or the fragment is not
        // added or is detached.
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()
                || isDetached();
    }


    /**
     * Preloading stays off unless a subclass overrides this.
     */
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }

    @Override
    public void bval() {
    }

    @Override
    public void vodv() {

    }

    @Override
    public void voshk() {

    }
}
