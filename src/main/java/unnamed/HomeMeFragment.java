/*
 * Hosts the "me" page, whose content view and refresh logic come from MePresenter, and shows gold
 * and lottery reward dialogs over it. It registers with EventBus in onCreate and unregisters in
 * onDestroy, reacting to GoldEvent and RefreshHomeEvent aimed at POSITION_HOME_ME. A GoldEvent
 * that arrives after onSaveInstanceState is held in pendingShow and replayed in onResume, since
 * isStateSaved is only cleared there or in onViewStateRestored. Ad data handed over by onHint
 * sends an "ad" gold event to the presenter instead of opening a dialog. The presenter's award
 * result opens the lottery dialog and clears that ad data.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */
public class HomeMeFragment extends BaseFragment implements HomeFragmentCallback, ErrorListener {

    private String TAG = "HomeMeFragment";

    private View rootView;

    private MePresenter mePresenter;

    private Activity activity;

    private LinearLayout fragmentRoot;

    /**
     * Set when a gold event arrives while state is saved. onResume consumes and clears it.
     */
    private boolean pendingShow;

    private ShowGoldDialogFragment goldRewardHelper;

    /**
     * Details of the latest home-me gold event, kept for the deferred replay in onResume and for
     * the dismiss check.
     */
    private String goldType;
    private String goldAction;
    private String goldPkgName;

    private GoldDialogFragment goldDialog;
    /**
     * True between onSaveInstanceState and the next onResume or onViewStateRestored. While set, no
     * dialog is shown.
     */
    private boolean isStateSaved;

    /**
     * Set by onHint and cleared after a successful award fetch. While it is non-empty, "ad" gold
     * events go to the presenter.
     */
    private String adData;

    public static HomeMeFragment newInstance() {
        HomeMeFragment fragment = new HomeMeFragment();
        return fragment;
    }


