/*
 * Joins a CircleLotteryView to two server calls that share one HttpClient. The activity builds the
 * view with itself as both callbacks and forwards resume, pause and destroy to it. Results go back
 * to the view through setPageData, onLotteryResult or its error methods. A failed draw is always
 * followed by a fresh page load, while a successful draw is not.
 */
package com.garrilix.wifi.luckly.activity;

import android.os.Bundle;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.luckly.view.CircleLotteryView;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;

import unnamed.CircleLotteryActionCallback;
import unnamed.CircleLotteryCallback;
import unnamed.GoldDialogFragment;

/**
 * The circle lottery page: its view gets the server's page data and draws; a win opens the gold dialog, whose
 * claim pays the drawn gold; a bonus draw was given back by the server, so the counts are read again.
 */
public class CircleLotteryActivity extends BaseSwipeActivity implements CircleLotteryActionCallback, CircleLotteryCallback {
    private CircleLotteryView lotteryView;
    /**
     * Sends every request on this screen, and is the client cancelled in onDestroy.
     */
    private final HttpClient client = new HttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed twice, once for each callback interface it implements.
        lotteryView = new CircleLotteryView(this, false, this, this);
        lotteryView.onCreateView(savedInstanceState);
        // The content view is the root built in onCreateView, so that call must come first.
        setContentView(lotteryView.getLotteryRoot());
    }

    @Override
    protected void onResume() {
        super.onResume();
        lotteryView.onShow();
    }

    @Override
    protected void onPause() {
        // The view is hidden before super.onPause, the reverse of the order used in onResume.
        lotteryView.onHide();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client is cancelled before the view's onDestroy, because the callbacks below write
        // into that view.
        client.cancel();
        lotteryView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPageData() {
        // The trailing pair sends the stored sid under the key sid, read from SpUtils on each
        // call.
        client.send(NetConfig.LOTTERY_PAGE, CircleLotteryPageData.class, new HttpClient.HttpCallback<CircleLotteryPageData>() {
            @Override
            public void onSuccess(CircleLotteryPageData data, int code, String msg) {
                lotteryView.setPageData(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                lotteryView.showLoadError(msg);
            }
        }, "sid", SpUtils.getString("sid", this));
    }

    @Override
    public void onStartSpin() {
        client.send(NetConfig.LOTTERY_DRAW, CircleLotteryResultData.class, new HttpClient.HttpCallback<CircleLotteryResultData>() {
            @Override
            public void onSuccess(CircleLotteryResultData data, int code, String msg) {
                lotteryView.onLotteryResult(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                // An error text containing the marker string gets the view's no-draws message. Any
                // other text, including null, is shown as a load error.
                if (msg != null && msg.contains("用尽")) {
                    lotteryView.showNoDrawsLeft();
                } else {
                    lotteryView.showLoadError(msg);
                }
                // Fresh page data also releases the view's spin guard.
                onRequestPageData();
            }
        }, "sid", SpUtils.getString("sid", this));
    }

    @Override
    public void onLotteryWin(CircleLotteryResultData data) {
        // Opens the gold dialog tagged CircleLotteryActivity with type lottery and position
        // GoldEvent.POSITION_LOTTERY. The empty strings and 0 fill the remaining parameters.
        GoldDialogFragment.newInstance().showWithParams(getSupportFragmentManager(), "CircleLotteryActivity", "lottery", "",
                GoldEvent.POSITION_LOTTERY, "", "", 0);
    }

    @Override
    public void onLotteryBonus() {
        ToastUtils.show(getString(R.string.games_lottery_bonus));
        // The reload comes after the toast, so the counts refresh while the message is still
        // showing.
        onRequestPageData();
    }

    @Override
    public void onFailure(String taskId) {
        // A banner ad click: the web page it opens reports its own reward.
    }
}
