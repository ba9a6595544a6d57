/*
 * A LinearLayout that keeps a running gold total and turns it into a flow exchange. setAddGold
 * adds each amount to one static total, shows it on the ticker and hides the hint. A click on the
 * charge text or charge layout packs that total into a FlowExchangeBean and hands it to the
 * FlowExchangeCallback. The ticker and the hint are each checked for null before use, so the total
 * still grows when neither is present.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.utils.EncryptUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.robinhood.ticker.TickerView;

import unnamed.FlowExchangeCallback;
import unnamed.RechargeFinishCallback;

public class FlowExchangeBatteryView extends LinearLayout implements View.OnClickListener {

    public ImageView getAddGoldAnimation() {
        return addGoldAnimation;
    }

    public LinearLayout getBatteryTipsLay() {
        return batteryTipsLay;
    }

    public FlowExchangeCallback getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        // The charge text and the charge layout lead to the same exchange; clicks on any other id
        // are ignored.
        switch (v.getId()) {
            case R.id.chargeTextTv:
            case R.id.chargeLay:
                // With no listener set, the click does nothing at all; the total is neither read
                // nor changed.
                if (listener != null) {
                    // A new bean is built on every click, so no earlier exchange is reused or
                    // changed.
                    FlowExchangeBean flowExchangeBean = new FlowExchangeBean();
                    // Type 1 when any gold has been collected, otherwise 3. The flow carries the
                    // running total.
                    if (totalGold > 0) {
                        flowExchangeBean.setType(1);
                    } else {
                        flowExchangeBean.setType(3);
                    }
                    flowExchangeBean.setFlow(totalGold);
                    listener.onFlowExchange(flowExchangeBean);
                }
                break;
            default:
                break;
        }
    }

    public void setBatteryStatus(int status) {

    }

    /**
     * Static, so the total is shared by all instances and outlives a single view.
     */
    public static double totalGold;//总累计获取的金币数

    /**
     * Gold is always added; the ticker, when there is one, shows the total. Adding 0.5 and then
     * 1.2 shows the formatted total of 1.7.
     */
    public void setAddGold(double gold) {
        // The amount is added as given; there is no lower or upper bound here.
        totalGold += gold;
        if (tickerView != null) {
            // The ticker shows the whole formatted total with a leading plus, not the amount just
            // added.
            tickerView.setText("+" + EncryptUtils.formatMoney(totalGold));
        }
        if (hintText != null) {
            // The hint is hidden after the first add, and nothing in this class shows it again.
            hintText.setVisibility(View.GONE);
        }
        //金币总数，累计+
        LogUtils.d("BatteryView", "setAddGold gold = " + gold);
    }

    /**
     * Replaces any earlier listener; passing null turns the click exchange off.
     */
    public void setListener(FlowExchangeCallback listener) {
        this.listener = listener;
    }

    private FlowExchangeCallback listener;
    private LinearLayout batteryTipsLay;
    private ImageView addGoldAnimation;
    private TickerView tickerView;
    private TextView hintText;

    public void setRechargeFinishListener(RechargeFinishCallback rechargeFinishListener) {

    }

    /**
     * The constructor used when the view is inflated from XML.
     */
    public FlowExchangeBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
