/*
 * Shows a withdrawal page that lists withdrawal tiers, banner web ads and balance figures from a
 * UserInfo response, and turns a tap on a tier into a checked withdrawal request. onCreateView
 * captures the host activity, registers with EventBus and the local broadcast receiver, then
 * initViews builds the presenters and calls refreshData; the presenter later calls back into
 * updateUserInfo, onWithdrawResult, onWithdrawError and onWechatBound. Shared fields tie the steps
 * together: userInfo feeds the checks and views, selectedRule is set by the tier grid, money is
 * kept for the result dialogs, and adTaskId links an ad click to a later reward. Phone checks go
 * through the one-key login token callbacks, and locked tiers go through a reward video whose
 * completion arrives as a TaskContinueEvent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawNoteRulesBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.bean.withDrawSuccessEvent;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.EncryptUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.CommonDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the header views and as the token listener handed to
 * UMVerifyHelper in startOneKeyLogin; onFetchGoldSuccess and onFetchGoldFail are the overridden
 * callbacks, and this fragment is passed as the callback to RewardAdHelper and WithdrawPresenter.
 */
public class WithdrawAtmFragment extends BaseFragment implements View.OnClickListener, HomeFragmentCallback, UMTokenResultListener {

    private ActivityHelper activityHelper;
    private RewardAdHelper rewardAdHelper;
    private WithdrawPresenter withdrawPresenter;
    private FeedAdViewPresenter expressAdLoader;
    /**
     * Set true by the first startCountdown call; nothing in this class sets it back, so only that
     * first call schedules a timer.
     */
    private boolean countdownStarted; //倒计时判断
    private TextView moneyTv, goldCountTv, precautionsTv, precautionsDesTv, atmMoneyCountTv;
    private GlideImageLoader imageLoader;
    private LoadingDialog loadingDialog;
    private FragmentActivity activity;
    private Timer countdownTimer;
    /**
     * Built on the first loadH5Ads call and then reused, with later refreshes only swapping its
     * data through updateData.
     */
    private CommonAdapter<BannerAdInfo> h5AdAdapter;
    private boolean isAtmEnabled;
    private ShowGoldDialogFragment goldRewardDialog;
    /**
     * The full ad list from userInfo; the grid shows at most two of these, but the countdown tick
     * walks every entry.
     */
    private List<BannerAdInfo> bannerAds;
    private ShareDialogFragment shareDialog;
    private WechatCodeReceiver wechatCodeReceiver;     //微信广播接收者
    private GridView h5AdGrid, withdrawGrid;
    private CommonAdapter<WithdrawNoteRulesBean> withdrawNoteAdapter;
    private List<WithdrawNoteRulesBean> withdrawNoteRules;
    /**
     * Set only by the tier grid click; canWithdraw, withdraw and submitAfterAuth all read it, so a
     * withdrawal cannot be built before a tier is tapped.
     */
    private WithdrawNoteRulesBean selectedRule;
    /**
     * money is stored by doWithdraw so the success dialogs can show the requested amount; adTaskId
     * is set when an ad button is tapped, read by onGoldEventEvent and cleared by
     * onFetchGoldSuccess.
     */
    private String money, adTaskId;          //提现金额,广告taskId
    private UserInfo userInfo;
    /**
     * Used both as the log tag and as the fragment tag for the child dialogs shown here.
     */
    private String tag = "AtmWithDrawFragment";
    private UMVerifyHelper verifyHelper;            //一键登录
    private LoginController loginController;         // 一键登录控制器

