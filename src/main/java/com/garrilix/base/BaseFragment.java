/*
 * Fragment base on the immersion-bar fragment that records whether the user can see it and offers
 * a check for whether its host activity is still usable.
 */
package com.garrilix.base;

import com.gyf.immersionbar.components.ImmersionFragment;

public class BaseFragment extends ImmersionFragment {

    protected boolean userVisible = true;

    /**
     * True when there is no host, the host is finishing or destroyed, or this fragment is not
     * added or is detached.
     */
    protected boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()
                || isDetached();
    }


    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass rather than using the argument, so userVisible
        // mirrors the stored hint.
        if (getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onLazyBeforeView() {
    }

    @Override
    public void onLazyAfterView() {

    }

    @Override
    public void onConfigurationChange() {

    }
}
