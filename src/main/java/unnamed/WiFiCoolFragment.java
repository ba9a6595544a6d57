/*
 * Runs a one-shot scan-and-close pass when its view is created, then waits for the full-screen
 * video to close before switching to the result. Control goes from startScan to checkBeforeResult
 * to openResultPage, and the CloseFullScreenVideoEvent then arrives in onContinueEvent.
 * closedCount is the only state carried between those steps. getLayoutId, getTipsStatus,
 * getVideoPosition, startScan and showResult are the points a subclass overrides. The EventBus
 * registration lasts from onCreate to onDestroy, which covers the whole time the video can report
 * back.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Phone-cooling page hosted by WiFiCoolActivity, in SpeedUpFragment's flow: while the icon turns it
 * scans the apps running in the background (ProcessTaskLoader, as the phone boost does), closes the
 * checked ones (ClearTasksTask) under the tips dialog (status 4) and the video, then shows how many
 * it closed. CengNetFragment runs the same flow with its own layout, scan, status and result.
 */
public class WiFiCoolFragment extends BaseFragment {

    protected Activity activity;
    protected TextView resultTv;
    private TextView statusTv;
    private View animationIv, taskLayout, finishLayout;
    /**
     * Number of checked tasks found by the scan, later filled into the result text.
     */
    private int closedCount;

    public static WiFiCoolFragment newInstance() {
        return new WiFiCoolFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because the asynchronous callbacks below need it after this method has
        // returned.
        activity = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        animationIv = view.findViewById(R.id.animationIv);
        statusTv = view.findViewById(R.id.statusTv);
        resultTv = view.findViewById(R.id.resultTv);
        taskLayout = view.findViewById(R.id.taskLay);
        finishLayout = view.findViewById(R.id.finishLay);
        // The same endless turn as SpeedUpFragment's loading rows.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The pivot sits at the view's centre. One full turn takes 800 ms, and a repeat count of
        // -1 makes it endless. The linear interpolator keeps the speed even instead of easing at
        // each turn.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(-1);
        animationIv.startAnimation(rotateAnimation);
        // Started only after the view fields are set, because the loader's callbacks write to
        // statusTv.
        startScan();
        return view;
    }

    protected int getLayoutId() {
        return R.layout.fragment_wifi_cool;
    }

    protected int getTipsStatus() {
        return 4;
    }

    protected int getVideoPosition() {
        return CloseFullScreenVideoEvent.POSITION_NET_JW;
    }

    /**
     * Scans the running apps, then closes the checked ones (whitelisted apps start unchecked) while
     * the tips show.
     */
    protected void startScan() {
        new ProcessTaskLoader(new ProcessTaskLoader.TaskLoadListener() {
            @Override
            public void onTasksLoaded(List<TaskInfo> taskInfoList) {
                // The loader can answer after the host is gone, and then nothing is counted or
                // closed. A null list also ends the flow here, so neither the tips nor the video
                // follow.
                if (isActivityGone() || taskInfoList == null) {
                    return;
                }
                // Counts only checked tasks; for example, five running apps with two unchecked
                // give 3. ClearTasksTask still receives the full list.
                for (TaskInfo taskInfo : taskInfoList) {
                    if (taskInfo.isChceked()) {
                        closedCount++;
                    }
                }
                new ClearTasksTask(activity, taskInfoList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Called right after the clearing task starts, without waiting for it, so the tips
                // show while it runs.
                checkBeforeResult();
            }

            @Override
            public void onTaskLoading(String title) {
                if (!isActivityGone()) {
                    // Each progress title is appended to the scanning text and replaces the
                    // previous one.
                    statusTv.setText(getString(R.string.scaning) + title);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void showResult() {
        // The count fills the single format argument of wifi_cool_result.
        resultTv.setText(getString(R.string.wifi_cool_result, closedCount));
    }

    /**
     * As in SpeedUpFragment: the tips dialog, or straight to the video in no-ad mode.
     */
    protected void checkBeforeResult() {
        // Hawk returns 1 when the key is unset, so a missing key counts as 1 here; both conditions
        // must hold to skip the dialog.
        if (com.orhanobut.hawk.Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1 && AppApplication.isCloseAllAd) {
            openResultPage();
        } else {
            RewardTipsDialogFragment fragment = RewardTipsDialogFragment.newInstance();
            fragment.setListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    openResultPage();
                }
            });
            // The status comes from getTipsStatus so a subclass can change it; the listener's
            // onDismiss is what leads on to the video.
            fragment.showWithStatus(getChildFragmentManager(), "showTipsDialog", getTipsStatus());
        }
    }

    private void openResultPage() {
        // The dialog can be dismissed after the host is gone, and then no video is started.
        if (isActivityGone()) {
            return;
        }
        // The video's close comes back as a CloseFullScreenVideoEvent with this page's position.
        FullScreenVideoPresenter.getInstance(activity).showFullScreen(activity, getVideoPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Every page that plays the full-screen video posts this event type, so only the position
        // this page asked for is handled. With ThreadMode.MAIN, the view changes below run on the
        // main thread.
        if (event == null || event.getPosition() != getVideoPosition() || isActivityGone()) {
            return;
        }
        // The endless rotation runs until this point, and then the task panel is swapped for the
        // finish panel before the count is shown.
        animationIv.clearAnimation();
        taskLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        showResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it, events would keep reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Swipe-back triggers nothing on this page, as on SpeedUpFragment.
     */
    public void onSwipeBack() {
    }
}
