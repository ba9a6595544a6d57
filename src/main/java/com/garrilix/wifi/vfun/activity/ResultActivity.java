/*
 * Shows the completion screen after a function has run and offers the other enabled functions as
 * suggestions. The function comes from an id extra, or is forced to DEEP_CLEAN by a boolean extra;
 * its titles are set and it is recorded with AppConfig. A done animation plays, and if it reaches
 * its end the screen finishes. A CloseFullScreenVideoEvent instead hides that animation and slides
 * the suggestion panel in. Suggestion clicks and back presses are posted as events, and
 * onSuggestClickEvent opens the screen for the chosen function while the activity stays registered
 * with the default EventBus between onCreate and onDestroy.
 */
package com.garrilix.wifi.vfun.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.vfun.adapter.FunctionAdapter;
import com.garrilix.wifi.vfun.model.SuggestBackEvent;
import com.garrilix.wifi.vfun.model.SuggestClickEvent;
import com.garrilix.wifi.vfun.model.SuggestLoadEvent;
import com.garrilix.wifi.vfun.utils.AppConfig;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.FullScreenVideoPresenter;

public class ResultActivity extends BaseActivity {

    private View rootView;
    RecyclerView suggestList;
    private FunctionAdapter suggestAdapter;
    /**
     * Set from the "result deep clean data" extra; when true it overrides the id extra.
     */
    private boolean deepClean;
    TextView toolbarTitle;
    ImageView backButton;
    /**
     * May be null when Config.fromId finds no function. In that case every enabled function is
     * suggested and a suggestion click calls finishAffinity.
     */
    private Config.FUNCTION function;
    LottieAnimationView doneAnimation;
    NestedScrollView infoScroll;
    View doneLayout;
    TextView titleText;
    View backgroundView;
    View paddingLayout;

    private void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Keeps the order of ALL_FUNCTIONS, dropping disabled ones and the current function. For
     * example, with boost, CPU and junk enabled and CPU as the function, the list is boost then
     * junk. The list is copied into an array for the adapter, and the load event is posted only
     * after the adapter is attached.
     */
    private void setupSuggestions() {
        List<Config.FUNCTION> list = new ArrayList<>();
        for (int i = 0; i < Config.ALL_FUNCTIONS.length; i++) {
            if (AppConfig.isEnabled(Config.ALL_FUNCTIONS[i])) {
                if (function != null) {
                    if (Config.ALL_FUNCTIONS[i] != function){
                        list.add(Config.ALL_FUNCTIONS[i]);
                    }
                } else {
                    list.add(Config.ALL_FUNCTIONS[i]);
                }

            }
        }
        Config.FUNCTION[] result = new Config.FUNCTION[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        suggestAdapter = new FunctionAdapter(result, Config.TYPE_DISPLAY_ADAPTER.SUGGEST);
        suggestAdapter.setListener(this::onSuggestionClick);
        suggestList.setAdapter(suggestAdapter);
        EventManager.getBus().post(new SuggestLoadEvent());

    }

    private void initViews() {
        suggestList = findViewById(R.id.rcv_funtion_suggest);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        doneAnimation = findViewById(R.id.imgDone);
        infoScroll = findViewById(R.id.ll_infor);
        doneLayout = findViewById(R.id.ll_done);
        findViewById(R.id.ll_main_result);
        backgroundView = findViewById(R.id.ll_background);
        paddingLayout = findViewById(R.id.layout_padding);
        titleText = findViewById(R.id.tv_title);


        // Start transparent; onCloseFullScreenVideoEvent fades them in.
        paddingLayout.setAlpha(0f);
        infoScroll.setAlpha(0f);

        if (getIntent() != null) {
            deepClean = getIntent().getBooleanExtra("result deep clean data", false);
        }

        function = Config.fromId(getIntent().getIntExtra("data open result screen", 0));
        // Checked after the id lookup, so the deep clean flag wins over any id.
        if (deepClean) {
            function = Config.FUNCTION.DEEP_CLEAN;
        }

        if (function != null) {
            toolbarTitle.setText(getString(function.title));
            titleText.setText(getString(function.titleResult));
            AppConfig.recordFunction(function);
        }
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        doneAnimation.playAnimation();
        // When the done animation runs to its end, the screen hides it and finishes without
        // showing the suggestion panel.
        doneAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                doneAnimation.pauseAnimation();
                doneLayout.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Posts the choice, then closes. With no function, finishAffinity closes this activity and
     * those below it in the task with the same affinity; otherwise only this screen closes.
     */
    private void onSuggestionClick(Config.FUNCTION function) {
        EventManager.getBus().post(new SuggestClickEvent(function));

        if (this.function == null) {
                finishAffinity();
        } else {
                finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Deep clean posts a SuggestClickEvent for DEEP_CLEAN, which falls to the default branch
        // of onSuggestClickEvent. Every other function posts SuggestBackEvent before the normal
        // back handling.
        if (function == Config.FUNCTION.DEEP_CLEAN) {
            EventManager.getBus().post(new SuggestClickEvent(function));
            finish();
        } else {
            EventManager.getBus().post(new SuggestBackEvent());
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseFullScreenVideoEvent(CloseFullScreenVideoEvent event) {
                // A null event is ignored. Otherwise the done animation stops and its layout
                // hides, then the info panel slides up and the background and padding fade in over
                // one second.
                if (event == null)
                    return;
                doneAnimation.pauseAnimation();
                doneLayout.setVisibility(View.GONE);
                YoYo.with(Techniques.SlideInUp).duration(1000).playOn(infoScroll);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(backgroundView);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(paddingLayout);
                LogUtils.d("ResultAcitvity","onCloseFullScreenVideoEvent");
    }

    /**
     * Once the suggestions are in place the full-screen video is shown; its close event brings the
     * suggestions in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuggestLoadEvent(SuggestLoadEvent event) {
        FullScreenVideoPresenter.getInstance(this).show(this);
    }

    /**
     * Opens the suggested function. Posted on the main thread, so this runs before the screen
     * finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuggestClickEvent(SuggestClickEvent event) {
        // DEEP_CLEAN and any other unlisted function fall to default and open nothing.
        switch (event.getFunction()) {
            case PHONE_BOOST:
            case CPU_COOLER:
            case POWER_SAVING:
                PhoneBoostActivity.start(this, event.getFunction());
                break;
            case JUNK_FILES:
                JunkFileActivity.start(this);
                break;
            case SMART_CHARGE:
                startActivity(new Intent(this, SmartChargerActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.acitivty_result, null);
        setContentView(rootView);
        setupStatusBar();
        // Registration comes before setupSuggestions, which posts SuggestLoadEvent.
        EventBus.getDefault().register(this);
        initViews();
        setupSuggestions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
