/*
 * Wires a LuckyRedView to two server calls on one HttpClient, in the same shape as the circle
 * lottery screen. Here the view's show and hide hooks are onVisible and setInvisible. The activity
 * serves as both the view's listener and its callback, answers page and draw requests, and shows a
 * toast or the gold dialog for the outcomes.
 */
package com.garrilix.wifi.luckly.activity;

import android.os.Bundle;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.luckly.view.LuckyRedView;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;

import unnamed.GoldDialogFragment;
import unnamed.LuckyRedCallback;
import unnamed.LuckyRedListener;

/**
 * The lucky red packet page: its view gets the server's counts and a draw for each flipped card (the counts are
 * read again after every draw); a drawn gold opens the gold dialog, whose claim pays it.
 */
public class LuckyRedActivity extends BaseSwipeActivity implements LuckyRedListener, LuckyRedCallback {
    private LuckyRedView luckyRedView;
    /**
     * Shared by both requests, and cancelled in onDestroy before the view its callbacks update.
     */
    private final HttpClient client = new HttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity fills two of the callback roles.
        luckyRedView = new LuckyRedView(this, this, this, false);
        luckyRedView.onCreate(savedInstanceState);
        // The root is read after the view's onCreate, so that call must run first.
        setContentView(luckyRedView.getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        luckyRedView.onVisible();
    }

    @Override
    protected void onPause() {
        luckyRedView.setInvisible();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        client.cancel();
        luckyRedView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void requestPageData() {
        // Each request sends the stored sid under the key sid, read from SpUtils at call time, so
        // a changed value is used by the next request.
        client.send(NetConfig.LUCKY_RED_PAGE, LuckyRedPageBean.class, new HttpClient.HttpCallback<LuckyRedPageBean>() {
            @Override
            public void onSuccess(LuckyRedPageBean data, int code, String msg) {
                luckyRedView.updatePageData(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                luckyRedView.onDataError(msg);
            }
        }, "sid", SpUtils.getString("sid", this));
    }

    @Override
    public void onCardFlipped() {
        client.send(NetConfig.LUCKY_RED_DRAW, LuckyRedGoBean.class, new HttpClient.HttpCallback<LuckyRedGoBean>() {
            @Override
            public void onSuccess(LuckyRedGoBean data, int code, String msg) {
                luckyRedView.handleLuckyRedResult(data);
                // The view receives the draw result before the counts are requested again.
                requestPageData();
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                luckyRedView.onDataError(msg);
                // The error path reloads as well, so the counts refresh whether or not the draw
                // succeeded.
                requestPageData();
            }
        }, "sid", SpUtils.getString("sid", this));
    }

    @Override
    public void onContinue() {
        ToastUtils.show(getString(R.string.games_lucky_red_again));
    }

    @Override
    public void onResult(LuckyRedGoBean data) {
        // Opens the gold dialog tagged LuckyRedActivity with type luckyRed and position
        // GoldEvent.POSITION_LUCKY_RED. The empty strings and 0 fill the remaining parameters.
        GoldDialogFragment.newInstance().showWithParams(getSupportFragmentManager(), "LuckyRedActivity", "luckyRed", "",
                GoldEvent.POSITION_LUCKY_RED, "", "", 0);
    }

    @Override
    public void onBannerAdClick(String taskId) {
        // The web page the banner opened reports its own reward.
    }
}