    /**
     * 加载H5广告
     */
    private void loadH5Ads() {
        // Called from updateUserInfo right after userInfo is assigned and already dereferenced
        // there, so userInfo is non-null here.
        bannerAds = userInfo.getApp_h5(); //H5广告数据
        if (bannerAds == null || bannerAds.isEmpty()) { //H5广告为空时隐藏相关布局
            h5AdGrid.setVisibility(View.GONE);
            return;
        }
        // A list of five ads becomes subList(0, 2), a view of the first two; a list of one or two
        // is used as is.
        List<BannerAdInfo> limitedAds;
        // 限制广告数量 (最多两条)
        limitedAds = bannerAds.size() > 2 ? bannerAds.subList(0, 2) : bannerAds;
        //开启倒计时
        startCountdown();
        // 可见
        h5AdGrid.setVisibility(View.VISIBLE);
        // First refresh creates the adapter over the limited list; later refreshes take the else
        // branch and reuse it.
        if (h5AdAdapter == null) {
            h5AdAdapter = new CommonAdapter<BannerAdInfo>(activity, R.layout.item_withdraw_h5_ad, limitedAds) {
                @Override
                public void convert(ViewHolder holder, final BannerAdInfo item, int position) {
                    ImageView adIconIv = holder.getView(R.id.adIconIv);
                    imageLoader.displayImage(activity, item.getIcon(), adIconIv);
                    TextView adContentTv = holder.getView(R.id.adContentTv);
                    TextView adDesTv = holder.getView(R.id.adDesTv);
                    TextView adBtnTv = holder.getView(R.id.adBtnTv);

                    adContentTv.setText(item.getTitle());
                    adDesTv.setText(item.getContent());
                    adBtnTv.setText(item.getBtnContent());
                    adBtnTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position passed here is POSITION_WITH_DRAW_ATM, the same value
                            // onGoldEventEvent checks before loading a reward ad.
                            Intent intent = new Intent(activity, X5WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", item.getUrl());
                            bundle.putString("Title", item.getTitle());
                            bundle.putString("Task", "H5AD");
                            bundle.putInt("ViewTime", item.getViewTime());
                            bundle.putBoolean("HasGot", item.isHasGot());
                            bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW_ATM);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            // Recorded after launching the page, so a later GoldEvent for this
                            // position can load a reward ad for this task.
                            adTaskId = item.getTask_id();
                            AnalyticsManager.getInstance().onEvent(activity, "count_click_atm_ti_xian_h5_ad");
                        }
                    });
                }
            };
            h5AdGrid.setAdapter(h5AdAdapter);
        } else {
            h5AdAdapter.updateData(limitedAds);
            if (h5AdGrid.getAdapter() != h5AdAdapter) { // a view created again has a new grid
                h5AdGrid.setAdapter(h5AdAdapter);
            }
        }
    }

    /**
     * 显示锁定对话框
     */
    private void showLockDialog() {
        // Shown by canWithdraw when the chosen tier is locked; tapping the lock text starts the
        // reward video and closes the dialog, while the close icon only closes it.
        final CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(activity, R.layout.dialog_withdraw_lock, null);
        TextView lockTv = view.findViewById(R.id.lockTv);
        ImageView lockCloseIv = view.findViewById(R.id.lockCloseIv);
        lockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRewardTask();
                dialog.dismiss();
            }
        });
        lockCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * 显示解锁提示
     */
    public void onUnlockRequested() {
        // Public entry that only shows the unlock dialog, whose single button dismisses it.
        showUnlockDialog();
    }

    private void openVideoCourse() {
        // Returns without a message when userInfo or its course URL is missing; it is called from
        // the ATM-shortfall dialog, which stays open.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getVideo_course_url())) return;
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", userInfo.getVideo_course_url());
        bundle.putString("Title", "赚钱秘籍");
        bundle.putBoolean("showHead", true);
        bundle.putBoolean("isShowClose", false);
        bundle.putString("Task", "H5");
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 开始激励视频任务
     */
    private void startRewardTask() {
        // Tags the video with POSITION_WITH_DRAW_LOCK and 5000; onContinueEvent checks those same
        // two values before submitting the locked tier, and no listener is set here.
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_WITH_DRAW_LOCK, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideoCallback(5000, activity);
    }

    private void showHtmlDialog(String htmlContent) {
        // An empty HTML string shows nothing; used for both the earning rules and the ATM quota
        // text.
        if (TextUtils.isEmpty(htmlContent)) return;
        RuleDialogFragment.newInstance().showRule(getChildFragmentManager(), tag, "规则说明", htmlContent);
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // Leaves without effect if the host activity is closing, or without invite text to share.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (userInfo == null || TextUtils.isEmpty(userInfo.getInvite_friend_cont())) return;
        // Today's date is saved before the share-permission check, so it is recorded even when
        // AppUtils.isShareAllowed() then stops the dialog.
        Hawk.put("KEY_SHOW_DAY_TX_SHARE", DateUtils.getToday());
        if (!AppUtils.isShareAllowed()) return;
        // One dialog instance is kept; it is shown again only when it is not already showing.
        if (shareDialog == null) {
            shareDialog = ShareDialogFragment.newInstance();
            shareDialog.show(getChildFragmentManager(), "ShareDialog");
        } else if (!shareDialog.isShowing()) {
            shareDialog.show(getChildFragmentManager(), "ShareDialog");
        }
        // The invite text is copied to the clipboard on every call, including when the dialog was
        // already visible.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("share", userInfo.getInvite_friend_cont());
        cm.setPrimaryClip(mClipData);
        // Listener is set again on each call: closing finishes the host activity, sharing opens
        // WeChat.
        shareDialog.setClickListener(new ShareClickListener() {
            @Override
            public void onClose() {
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onShare() {
                openWechat();
            }
        });

    }

    /**
     * 显示解锁对话框
     */
    private void showUnlockDialog() {
        // Plain notice dialog; its only button dismisses it.
        final CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(activity, R.layout.dialog_withdraw_unlock, null);
        TextView unLockTv = view.findViewById(R.id.unLockTv);
        unLockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * 显示微信绑定对话框
     */
    private void showBindDialog(String account) {
        // Needs money, which doWithdraw stores before the request, so this only runs after a
        // withdrawal has been sent.
        if (userInfo == null || TextUtils.isEmpty(money)) return;
        // getInstance returns a shared dialog; it is shown only when not already showing, but both
        // listeners are reset either way.
        WithdrawSubmitDialog submitDialog = WithdrawSubmitDialog.getInstance();
        if (!submitDialog.isDialogShowing()) {
            String uname = TextUtils.isEmpty(userInfo.getUname()) ? userInfo.getNickName() : userInfo.getUname();
            // Display name falls back to the nickname when uname is empty; the amount is formatted
            // and then encrypted before being handed to the dialog.
            submitDialog.showDialog(getChildFragmentManager(), tag, EncryptUtils.encrypt(NumberUtils.format(money)), uname, account);
        }
        // Dismissing this dialog closes the whole host activity.
        submitDialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        submitDialog.setShareListener(new WechatShareListener() {
            @Override
            public void onShare() {
                openWechat();
            }
        });
    }


    /**
     * 显示提现成功对话框
     */
    private void showConfirmDialog() {
        // Used when the withdraw result has contact_tips equal to 1; needs the stored money like
        // showBindDialog.
        if (userInfo == null || TextUtils.isEmpty(money)) return;
        AtmWithdrawSuccessDialog dialog = AtmWithdrawSuccessDialog.newInstance();
        if (!dialog.isViewCreated()) {
            String uname = TextUtils.isEmpty(userInfo.getUname()) ? userInfo.getNickName() : userInfo.getUname();
            dialog.show(getChildFragmentManager(), tag, EncryptUtils.encrypt(NumberUtils.format(money)), uname);
        }
        dialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                // After the dialog closes, the share dialog follows only when
                // DateUtils.isAfterHour(17) is false.
                if (!DateUtils.isAfterHour(17)) {
                    showShareDialog();
                }
            }
        });
    }

    /**
     * 实名认证
     */
    private void openRealNameAuth() {
        Intent intent = new Intent(activity, MessageAuthActivity.class);
        startActivity(intent);
    }

    /**
     * 提现
     *
     * @param isAutoWithDraw 是否自动提现 true：是
     */
    private void withdraw(boolean isAutoWithDraw) {
        // The auto flag skips every check; the only caller here passes false, so canWithdraw
        // decides. With the flag set, selectedRule must already be non-null. The analytics event
        // is logged whether or not the request is sent.
        if (isAutoWithDraw || canWithdraw()) {
            showLoadingDialog();
            doWithdraw(selectedRule.getMoney(), selectedRule.getWithdraw_id(), selectedRule.getType());
        }
        AnalyticsManager.getInstance().onEvent(activity, "count_into_money");
    }

    /**
     * 判断是否可以提现
     */
    private boolean canWithdraw() {
        // Checks run in a fixed order and the first failure shows its dialog and stops. Example: a
        // "video" tier of "10" with a user money of "8.5" gives 10 > 8.5 and shows the
        // insufficient-balance dialog; an "ltv" tier is compared against getRemain_withdraw_ltv()
        // instead.
        if (userInfo == null || selectedRule == null) {
            showWithdrawDialog(WITHDRAW_EXCEPTION);
            return false;
        }
        // A locked tier stops here before any amount check, so the lock dialog wins over a low
        // balance.
        if (!selectedRule.isUnlock()) {
            showLockDialog();
            return false;
        }
        List<WithdrawNoteRulesBean> withdrawNoteRules = userInfo.getWithdraw_note_rules();  //提现规则
        String money = selectedRule.getMoney();   //提现金额
        String type = selectedRule.getType();     //提现类型
        if (withdrawNoteRules == null || withdrawNoteRules.isEmpty()) { //提现规则为空
            showWithdrawDialog(WITHDRAW_EXCEPTION);
            return false;
        } else if (!"ltv".equals(type) && Double.parseDouble(money) > Double.parseDouble(userInfo.getMoney())) {    //提现金额不足
            showWithdrawDialog(WITHDRAW_AMOUNT_INSUFFICIENT);
            return false;
        } else if ("ltv".equals(type) && Double.parseDouble(money) > userInfo.getRemain_withdraw_ltv()) {    //ATM提现-提现金额不足
            showWithdrawDialog(WITHDRAW_ATM_CNT_LESS);
            return false;
        } else if (!userInfo.isBind_wx()) {  //未绑定微信
            showWithdrawDialog(WITHDRAW_NOT_BIND);
            return false;
        } else if (selectedRule.getIsVerifyPhone() != 0) {  //该档需要实名认证
            startOneKeyLogin();
            return false;
        } else if (userInfo.getStatus() == 2) { //账号状态异常
            showWithdrawDialog(WITHDRAW_ACCOUNT_EXCEPTION);
            return false;
        } else {
            return true;
        }
    }


    /**
     * 提现接口
     *
     * @param money  提现金额
     * @param typeId 提现类型id
     * @param type   提现方式
     */
    private void doWithdraw(String money, String typeId, String type) {
        // Stored before the request so onWithdrawResult can show the amount; the request is
        // skipped while withdrawPresenter is null.
        this.money = money;
        if (withdrawPresenter != null) {
            withdrawPresenter.requestWithdraw(money, typeId, type);
        }
    }

    /**
     * 信息流广告
     *
     * @param view
     */
    private void initExpressAd(View view) {
        // A layout without the container does nothing; with ads turned off the container is made
        // INVISIBLE, keeping its space, and the loader is created once and reused.
        FrameLayout container = view.findViewById(R.id.tt_express_container);
        if (container == null) return;
        if (AppApplication.isCloseAllAd) {
            container.setVisibility(View.INVISIBLE);
        } else {
            if (expressAdLoader == null) {
                expressAdLoader = new FeedAdViewPresenter(activity, AdConfig.getFeedAdId(), 1);
            }
            expressAdLoader.showFeedAd(container, activity);
        }
    }

    /**
     * 一键登录页面
     */
    private void startOneKeyLogin() {
        // Leaves when the page is gone; this fragment is registered as the token listener, and the
        // login controller is started before the token is requested with 5000 as the second
        // argument.
        if (isInvalid()) return;
        String mAuthSDKInfo = "YOUR_AUTH_SDK_INFO";
        verifyHelper = UMVerifyHelper.getInstance(activity, this);
        verifyHelper.setAuthSDKInfo(mAuthSDKInfo);
        // 控制器
        loginController = LoginControllerFactory.create(activity, verifyHelper);
        loginController.start();
        verifyHelper.getLoginToken(activity, 5000);
    }


    private void initViews(View view) {
        // With no activity nothing is bound, and every view field used later stays null.
        if (activity == null) return;
        ImageView backIv = view.findViewById(R.id.backIv);       //返回逻辑
        TextView ruleTv = view.findViewById(R.id.ruleTv);       //赚钱规则
        goldCountTv = view.findViewById(R.id.goldCountTv); //当前金币
        moneyTv = view.findViewById(R.id.moneyTv);       //红包额度
        withdrawGrid = view.findViewById(R.id.withdrawGv);     //提现金额档数
        h5AdGrid = view.findViewById(R.id.h5AdGv);    //H5广告
        precautionsTv = view.findViewById(R.id.precautionsTv); //注意事项
        precautionsDesTv = view.findViewById(R.id.precautionsDesTv); //注意事项
        TextView withdrawRecordTv = view.findViewById(R.id.withdrawRecordTv);  //提现记录
        TextView withdrawRecordTv1 = view.findViewById(R.id.withdrawRecordTv1);  //提现记录
        TextView atmMoneyTv = view.findViewById(R.id.atmMoneyTv); //ATM额度
        atmMoneyCountTv = view.findViewById(R.id.atmMoneyCountTv); //ATM额度数量
        TextView atmMoneyUnitTv = view.findViewById(R.id.atmMoneyUnitTv); //ATM额度单位
        // The global ATM flag is read once here; the tier adapter also reads this field when it
        // binds items.
        isAtmEnabled = AppApplication.atmEnabled;
        // INVISIBLE keeps the ATM quota views' space when the feature is off.
        atmMoneyTv.setVisibility(isAtmEnabled ? View.VISIBLE : View.INVISIBLE);
        atmMoneyCountTv.setVisibility(isAtmEnabled ? View.VISIBLE : View.INVISIBLE);
        atmMoneyUnitTv.setVisibility(isAtmEnabled ? View.VISIBLE : View.INVISIBLE);
        // Exactly one of the two record links is visible at a time; both open the same record
        // page.
        withdrawRecordTv.setVisibility(isAtmEnabled ? View.VISIBLE : View.GONE);
        withdrawRecordTv1.setVisibility(isAtmEnabled ? View.GONE : View.VISIBLE);

        //直接设置监听
        atmMoneyTv.setOnClickListener(this);
        withdrawRecordTv.setOnClickListener(this);
        withdrawRecordTv1.setOnClickListener(this);
        backIv.setOnClickListener(this);
        ruleTv.setOnClickListener(this);
        // The presenters must exist before refreshData, which does nothing while withdrawPresenter
        // is null.
        this.rewardAdHelper = new RewardAdHelper(activity, this, null);
        this.withdrawPresenter = new WithdrawPresenter(activity, this);
        this.activityHelper = new ActivityHelper(activity);
        initExpressAd(view);    //广告
        //获取用户信息
        showLoadingDialog();
        refreshData();   //主动请求个人信息
    }

    private boolean isInvalid() {
        // True when the activity is gone or this fragment is detached; the async callbacks check
        // it so they do not touch views after the page has left.
        return activity == null ||
                activity.isFinishing()
                || activity.isDestroyed() ||
                isDetached()
                || !isAdded();
    }

    /**
     * 注册微信登录接收器
     */
    private void registerWechatReceiver() {
        // Registers only once; the action string here must match the one checked in
        // WechatCodeReceiver.onReceive.
        if (activity == null || wechatCodeReceiver != null) return;
        wechatCodeReceiver = new WechatCodeReceiver();
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.updata.personal");
        // In-app only: another app's broadcast cannot hand this page an auth code.
        LocalBroadcastManager.getInstance(activity).registerReceiver(wechatCodeReceiver, inf);
    }

    /**
     * Runs after the lock reward video finishes and submits the selected tier's withdraw id; it
     * needs selectedRule set by a grid tap.
     */
    private void submitAfterAuth() {
        if (withdrawPresenter != null) {
            withdrawPresenter.submitWithdraw(selectedRule.getWithdraw_id());
        }
    }

    /**
     * 打开微信
     */
    private void openWechat() {
        if (activity == null) return;
        try {
            // The global skipSplash flag is set before WeChat is launched.
            AppApplication.skipSplash = true;
            // getLaunchIntentForPackage returns null when the package is not installed, and that
            // case and ActivityNotFoundException show the same toast; the share event is logged in
            // every case.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                ToastUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
            } else {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsManager.getInstance().onEvent(activity, "count_share");
    }

    private void showGoldDialog(int gold) {
        // Only shown when gold is enabled; one dialog is reused and refilled only when it is not
        // already showing.
        if (isInvalid()) return;
        if (AppUtils.isGoldEnabled()) {
            if (goldRewardDialog == null) {
                goldRewardDialog = ShowGoldDialogFragment.newInstance();
                goldRewardDialog.setGold(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false); goldRewardDialog.show(getChildFragmentManager(), tag);
            } else if (!goldRewardDialog.isShowing()) {
                goldRewardDialog.setGold(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false); goldRewardDialog.show(getChildFragmentManager(), tag);
            }
            goldRewardDialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * 初始化提现档数
     */
    private void initWithdrawNotes() {
        // A null rule list leaves the grid as it was; otherwise the adapter is created once, or
        // given the new list on later refreshes.
        withdrawNoteRules = userInfo.getWithdraw_note_rules();
        if (withdrawNoteRules == null) return;
        if (withdrawNoteAdapter == null) {
            withdrawNoteAdapter = new CommonAdapter<WithdrawNoteRulesBean>(activity, R.layout.item_withdraw_atm, withdrawNoteRules) {
                @Override
                public void convert(ViewHolder holder, WithdrawNoteRulesBean item, int position) {
                    if (holder == null || item == null) return;
                    RelativeLayout itemView = holder.getView(R.id.itemView);
                    TextView moneyTv = holder.getView(R.id.moneyTv);
                    TextView rightTopTipTv = holder.getView(R.id.rightTopTipTv);
                    TextView bottomTipTv = holder.getView(R.id.bottomTipTv);
                    String descText = item.getDesc_text();
                    // When the unlock text is empty, the text already in the view is kept.
                    if (!TextUtils.isEmpty(item.getUnlock_text())) {
                        bottomTipTv.setText(item.getUnlock_text());
                    }
                    bottomTipTv.setSelected(item.isSelect());
                    // The bottom tip is shown only for locked tiers.
                    bottomTipTv.setVisibility(item.isUnlock() ? View.GONE : View.VISIBLE);
                    // Branch order matters: a tier marked as new-user, or whose description
                    // contains "新人", gets the new-user style even if its type is "video" or "ltv".
                    if ("1".equals(item.getIs_nuser()) || (!TextUtils.isEmpty(descText) && descText.contains("新人"))) {
                        rightTopTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_new_item);
                        rightTopTipTv.setTextColor(Color.parseColor("#ae5501"));
                        rightTopTipTv.setVisibility(View.VISIBLE);
                        rightTopTipTv.setText(descText);
                        moneyTv.setText(item.getMoney() + "元");
                    } else if (TextUtils.equals("video", item.getType())) {
                        rightTopTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_day_item);
                        rightTopTipTv.setTextColor(Color.parseColor("#FFFFFF"));
                        rightTopTipTv.setVisibility(View.VISIBLE);
                        rightTopTipTv.setText(descText);
                        moneyTv.setText(item.getMoney() + "元");
                    } else if (TextUtils.equals("ltv", item.getType())) {      //ATM提现
                        rightTopTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_old_item);
                        rightTopTipTv.setTextColor(Color.parseColor("#FFFFFF"));
                        // The ATM-tier badge follows the ATM flag read in initViews.
                        rightTopTipTv.setVisibility(isAtmEnabled ? View.VISIBLE : View.INVISIBLE);
                        rightTopTipTv.setText(descText);
                        moneyTv.setText(item.getMoney() + "元");
                    } else {
                        rightTopTipTv.setVisibility(View.GONE);
                        if (isAtmEnabled) {
                            // With ATM on, ordinary tiers use a formatted string resource with the
                            // amount and the description, or "金币提现" when the description is empty,
                            // rendered as HTML.
                            moneyTv.setText(Html.fromHtml(getString(R.string.withdraw_money_item, item.getMoney(), TextUtils.isEmpty(descText) ? "金币提现" : descText)));
                        } else {
                            moneyTv.setText(item.getMoney() + "元");
                        }
                    }
                    moneyTv.setSelected(item.isSelect());
                }
            };
            withdrawGrid.setAdapter(withdrawNoteAdapter);
        } else {
            withdrawNoteAdapter.updateData(withdrawNoteRules);
            if (withdrawGrid.getAdapter() != withdrawNoteAdapter) { // a view created again has a new grid
                withdrawGrid.setAdapter(withdrawNoteAdapter);
            }
        }
        // Tapping a tier both selects it and tries to withdraw. Example: with three tiers, a tap
        // on position 1 marks only index 1 selected, sets selectedRule to it, redraws, then calls
        // withdraw(false).
        withdrawGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < withdrawNoteRules.size(); i++) {
                    if (position == i) {
                        withdrawNoteRules.get(i).setSelect(true);
                        selectedRule = withdrawNoteRules.get(i);
                    } else {
                        withdrawNoteRules.get(i).setSelect(false);
                    }
                }
                withdrawNoteAdapter.notifyDataSetChanged();
                withdraw(false);
            }
        });
    }

    public void showLoading(String msg) {
        // Only changes the message and shows the dialog when one already exists and is hidden; it
        // never creates a dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.updateMessage(msg);
            loadingDialog.show();
        }
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(UserInfo userInfo) {
        // The userInfo argument is dereferenced without a null check. The image loader is created
        // before loadH5Ads because the ad cards use it when they bind.
        if (isInvalid()) return;
        hideLoading();
        this.userInfo = userInfo;
        precautionsTv.setText(Html.fromHtml(userInfo.getWithdraw_note_item_title())); //注意事项
        precautionsDesTv.setText(Html.fromHtml(this.userInfo.getWithdraw_note_item_content())); //注意事项
        goldCountTv.setText(userInfo.getGold());//当前金币
        moneyTv.setText("约" + userInfo.getMoney() + "元");     //红包额度
        // The remaining ATM quota is turned into a string and placed into the money format
        // resource.
        atmMoneyCountTv.setText(getString(R.string.money, userInfo.getRemain_withdraw_ltv() + ""));
        this.imageLoader = new GlideImageLoader();
        loadH5Ads();   //H5广告
        initWithdrawNotes();//加载提现钱档数
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public void startCountdown() {
        // Schedules a tick with no delay and then every 1100 ms; each tick posts its work through
        // TaskScheduler instead of running it on the timer thread.
        if (countdownStarted) return;
        LogUtils.d(tag, "countdown== startTime");
        countdownStarted = true;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TaskScheduler.post(new DelayedTask() {
                    @Override
                    public void run() {
                        // When the adapter or ad list is missing or empty, the tick cancels the
                        // timer instead of counting.
                        boolean dataEmpty = h5AdAdapter == null || bannerAds == null || bannerAds.isEmpty();
                        if (dataEmpty) {
                            stopCountdown();
                            return;
                        }
                        for (int i = 0; i < bannerAds.size(); i++) {
                            BannerAdInfo bannerAdInfo = bannerAds.get(i);
                            // Each positive countdown drops by one per tick and stops at zero; for
                            // example 3 becomes 0 after three ticks. The adapter is refreshed once
                            // for each ad that changed.
                            if (bannerAdInfo != null && bannerAdInfo.getCountdown() > 0) {
                                bannerAdInfo.setCountdown(bannerAdInfo.getCountdown() - 1);   //倒计时
                                h5AdAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }


    /**
     * 提现响应结果
     *
     * @param code
     * @param withDrawResult
     */
    public void onWithdrawResult(int code, WithdrawResult withDrawResult) {
        // Only code 200 counts as success; a null result then returns quietly without the success
        // event. contact_tips equal to 1 picks the success dialog, any other value the bind dialog
        // with the returned account, and withDrawSuccessEvent is posted in both cases.
        if (isInvalid()) return;
        hideLoading();
        if (code == 200) {
            if (withDrawResult == null) // 数据异常
                return;
            if (withDrawResult.getContact_tips() == 1) { // 联系提示
                showConfirmDialog();
            } else {
                showBindDialog(withDrawResult.getWechat_account());
            }
            EventBus.getDefault().post(new withDrawSuccessEvent());
        } else {
            ToastUtils.showError("提现失败，请联系客服");
        }
    }

    /**
     * 提现失败回调
     */
    public void onWithdrawError(int code, String error) {
        if (isInvalid()) return;
        hideLoading();
        // Code 11004 gets the daily-limit dialog; any other error shows the server message as a
        // toast.
        if (code == 11004) {   //天天提款机单日次数限制
            showWithdrawDialog(WITHDRAW_LIMITED_COUNT);
        } else {
            ToastUtils.showError(error);
        }
    }

    /**
     * 绑定微信响应结果
     *
     * @param wechatBean
     */
    public void onWechatBound(WechatBean wechatBean) {
        // Updates only the local userInfo, so the next canWithdraw passes the WeChat-bind check
        // without fetching the user again.
        if (isInvalid()) return;
        hideLoading();
        if (userInfo == null || wechatBean == null) return;
        userInfo.setBind_wx(true);
        userInfo.setUname(wechatBean.getNickname());
    }


    /**
     * Does nothing until initViews has created the presenter.
     */
    public void refreshData() {
        if (withdrawPresenter != null) {
            withdrawPresenter.requestBind();
        }
    }

    /**
     * 获取token结果
     *
     * @param msg
     */
    @Override
    public void onTokenSuccess(String msg) {
        // Only the code compared against "600000", logged as a token success, sends anything; the
        // other check only logs, and every other code is ignored. Parse failures are printed and
        // swallowed.
        if (isInvalid()) return;
        LogUtils.i(tag, "获取token成功");
        hideLoading();
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(msg);
            if ("600001".equals(tokenRet.getCode())) {
                LogUtils.e(tag, "唤起授权页成功：" + tokenRet.getCode());
            }
            String code = "600000";
            if (code.equals(tokenRet.getCode())) {
                LogUtils.e(tag, "获取token成功：" + tokenRet.getCode());
                String token = tokenRet.getToken();
                if (withdrawPresenter != null) {
                    // The loading text is shown before the token is sent with submitWithdraw.
                    showLoading("认证中...");
                    withdrawPresenter.submitWithdraw(token);
                }
                // Closing the login page is posted through TaskScheduler, and the controller is
                // released straight away.
                TaskScheduler.post(new DelayedTask() {
                    @Override
                    public void run() {
                        if (verifyHelper != null) {
                            verifyHelper.quitLoginPage();
                        }
                    }
                });
                if (loginController != null) {
                    loginController.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取token失败返回
     *
     * @param msg
     */
    @Override
    public void onTokenFailed(String msg) {
        // The login page is closed before parsing; any code other than the user-cancel value opens
        // the real-name screen.
        if (isInvalid()) return;
        LogUtils.i(tag, "获取token失败：" + msg);
        hideLoading();
        verifyHelper.quitLoginPage();
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(msg);
            String code = "700000";   //用户取消
            if (!code.equals(tokenRet.getCode())) {
                openRealNameAuth(); //其他错误走实名认证
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Release sits outside the try, so the controller is released even when the message cannot
        // be parsed.
        if (loginController != null) {
            loginController.release();
        }
    }

    @Override
    public void onVerifyLog(String log) {
        LogUtils.i(tag, "errMsg = " + log);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVerityEvent(UserVerityEvent event) {
        // Any non-null verification event triggers a fresh user fetch.
        if (isActivityGone()) return;
        if (event != null) {
            refreshData();
        }
    }

    public void onVerifySuccess() {
        // After a successful check the user data is fetched again, so the tier list reflects the
        // new state before the next tap.
        if (isActivityGone()) return;
        hideLoading();
        refreshData();
        ToastUtils.showSuccess("恭喜认证成功，请继续提现！");
    }

    public void onVerifyFailed(String msg, int code) {
        if (isActivityGone()) return;
        hideLoading();
    }

    public void showLoadingDialog() {
        // Creates a new dialog on every call and replaces the field; it can be cancelled by
        // touching outside.
        loadingDialog = new LoadingDialog(activity, "加载中...", true, true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }


    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        // Cancels and purges the timer, then clears the field; countdownStarted is left unchanged.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    /**
     * These codes are passed to showWithdrawDialog and pick the text, image and button action
     * there.
     */
    public static final int WITHDRAW_NOT_BIND = 0;            //未绑定微信
    public static final int WITHDRAW_AMOUNT_INSUFFICIENT = 1; //提现金额不足
    public static final int WITHDRAW_EXCEPTION = 2;           //提现规则异常
    private static final int WITHDRAW_BALANCE_LESS = 3;       //与提现金额不足相同的提示
    public static final int WITHDRAW_ACCOUNT_EXCEPTION = 5;          //ATM提现-账号状态异常
    public static final int WITHDRAW_LIMITED_COUNT = 6;               //ATM提现-天天提款机单日次数限制
    public static final int WITHDRAW_ATM_CNT_LESS = 7;               //ATM提现-额度不足

    public void showWithdrawDialog(int type) {
        // The account-status code shows only a toast and returns before any dialog is built.
        if (type == WITHDRAW_ACCOUNT_EXCEPTION) {
            ToastUtils.showSuccess("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            return;
        }
        final CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(activity, R.layout.dialog_withdraw, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView msgTv = view.findViewById(R.id.tv_msg);
        ImageView typeIv = view.findViewById(R.id.iv_type);
        ImageView closeIv = view.findViewById(R.id.closeIv);  //关闭按钮
        Button button = view.findViewById(R.id.three_bei_btn);
        // Both shortfall codes share the same text, but only WITHDRAW_AMOUNT_INSUFFICIENT has its
        // own button action; the other falls through to a plain dismiss.
        if (type == WITHDRAW_AMOUNT_INSUFFICIENT || type == WITHDRAW_BALANCE_LESS) { //提现金额不足
            button.setText("做任务");
            msgTv.setText("提交失败，余额不足");
            typeIv.setBackgroundResource(R.drawable.shibai);
        } else if (type == WITHDRAW_NOT_BIND) {  //未绑定微信
            button.setText("立即绑定");
            msgTv.setText("绑定微信");
            typeIv.setBackgroundResource(R.drawable.shibai);
        } else if (type == WITHDRAW_EXCEPTION) {  //提现异常
            button.setText("知道了");
            msgTv.setText("提交失败，请稍后再试");
            typeIv.setBackgroundResource(R.drawable.shibai);
        } else if (type == WITHDRAW_ACCOUNT_EXCEPTION) {  //账号状态异常
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText("温馨提示");
            button.setText("知道了");
            msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            msgTv.setText("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            typeIv.setBackgroundResource(R.drawable.tx_icon_remind);
            button.setBackgroundResource(R.drawable.bg_shape_main_color_30);
        } else if (type == WITHDRAW_LIMITED_COUNT) {  //天天提款机单日次数限制
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText("温馨提示");
            button.setText("好的");
            msgTv.setText("您今日已经提现过一次，平台规则为每天只能提现一次，请明日再来");
            typeIv.setBackgroundResource(R.drawable.shibai);
        } else if (type == WITHDRAW_ATM_CNT_LESS) {  //天天提款机提款机资产不足
            closeIv.setVisibility(View.VISIBLE);   //展示关闭
            titleTv.setVisibility(View.VISIBLE);   //展示标题
            titleTv.setText("温馨提示");
            button.setText("视频教程");
            msgTv.setText("提款机资产不足，请参与天天提款机活动。如需了解天天提款机活动详情，请点击下方视频查看活动介绍。");
            typeIv.setBackgroundResource(R.drawable.shibai);
        } else {
            button.setText("知道了");
            msgTv.setText("提交成功");
            typeIv.setBackgroundResource(R.drawable.tijiaochenggong);
        }

        // The listeners read the final type parameter, so each dialog keeps the action chosen when
        // it was built.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts WeChat auth; the returned code comes back through WechatCodeReceiver,
                // which passes it to fetchWeChatToken.
                if (type == WITHDRAW_NOT_BIND) {   //未绑定微信
                    if (withdrawPresenter != null) {
                        withdrawPresenter.sendWeChatAuth();
                    }
                    dialog.dismiss();
                } else if (type == WITHDRAW_AMOUNT_INSUFFICIENT) {
                    // Closes the dialog and the activity, then posts the event that switches to
                    // the home main page.
                    dialog.dismiss();
                    activity.finish();
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_MAIN_PAGE));
                } else if (type == WITHDRAW_ACCOUNT_EXCEPTION) { //账号状态异常
                    dialog.dismiss();
                } else if (type == WITHDRAW_ATM_CNT_LESS) {
                    openVideoCourse();   //打开教学视频
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The close icon only acts for the ATM-shortfall type, which is also the only type that
        // makes it visible.
        closeIv.setOnClickListener(new View.OnClickListener() { //关闭按钮
            @Override
            public void onClick(View v) {
                if (type == WITHDRAW_ATM_CNT_LESS) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }

    @Override
    public void initStatusBar() {
        //设置共同沉浸式样式
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Full-screen with fitted system windows, white bars and dark status-bar text and
        // navigation icons; init applies the settings.
        immersionBar.fullScreen(true);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#3d3d3d");
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view can be created again while the fragment lives on; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The activity must be captured before registerWechatReceiver and initViews, since both
        // return early without it.
        this.activity = getActivity();
        registerWechatReceiver();
        View rootView = inflater.inflate(R.layout.fragment_atm_withdraw_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginController != null) {
            loginController.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors setup: the timer stops, the receiver is removed from the same
        // LocalBroadcastManager and cleared, EventBus is unregistered, and the activity helper is
        // released.
        super.onDestroy();
        stopCountdown();
        if (wechatCodeReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(wechatCodeReceiver);
            wechatCodeReceiver = null;
        }
        EventBus.getDefault().unregister(this);
        if (activityHelper != null) {
            activityHelper.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the activity; the two rule links show HTML from userInfo only once it has
        // loaded; both record links open the record page.
        switch (v.getId()) {
            case R.id.backIv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.ruleTv:  //赚钱规则
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_gzsm());
                }
                break;
            case R.id.atmMoneyTv:  //ATM额度
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_tkjzcsm());
                }
                break;
            case R.id.withdrawRecordTv: //提现记录
            case R.id.withdrawRecordTv1://提现记录
                if (activity != null) {
                    startActivity(new Intent(activity, WithDrawDataActivity.class));
                }
                break;
        }
    }

    @Override
    public void onFetchGoldSuccess(int gold, String msg) {
        // Shows the reward and clears adTaskId, so a later GoldEvent cannot reload the same task,
        // then refetches the user.
        if (isInvalid()) return;
        showGoldDialog(gold);
        adTaskId = "";
        refreshData();    //获取用户信息
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // After 500 ms the cached gold total is raised; for example a stored "120" plus 30
                // becomes "150", and GoldUpdateEvent is posted afterwards.
                int original = NumberUtils.toInt(Hawk.get("KEY_USER_GOLD", "0"));
                Hawk.put("KEY_USER_GOLD", String.valueOf(original + gold));
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 500);

        LogUtils.i(tag, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onFetchGoldFail(String errMsg) {
        LogUtils.i(tag, "errMsg = " + errMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent goldEvent) {
        // Acts only on visible "ad" events for the ATM withdraw position, and only when an ad
        // button was tapped earlier and left a task id.
        if (goldEvent == null || !goldEvent.isShow()) return;
        if (GoldEvent.POSITION_WITH_DRAW_ATM == goldEvent.getPosition() && "ad".equals(goldEvent.getType())) {
            if (adTaskId != null && !TextUtils.isEmpty(adTaskId) && rewardAdHelper != null) {
                rewardAdHelper.loadAd(adTaskId);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent continueEvent) {
        // Matches the position and 5000 passed in startRewardTask, so only the lock reward video
        // leads to submitAfterAuth.
        if (continueEvent != null && continueEvent.getPosition() == GoldEvent.POSITION_WITH_DRAW_LOCK
                && continueEvent.getType() == 5000) { //锁定激励视频
            submitAfterAuth();
        }
    }

    //微信授权码广播
    private class WechatCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                // Only this action is handled; its "wechat_code" extra goes to fetchWeChatToken,
                // and any exception is printed and swallowed.
                if ("com.updata.personal".equals(intent.getAction())) {//微信登录成功
                    String wxCode = intent.getStringExtra("wechat_code");
                    if (withdrawPresenter != null) {
                        withdrawPresenter.fetchWeChatToken(wxCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
