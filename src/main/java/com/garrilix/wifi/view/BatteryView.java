/*
 * Inflates the battery header layout into itself and keeps references to its parts. Callers push
 * values in through the setters and get the reward area and the finger guide through the getters.
 * The gold progress bar takes its maximum from setMaxRewardGold and its level from
 * setRechargeGold, which also writes the collected-of-maximum text using whole-number gold.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;

/**
 * The charging battery of the home header: the gold collected while charging (up to the day's maximum), the
 * charging state, and the reward area that claims it.
 */
public class BatteryView extends RelativeLayout {
    private final View rewardGoldLay;
    private final ProgressBar goldProgress;
    private final TextView rechargeGoldTv;
    private final TextView statusTv;
    private final TextView secondGoldTv;
    private final LottieAnimationView fingerClickGuide;
    private int maxRewardGold;
    private double rechargeRewardGoldCount;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_battery, this, true);
        rewardGoldLay = findViewById(R.id.battery_bg_lay);
        goldProgress = findViewById(R.id.batteryProgress);
        rechargeGoldTv = findViewById(R.id.rechargeGoldTv);
        statusTv = findViewById(R.id.batteryStatusTv);
        secondGoldTv = findViewById(R.id.secondGoldTv);
        fingerClickGuide = findViewById(R.id.finger_click_guide_iv);
    }

    public void setMaxRewardGold(int maxRewardGold) {
        this.maxRewardGold = maxRewardGold;
        // At least 1, so a zero or negative daily maximum never reaches setMax; the text still
        // shows the raw value.
        goldProgress.setMax(Math.max(1, maxRewardGold));
    }

    public void setRewardSecondGold(double secondGold) {
        // The rate is printed with String.valueOf, so 0.5 shows as 0.5 and 2 shows as 2.0.
        secondGoldTv.setText(getContext().getString(R.string.rewards_second_gold, String.valueOf(secondGold)));
    }

    public void setRechargeGold(double rechargeGold, double addGold) {
        // Kept as a double but read back truncated, e.g. 12.8 shows as 12 both in the bar and in
        // the text.
        rechargeRewardGoldCount = rechargeGold;
        // ProgressBar clamps values above its maximum, so the bar then shows full.
        goldProgress.setProgress((int) rechargeGold);
        // setMaxRewardGold must be called first, or the text shows 0 as the maximum.
        rechargeGoldTv.setText(getContext().getString(R.string.rewards_recharge_gold, getRechargeRewardGoldCount(), maxRewardGold));
    }

    public void setBatteryStatus(int status) {
        // Any other status, such as discharging or unknown, reads as not charging.
        statusTv.setText(status == BatteryManager.BATTERY_STATUS_CHARGING ? R.string.rewards_charging
                : status == BatteryManager.BATTERY_STATUS_FULL ? R.string.rewards_charge_full : R.string.rewards_not_charging);
    }

    public int getRechargeRewardGoldCount() {
        // Truncates toward zero, matching what the bar shows.
        return (int) rechargeRewardGoldCount;
    }

    public View getRewardGoldLay() {
        return rewardGoldLay;
    }

    public LottieAnimationView getFinger_click_guide_iv() {
        return fingerClickGuide;
    }
}
