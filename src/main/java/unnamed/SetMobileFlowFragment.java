/*
 * Shows how much mobile data has been used in the current monthly billing cycle against a plan
 * size the user enters. The plan size in GB, the settle day of the month and the last byte total
 * are persisted in Hawk. refreshUsage recomputes the cycle window into settleStartMillis and
 * settleEndMillis, then queries TrafficQuery for that window on an IO scheduler. It redraws the
 * used, remaining and percentage views on the main thread. First-time setup chains three dialogs
 * in order: the settle prompt, the plan-size dialog and the settle-day picker.
 */
package unnamed;

import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.view.FlowWaveProgressView;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;

public class SetMobileFlowFragment extends BaseFragment implements View.OnClickListener {
    private String tag = "SetMobileFlowFragment";
    private Activity activity;

    private ImageView backIv;
    private TextView usedTrafficTv;
    private TextView lastTrafficTv;
    private TextView settingFlowTv;
    private FlowWaveProgressView flowWavePv;
    private TextView settleDateTv;
    private RelativeLayout flowTotalLay;
    private TextView flowTotalTv;

    private RelativeLayout settleDateLay;
    private TextView lastDateTv;
    private TextView scaleTv;

    private FrameLayout flowWaveLay;


    /**
     * Last queried byte total for the cycle, persisted so the screen can show a value before a
     * fresh query returns.
     */
    private long allBytesMobile;

    private io.reactivex.disposables.CompositeDisposable disposables;

    private TrafficQuery trafficQuery;
    /**
     * Cycle window in epoch milliseconds; both must be set before queryTrafficBytes runs, because
     * it reads them at subscription time.
     */
    private long settleStartMillis;
    private long settleEndMillis;
    /**
     * Plan size in GB; 0 means the user has not set a plan yet.
     */
    private float mobileFlowGb;
    /**
     * Day of month on which the cycle restarts, 1 by default; initSettleDate may lower it to the
     * length of a short month.
     */
    private int settleDate;
    private int currentDay;
    private SettleDialog settleDialog;
    private FlowDialog flowDialog;
    /**
     * Set by the setup button so that confirming the plan size continues straight into the
     * settle-day picker.
     */
    private boolean settingFlowPending;
    private TimePickerView settleDatePicker;

    public static SetMobileFlowFragment newInstance() {
        return new SetMobileFlowFragment();
    }

    /**
     * Requires activity to be assigned already, since it fetches NetworkStatsManager from it;
     * onCreateView sets it first.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }

        backIv = view.findViewById(R.id.back);

        usedTrafficTv = view.findViewById(R.id.usedTrafficTv);
        lastTrafficTv = view.findViewById(R.id.lastTrafficTv);
        lastDateTv = view.findViewById(R.id.lastDateTv);
        flowWavePv = view.findViewById(R.id.flowWavePv);
        settingFlowTv = view.findViewById(R.id.settingFlowTv);

        flowTotalLay = view.findViewById(R.id.flowTotalLay);
        flowTotalTv = view.findViewById(R.id.flowTotalTv);

        settleDateLay = view.findViewById(R.id.settleDateLay);
        settleDateTv = view.findViewById(R.id.settleDateTv);

        scaleTv = view.findViewById(R.id.scaleTv);
        flowWaveLay = view.findViewById(R.id.flowWaveLay);

        backIv.setOnClickListener(this);
        settingFlowTv.setOnClickListener(this);
        flowTotalLay.setOnClickListener(this);
        settleDateLay.setOnClickListener(this);

        mobileFlowGb = Hawk.get("KEY_MOBILE_FLOW_COUNT", 0f);
        settleDate = Hawk.get("KEY_SETTLE_DATE", 1);
        allBytesMobile = Hawk.get("KEY_ALL_BYTES_MOBILE", 0L);//移动total

        NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity
                .getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        trafficQuery = new TrafficQuery(networkStatsManager);

        // Without a saved plan size nothing is queried, and settingFlowTv stays visible as the
        // entry point for setup.
        if(mobileFlowGb > 0){
            //有数据
            refreshUsage();//刷新流量
        }
    }

    /**
     * Runs on the IO thread and emits a single total for the current window; an exception from the
     * query goes to onError.
     */
    private void queryTrafficBytes(ObservableEmitter<Long> emitter) throws Exception {
        emitter.onNext(trafficQuery.queryBytes(activity, settleStartMillis, settleEndMillis));
    }

