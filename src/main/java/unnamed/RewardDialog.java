/*
 * Dialog fragment that shows a reward result: a coin amount plus either an approximate cash amount
 * or a tip used as the title. showWithReward stores the reward data, which bindViews reads when
 * onCreateView inflates the layout. onCreateView also pins the window to the top, dims what is
 * behind it and makes its background transparent. The showing flag is set when views are bound and
 * cleared on dismiss, and isShowing reports it. show falls back to a commit that allows state loss
 * when the normal show throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DpRewardData;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class RewardDialog extends DialogFragment implements View.OnClickListener {

    private TextView okButton;
    private TextView coinView;
    private TextView moneyView;
    private TextView titleView;
    private TextView desView;
    private Dialog dialog;
    private Activity activity;
    /**
     * When null, bindViews sets no reward text and the layout keeps its own defaults.
     */
    private DpRewardData rewardData;

    /**
     * True from view binding until onDismiss or dismissReward runs.
     */
    private boolean showing;

    /**
     * Needs dialog to be set first, since hideTitleDivider does nothing while it is null.
     */
    private void bindViews(View view) {
        hideTitleDivider();
        showing = true;
        okButton = view.findViewById(R.id.ok_btn);
        moneyView = view.findViewById(R.id.money_tv);
        coinView = view.findViewById(R.id.coin_tv);
        titleView = view.findViewById(R.id.titleTv);
        desView = view.findViewById(R.id.desTv);
        okButton.setOnClickListener(this);
        if (rewardData != null) {
            // For example, gold "0" with tips "Done" hides the cash and description and shows
            // "Done" with "+0"; gold "0" with empty tips takes the else branch.
            if ("0".equals(rewardData.getGold()) && !TextUtils.isEmpty(rewardData.getTips())) {
                // 金币为0 且弹窗Tips参数存在，则不展示现金红包，只弹显示Tips参数
                moneyView.setVisibility(View.GONE);
                desView.setVisibility(View.GONE);
                titleView.setText(rewardData.getTips());
                coinView.setText("+" + rewardData.getGold());
            } else {
                desView.setVisibility(View.VISIBLE);
                // The cash line is shown only when an amount exists, as "约" + amount + "元".
                if (!TextUtils.isEmpty(rewardData.getRedAmount())) {
                    moneyView.setText("约" + rewardData.getRedAmount() + "元");
                    moneyView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(rewardData.getGold())) {
                    coinView.setText("+" + rewardData.getGold());
                }
            }
        }
    }

    /**
     * The arguments bundle is empty; reward data comes in through showWithReward.
     */
    public static RewardDialog newInstance() {
        RewardDialog fragment = new RewardDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * 移除dialog的标题分割线
     */
    private void hideTitleDivider() {
        if (dialog == null) return;
        try {
            // getIdentifier returns 0 when no such id exists; a missing divider then makes the
            // next calls throw, and that exception is caught below.
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets DialogFragment's private dismissed and shown-by-me flags by reflection to match what
     * show would set, then adds the fragment itself. If a field is not found, the error is printed
     * and the add still goes ahead.
     */
    public void showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        // Unlike commit, this does not throw when the activity's state has already been saved.
        ft.commitAllowingStateLoss();
    }

    public boolean isShowing() {
        return showing;
    }


    /**
     * The data is stored after show is called; the view reads it later, when onCreateView runs.
     */
    public void showWithReward(FragmentManager fragmentManager, String tag, DpRewardData rewardData) {
        show(fragmentManager, tag);
        this.rewardData = rewardData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                dismissReward();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be assigned before bindViews so that hideTitleDivider can reach the dialog.
        dialog = getDialog();

        activity = getActivity();
        // Window styling is skipped when there is no dialog or the host is not a FragmentActivity.
        if (dialog != null && activity instanceof FragmentActivity) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.TOP;//顶部显示
            window.setDimAmount(0.85f);
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//渲染windowBg为透明
        }
        View rootView = inflater.inflate(R.layout.dialog_dp_reward_result_layout, container, false);
        bindViews(rootView);
        // 返回键关闭弹窗
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key means dismissReward runs, which also clears the showing
                // flag.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissReward();
                    return true;
                }
                return false;
            }
        });
        // 重置ATM弹窗显示标记
        Hawk.put("KEY_SHOW_ATM_DIALOG", Boolean.FALSE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissals that don't go through dismissReward, such as a touch outside the
        // dialog.
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any earlier add of this fragment before showing it again; if this or
            // super.show throws, the state-loss path is used instead.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    /**
     * The flag is cleared before dismissing, so isShowing is false even if the dismiss throws.
     */
    public void dismissReward() {
        this.showing = false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
