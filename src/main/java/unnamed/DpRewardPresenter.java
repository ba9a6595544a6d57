/*
 * App-wide holder of one DpRewardView that times article reading and claims its reward.
 * startReading and stopReading act on the static instance. A main-thread Runnable counts up to six
 * one-second steps, and leaving an article that counted at least one step posts a DpRewardEvent
 * with its aid. handleAid then requests the reward, shows the answer on the view and adds the
 * counted steps to its progress. stop cancels the request, destroys the view and clears the
 * instance, so the next getInstance builds a new one.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.garrilix.AppApplication;
import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.bean.DpRewardEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.view.DpRewardView;

import org.greenrobot.eventbus.EventBus;

/**
 * One reading-reward floating view for the app: shows/hides it and asks the server for the reward of a read item (aid).
 */
public class DpRewardPresenter implements DpRewardCallback {
    /**
     * Built lazily by getInstance and cleared by stop; the static methods do nothing while it is
     * null.
     */
    private static DpRewardPresenter instance;
    private final DpRewardView view;
    private final HttpClient client = new HttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int readSteps;
    private final Runnable readStep = new Runnable() {
        @Override
        public void run() {
            // Pre-increment: the first run, one second after the start, makes 1. Runs repost until
            // the count reaches 6, so a 10 s read ends at 6, and a read shorter than 1 s leaves 0.
            if (++readSteps < 6) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private DpRewardPresenter(Activity activity) {
        // Built with the activity of the first getInstance call; later calls with other activities
        // reuse it.
        view = new DpRewardView(activity, null);
        view.initView(null);
    }

    public static DpRewardPresenter getInstance(Activity activity) {
        if (instance == null) {
            instance = new DpRewardPresenter(activity);
        }
        return instance;
    }

    /**
     * RewardViewListener has no members, so nothing is reported back.
     */
    public void setCallback(RewardViewListener callback) {
    }

    public void showView(FragmentActivity activity) {
        view.showView(activity);
    }

    /**
     * dismissView and hideView both hide the view, and neither destroys it.
     */
    public void dismissView() {
        view.hideView();
    }

    public void hideView() {
        view.hideView();
    }

    public void reset() {
        view.resetView();
    }

    /**
     * The news feed opened an article: while it stays open it counts a step a second, six for the article, so
     * red_need_news_num articles fill the ring. Nothing happens when HomeActivity made no float.
     */
    public static void startReading() {
        if (instance != null) {
            // Counting restarts from zero for each article.
            instance.readSteps = 0;
            instance.handler.postDelayed(instance.readStep, 1000);
        }
    }

    /**
     * The article was left: one that counted steps hands its id on (DpRewardEvent type 1, paid by handleAid).
     */
    public static void stopReading(String aid) {
        if (instance != null) {
            // Removing the runnable freezes readSteps for handleAid.
            instance.handler.removeCallbacks(instance.readStep);
            if (instance.readSteps > 0) {
                EventBus.getDefault().post(new DpRewardEvent(GoldEvent.POSITION_DP_REWARD_VIEW, 1, aid));
            }
        }
    }

    /**
     * Runs at once from the event stopReading posts, so readSteps is still the article's: they go to the ring once its
     * answer has arrived, after onFetchSuccess started the round over as not done.
     */
    public void handleAid(final String aid) {
        // Copied before the request, since a new article can reset readSteps before the answer
        // arrives.
        final int steps = readSteps;
        client.send(NetConfig.DP_REWARD, DpRewardData.class, new HttpClient.HttpCallback<DpRewardData>() {
            @Override
            public void onSuccess(DpRewardData data, int code, String msg) {
                DpRewardPresenter.this.onSuccess(data, aid);
                view.addProgress(steps);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                // A failure adds no progress, so the counted steps are not added.
                DpRewardPresenter.this.onError(msg);
            }
        }, "sid", AppApplication.getSessionId(), "aid", aid);
    }

    @Override
    public void onSuccess(DpRewardData data, String tag) {
        view.onFetchSuccess(data, tag);
        // The result dialog appears only when the returned data is not finished.
        if (!data.isFinish()) {
            view.showResultDialog();
        }
    }

    @Override
    public void onError(String msg) {
        view.onFetchFail(msg);
    }

    public void stop() {
        client.cancel();
        view.onDestroy();
        // Cleared last; from then on startReading and stopReading do nothing until getInstance
        // runs again.
        instance = null;
    }
}