    /**
     * 显示金币提示
     */
    private void showGoldDialog(String type, String taskId, String pkgName) {
        LogUtils.d(TAG, "showGoldDialog isVisible = " + userVisible);
        // Skipped when the activity is gone, the fragment is detached or unseen, or AppStateUtils
        // refuses. The event is then lost, not queued.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || !userVisible || !AppStateUtils.canShowGoldDialog())
            return;

        // One dialog instance is kept and shown again only if it is not already on screen, so
        // repeated events do not stack dialogs.
        if (goldDialog == null) {
            goldDialog = GoldDialogFragment.newInstance();
            goldDialog.showWithParams(getChildFragmentManager(), TAG, type, goldAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_ME);
        } else if (!goldDialog.isShowing()) {
            goldDialog.showWithParams(getChildFragmentManager(), TAG, type, goldAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_ME);
        }
        // The listener is set again on every call. It refreshes the page only when the latest gold
        // event had type "appInstall".
        goldDialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                if ("appInstall".equals(goldType)) {
                    onRefresh();//刷新页面
                }
            }
        });
    }

    private void showLotteryDialog(int gold) {
        LogUtils.d(TAG, "showGoldDialog isVisible = " + userVisible);
        // Unlike showGoldDialog, page visibility is not checked here.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached() || !AppStateUtils.canShowLotteryDialog())
            return;

        // The helper is reused and only shown when not already visible, with its gold amount
        // refreshed before each show.
        if (goldRewardHelper == null) {
            goldRewardHelper = ShowGoldDialogFragment.newInstance();
            goldRewardHelper.setGold(gold + "", RefreshHomeEvent.POSITION_HOME_ME, false); goldRewardHelper.show(getChildFragmentManager(), TAG);
        } else if (!goldRewardHelper.isShowing()) {
            goldRewardHelper.setGold(gold + "", RefreshHomeEvent.POSITION_HOME_ME, false); goldRewardHelper.show(getChildFragmentManager(), TAG);
        }
    }

    @Override
    public void onFetchGoldSuccess(int gold, String msg) {
        showLotteryDialog(gold);
        // The ad data is used once, so a later "ad" event opens a dialog unless onHint supplies
        // new data.
        adData = "";
        LogUtils.d(TAG, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .fullScreen(false)
                .keyboardEnable(false)
                .fitsSystemWindows(true)
                .barColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void onReload() {
        if (mePresenter != null) {
            mePresenter.onPageShow();
        }
    }

    @Override
    public void onFetchGoldFail(String errMsg) {
        LogUtils.d(TAG, "errMsg = " + errMsg);
    }

    @Override
    public void onHint(String adData) {
        this.adData = adData;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.home_me_fragment, container, false);
        fragmentRoot = rootView.findViewById(R.id.fragment_root);
        mePresenter = new MePresenter(activity, this, this);
        // Presenter state is restored before its view is taken, so the added content reflects any
        // saved state.
        mePresenter.restoreState(savedInstanceState);
        View contentView = mePresenter.getView();
        if (contentView != null) {
            fragmentRoot.addView(contentView);//将内容添加到空的fragment内容
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mePresenter != null) {
            mePresenter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(final GoldEvent event) {
        if (event == null) {
            return;
        }

        // Events for other positions are only logged. For this page the details are stored first,
        // so a deferred replay in onResume can use them.
        if (event.isShow() && event.getPosition() == GoldEvent.POSITION_HOME_ME) {
            goldType = event.getType();
            goldAction = event.getAction();
            goldPkgName = event.getPkgName();
            if (isStateSaved) {
                pendingShow = true;
            } else {
                // An "ad" event with non-empty ad data is handled by the presenter. Any other
                // event opens the gold dialog after 100 ms.
                if ("ad".equals(event.getType()) &&
                        adData != null && !TextUtils.isEmpty(adData)) {
                    if (mePresenter != null) {
                        mePresenter.onLoginChanged(adData);
                    }
                } else {
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            showGoldDialog(event.getType(), event.getAction(), event.getPkgName());
                        }
                    }, 100);
                }
            }
        }
        LogUtils.w(TAG, "onGoldEventEvent Position = " + event.getPosition());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mePresenter != null) {
            mePresenter.onPageHide();
        }
    }

    public void onRefresh() {
        if (mePresenter == null) return;
        // Refreshes the presenter's page with argument 0. It does nothing before onCreateView has
        // built the presenter.
        mePresenter.refreshPage(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        if (event == null) return;
        LogUtils.w(TAG, "RefreshHomeMeEvent isVisible = " + userVisible);
        // Refreshes only for this page's position and only while the page is visible.
        if (event.isRefresh() && event.getPosition() == RefreshHomeEvent.POSITION_HOME_ME && userVisible) {
            onRefresh();
            LogUtils.w(TAG, "RefreshHomeMeEvent");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mePresenter != null) {
            mePresenter.onResume();
        }
        // Past this point fragment transactions are allowed again, so a gold event deferred while
        // state was saved can be replayed.
        isStateSaved = false;
        if (pendingShow) {
            // As in onGoldEventEvent, an "ad" event with pending ad data goes to the presenter.
            if ("ad".equals(goldType) && !TextUtils.isEmpty(adData)) {
                if (mePresenter != null) {
                    mePresenter.onLoginChanged(adData);
                }
            } else {
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        showGoldDialog(goldType, goldAction, goldPkgName);
                    }
                }, 200L);
            }
            // Cleared after replaying, so each deferred event is shown at most once.
            pendingShow = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        isStateSaved = true;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        isStateSaved = false;
    }


    @Override
    public void onVisible() {
        LogUtils.i(TAG, "onVisible");
        // Until AppStateUtils reports the page is ready, becoming visible does not refresh.
        // Otherwise the refresh runs 300 ms later.
        if (!AppStateUtils.isPageReady())
            return;

        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 300L);
    }

    @Override
    public void onInvisible() {
        LogUtils.i(TAG, "onInvisible");
    }
}
