/*
 * Runs two loops on one main-looper handler. poll samples total traffic every flowSecond seconds,
 * and charge checks the sticky battery intent every second. Both keep running totals in Hawk and
 * post events on the default EventBus. Bound clients reach the service through LocalBinder and
 * must call updateFlowConfig and updateRechargeConfig before either loop starts. schedule() is the
 * single place that restarts both loops, so any change to config or to the enabled flag resets
 * their timers.
 */
package com.garrilix.wifi.main.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.view.FloatOpenPreView;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * Polls the phone's network flow every flow_second seconds once the flow config is known: each flow_kb KB moved earns
 * one gold, up to flow_max_gold, kept as KEY_FLOW_COUNT (KB) / KEY_FLOW_REWARD_GOLD and posted as FlowNetEvent.
 * Also shows the floating window (FloatOpenPreView) as KEY_SHOW_NET_FLOW_WINDOW_TYPE says (1 always, 2 while the app is in front).
 */
public class PollingService extends Service {
    private final LocalBinder binder = new LocalBinder();
    /**
     * Bound to the main looper, so both runnables and their Hawk writes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pollingEnabled = true;
    private double flowMaxGold;
    private int flowSecond;
    private int flowKb;
    /**
     * -1 means there is no traffic baseline yet; the first poll only records one.
     */
    private long lastBytes = -1;
    private FloatOpenPreView floatWindow;

    private double rechargeGold;
    private double rechargeSecond;
    private final Runnable charge = new Runnable() {
        @Override
        public void run() {
            // A null receiver only returns the current sticky battery intent; nothing is
            // registered.
            Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                double gold = Hawk.get("KEY_POWER_REWARD_GOLD", 0.0);
                // Example: rechargeGold 100, rechargeSecond 2, stored 99 gives add = min(2, 1) =
                // 1, so the store reaches 100 and the event reports full. After that, add stays 0.
                double add = Math.max(0, Math.min(rechargeSecond, rechargeGold - gold));
                Hawk.put("KEY_POWER_REWARD_GOLD", gold + add);
                EventBus.getDefault().post(new PowerGoldEvent(gold + add, add, gold + add >= rechargeGold));
            }
            // Reposts itself whether or not the phone is charging; only schedule() or onDestroy
            // stop it.
            handler.postDelayed(this, 1000L);
        }
    };

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            long bytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
            // Zero on the first sample and whenever the counters went backwards. The remainder
            // below a whole KB is not carried over: 3000 bytes gives 2 KB, yet lastBytes still
            // moves past all 3000.
            long kb = lastBytes < 0 || bytes < lastBytes ? 0 : (bytes - lastBytes) / 1024;
            lastBytes = bytes;
            // The KB count keeps growing regardless of the gold cap.
            long count = Hawk.get("KEY_FLOW_COUNT", 0L) + kb;
            double gold = Hawk.get("KEY_FLOW_REWARD_GOLD", 0.0);
            // Example: flowKb 100, flowMaxGold 50, stored 49.5 and kb 250 give 2.5, which is
            // capped to 0.5; the total hits 50 and the event reports full.
            double add = Math.max(0, Math.min(kb / (double) flowKb, flowMaxGold - gold));
            Hawk.put("KEY_FLOW_COUNT", count);
            Hawk.put("KEY_FLOW_REWARD_GOLD", gold + add);
            EventBus.getDefault().post(new FlowNetEvent(gold + add, count, flowMaxGold, add, gold + add >= flowMaxGold));
            // schedule() also cancels and reposts charge, so each poll restarts the one-second
            // charge timer.
            schedule();
        }
    };

    public class LocalBinder extends Binder {
        /**
         * Returns the live instance itself, so only clients in the same process can use it.
         */
        public PollingService getService() {
            return PollingService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void updateFlowConfig(double flowMaxGold, int flowSecond, int flowKb) {
        this.flowMaxGold = flowMaxGold;
        this.flowSecond = flowSecond;
        this.flowKb = flowKb;
        schedule();
    }

    /**
     * Charging reward: while the phone charges, rechargeSecond gold a second up to rechargeGold, kept as
     * KEY_POWER_REWARD_GOLD and posted as PowerGoldEvent.
     */
    public void updateRechargeConfig(double rechargeGold, double rechargeSecond) {
        this.rechargeGold = rechargeGold;
        this.rechargeSecond = rechargeSecond;
        schedule();
    }

    /**
     * The charging reward was paid out: collecting starts again from zero gold, and polling, paused for the claim's
     * video, goes on.
     */
    public void onPowerUpRewarded() {
        Hawk.put("KEY_POWER_REWARD_GOLD", 0.0);
        EventBus.getDefault().post(new PowerGoldEvent(0, 0, false));
        // Re-enabling reschedules both loops, which ends any pause set while the claim was in
        // progress.
        setPollingEnabled(true);
    }

    public void setPollingEnabled(boolean enabled) {
        pollingEnabled = enabled;
        schedule();
    }

    /**
     * The flow reward was paid out: counting starts again from zero gold.
     */
    public void onFlowRewardReceived() {
        Hawk.put("KEY_FLOW_REWARD_GOLD", 0.0);
        // Only the gold is cleared; the KB count is reported as it stands.
        EventBus.getDefault().post(new FlowNetEvent(0, Hawk.get("KEY_FLOW_COUNT", 0L), flowMaxGold, 0, false));
    }

    public void setWindowVisible(boolean visible) {
        int type = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1);
        // A type other than 1 or 2 never shows the window. Without float permission, an open
        // window is destroyed even when visible is true.
        if (visible && (type == 1 || type == 2 && AppStateUtils.isReady()) && PermissionUtil.hasFloatPermission(this)) {
            // Created once; later calls while it is shown keep the same window.
            if (floatWindow == null) {
                floatWindow = new FloatOpenPreView(this, null);
            }
        } else if (floatWindow != null) {
            floatWindow.destroy();
            floatWindow = null;
        }
    }

    private void schedule() {
        // Removing first keeps at most one pending copy of each runnable.
        handler.removeCallbacks(poll);
        // flowSecond and flowKb must both be positive, which also keeps poll's division by flowKb
        // away from zero.
        if (pollingEnabled && flowSecond > 0 && flowKb > 0) {
            handler.postDelayed(poll, flowSecond * 1000L);
        }
        handler.removeCallbacks(charge);
        // Only rechargeSecond gates charge; with rechargeGold 0 it still ticks and posts zero
        // additions while charging.
        if (pollingEnabled && rechargeSecond > 0) {
            handler.postDelayed(charge, 1000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(poll);
        handler.removeCallbacks(charge);
        // Destroys any floating window, since the loops that fed it have stopped.
        setWindowVisible(false);
    }
}