    private void refreshUsage() {
        // Always recomputes the window from settleDate first, so any window left by the picker is
        // replaced here.
        initSettleDate();
        if(allBytesMobile > 0){
            // Shows the cached total at once while the live query is still running.
            updateFlowUi(allBytesMobile);
        }
        // subscribeOn moves the blocking query off the main thread; observeOn brings the result
        // back so updateFlowUi can touch views.
        Observable.<Long>create(emitter -> queryTrafficBytes(emitter))
                .subscribeOn(SchedulerHolder.getIoScheduler())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registering the subscription lets onDestroy cancel a query that is still
                        // running.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Long allBytes) {
                        allBytesMobile = allBytes;
                        Hawk.put("KEY_ALL_BYTES_MOBILE", allBytes);//移动total
                        updateFlowUi(allBytes);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Creates the CompositeDisposable on first use; later calls add to the same container.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void showFlowDialog() {
        // The dialog and its listener are built once and reused for every later opening.
        if (flowDialog == null) {
            flowDialog = new FlowDialog(activity);
            flowDialog.setListener(new FlowDialog.OnConfirmListener() {
                @Override
                public void onConfirm(float flowTotal) {
                    mobileFlowGb = flowTotal;
                    Hawk.put("KEY_MOBILE_FLOW_COUNT", flowTotal);
                    if(flowTotalTv != null){
                        flowTotalTv.setText(flowTotal + "GB");
                    }
                    refreshUsage();//刷新流量
                    // During first-time setup, the plan size is followed by choosing the settle
                    // day.
                    if (settingFlowPending) {
                        showSettleDateDialog();//设置结算日
                    }
                }
            });
        }
        flowDialog.show();
    }

    private void showSettingDialog() {
        // First step of setup; its confirm button opens the plan-size dialog.
        if (settleDialog == null) {
            settleDialog = new SettleDialog(activity);
            settleDialog.setListener(new SettleDialog.OnSettingListener() {
                @Override
                public void onSetting() {
                    showFlowDialog();//开始设置总流量
                }
            });
        }
        settleDialog.show();
    }

    /**
     * 结算日期选择
     */
    private void showSettleDateDialog() {
        // The picker is limited to the days of the current month and opens on today.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.DAY_OF_MONTH, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);
        TimePickerBuilder pickerBuilder = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Example: today is the 10th and the 25th is picked. 25 > 10, so no month is added
                // and the window start is the 25th at midnight. The end is today at midnight,
                // giving 15 days. If the 5th is picked instead, a month is added: from March 10 to
                // April 5 is 26 days.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(date);
                selectedDate.set(Calendar.HOUR_OF_DAY, 0);
                selectedDate.set(Calendar.SECOND, 0);
                selectedDate.set(Calendar.MINUTE, 0);
                selectedDate.set(Calendar.MILLISECOND, 0);

                int autoSwitchDate = selectedDate.get(Calendar.DATE);
                LogUtils.d(tag, "---onTimeSelect--- day = " + autoSwitchDate);
                Hawk.put("KEY_SETTLE_DATE", autoSwitchDate);//缓存选择结算日
                settleDate = autoSwitchDate;
                if(settleDateTv != null){
                    settleDateTv.setText("每月" + autoSwitchDate + "号");
                }
                selectedDate.setTime(new Date());
                selectedDate.set(Calendar.HOUR_OF_DAY, 0);
                selectedDate.set(Calendar.SECOND, 0);
                selectedDate.set(Calendar.MINUTE, 0);
                selectedDate.set(Calendar.MILLISECOND, 0);

                int currentDate = selectedDate.get(Calendar.DATE);//获得当前时间那一天

                // End of the window is today at midnight, unlike initSettleDate, which uses the
                // current instant.
                settleEndMillis = selectedDate.getTimeInMillis();

                selectedDate.setTime(date);
                if (autoSwitchDate <= currentDate) {
                    selectedDate.add(Calendar.MONTH, 1);
                }

                //开始日：年月日都取选择值
                selectedDate.set(Calendar.HOUR_OF_DAY, 0);
                selectedDate.set(Calendar.SECOND, 0);
                selectedDate.set(Calendar.MINUTE, 0);
                selectedDate.set(Calendar.MILLISECOND, 0);
                settleStartMillis = selectedDate.getTimeInMillis();

                long diff = Math.abs(settleStartMillis - settleEndMillis);
                // Integer division truncates any partial day.
                long days = diff / (1000 * 60 * 60 * 24);

                LogUtils.d(tag, "---onTimeSelect--- 相差天数 = " + days);
                if(lastDateTv != null){
                    lastDateTv.setText("" + days);
                }
                refreshUsage();//刷新流量
            }
        });
        // The custom layout's own button confirms the choice. settleDatePicker is assigned by
        // build() before the picker is shown, so it is set by the time the button can be clicked.
        pickerBuilder.setLayoutRes(R.layout.dialog_settle_date, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView openSettingTv = v.findViewById(R.id.openSettingTv);
                openSettingTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settleDatePicker.returnData();
                        settleDatePicker.dismiss();
                    }
                });
            }
        });
        // Only the day wheel is shown; year, month and time columns are hidden.
        pickerBuilder.setType(new boolean[]{false, false, true, false, false, false});
        pickerBuilder.setContentTextSize(16);
        pickerBuilder.setItemVisibleCount(3);
        pickerBuilder.setLineSpacingMultiplier(3.3f);
        pickerBuilder.isCenterLabel(true);
        // Cyclic lets the day wheel wrap from the last day back to the 1st.
        pickerBuilder.isCyclic(true);
        pickerBuilder.setDate(selectedDate);
        pickerBuilder.setRangDate(startDate, endDate);
        pickerBuilder.setLabel("年", "月", "日", "时", "分", "秒");
        pickerBuilder.isDialog(false);
        pickerBuilder.setOutSideCancelable(false);
        settleDatePicker = pickerBuilder.build();
        settleDatePicker.show();
    }

    /**
     * Example: a 2 GB plan is 2147483648 bytes. With 536870912 bytes used, 1610612736 remain,
     * which shows as 75%. The byte product is computed in float, so large values are approximate,
     * and usage above the plan gives a negative remainder.
     */
    private void updateFlowUi(Long allBytes) {
        // Once usage data exists, the setup button is hidden and the wave view is shown.
        settingFlowTv.setVisibility(View.GONE);

        String bytesUsed = NetworkUtils.formatBytes(allBytes);
        usedTrafficTv.setText(bytesUsed);//已使用流量
        float lastFlow = mobileFlowGb * 1024 * 1024 * 1024 - allBytes;
        long lastBytes = (long) lastFlow;
        String bytesLast = NetworkUtils.formatBytes(lastBytes);
        lastTrafficTv.setText(bytesLast);//剩余流量
        // The remaining text and the percentage are cached under their own keys in addition to the
        // views.
        Hawk.put("KEY_MOBILE_FLOW_LAST_COUNT", bytesLast);//剩余流量文本

        flowWaveLay.setVisibility(View.VISIBLE);
        LogUtils.d(tag, " mFlowTotal= " + mobileFlowGb * 1024 * 1024 * 1024);
        LogUtils.d(tag, " lastFlow= " + lastFlow);
        flowWavePv.setMax((long) (mobileFlowGb * 1024 * 1024 * 1024));
        flowWavePv.setProgress(lastBytes);

        int scaleValue = (int) (lastFlow / (mobileFlowGb * 1024 * 1024 * 1024) * 100);
        scaleTv.setText(scaleValue + "%");

        Hawk.put("KEY_MOBILE_FLOW_PERCENT", scaleValue);//缓存流量百分比
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    //计算当前结算周期与距下一结算日的天数
    private void initSettleDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // currentDay is today's day of month and drives both the cycle start and the countdown
        // below.
        currentDay = calendar.get(Calendar.DATE);//获得当前时间那一天

        settleEndMillis = calendar.getTimeInMillis();

        // If the settle day has not arrived yet this month, the cycle began last month. For
        // example, with settle day 15 and today the 10th, the start is the 15th of last month.
        if (settleDate > currentDay) {
            calendar.add(Calendar.MONTH, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Clamps to the month length, so settle day 31 starts the cycle on the 28th or 29th in
        // February.
        calendar.set(Calendar.DATE, Math.min(settleDate, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        settleStartMillis = calendar.getTimeInMillis();

        // Views are dereferenced without a null check, so this must run after initViews has bound
        // them.
        flowTotalTv.setText(mobileFlowGb + "GB");
        settleDateTv.setText("每月" + settleDate + "号");

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date());
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        long startMillis = startCalendar.getTimeInMillis();

        // The next settle date is this month if it is still ahead, otherwise next month.
        if (settleDate <= currentDay) {
            startCalendar.add(Calendar.MONTH, 1);
        }

        if (settleDate > startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            // This overwrites the settleDate field itself. For example, settle day 31 on April 5
            // becomes 30, giving 25 days to go. The Hawk value is left unchanged.
            settleDate = startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        startCalendar.set(Calendar.DATE, settleDate);

        long diff = Math.abs(startCalendar.getTimeInMillis() - startMillis);
        long days = diff / (1000 * 60 * 60 * 24);

        LogUtils.d(tag, "---onTimeSelect--- 相差天数 = " + days);
        if(lastDateTv != null){
            lastDateTv.setText("" + days);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_set_mobile_flow, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every registered query so that no result is delivered after the fragment is
        // destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        // activity is only assigned in onCreateView, so clicks before that are ignored.
        if (activity == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.back:
                activity.finish();
                break;
            case R.id.settingFlowTv:
                //开始设置：流量→结算日
                settingFlowPending = true;
                showSettingDialog();
                break;
            case R.id.flowTotalLay:
                showFlowDialog();
                break;
            case R.id.settleDateLay:
                showSettleDateDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onInvisible() {

    }
}
