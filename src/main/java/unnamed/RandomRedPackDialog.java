/*
 * Shows a dialog fragment with an open button and a close button and reports clicks to a
 * ClickListener; neither touching outside nor the back key dismisses it. Building the view hides
 * the close button and starts a 3.5 s CountDownTimer that reveals it, and closing cancels that
 * timer before dismissing. show removes the fragment and shows it normally. If that throws, it
 * falls back to showAllowingStateLoss, which sets DialogFragment's shown state through reflection
 * and commits while allowing state loss. isShown is true from view creation until dismissal.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

public class RandomRedPackDialog extends DialogFragment implements View.OnClickListener {
    private String tag = "RandomRedPackDialogFragment";
    private Activity activity;
    /**
     * Keeps startTimer from starting a second timer; cancelTimer clears it.
     */
    private boolean timerRunning;
    private CountDownTimer timer;
    private View closeView;
    private ClickListener listener;
    private boolean isShown;
    private Dialog dialog;

    private void dismissAndClose() {
        // Cancelling first stops a pending onFinish from touching closeView after the dialog is
        // gone.
        cancelTimer();
        dismissAllowingStateLoss();
        isShown = false;

    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        LogUtils.d(tag, "cancelTimerOut");
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 开启3.5秒之后显示关闭按钮
     */
    private void startTimer() {
        // Needs closeView from initViews, and leaves an already running timer alone.
        if (closeView == null) return;
        if (timerRunning) return;
        cancelTimer();
        timerRunning = true;
        closeView.setVisibility(View.INVISIBLE);
        // 3500 ms in total with 1000 ms ticks. The ticks do nothing; only onFinish matters.
        timer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                closeView.setVisibility(View.VISIBLE);
                // Resets timerRunning so a later startTimer can run again.
                cancelTimer();
            }
        };
        timer.start();

    }

    private void initViews(View rootView) {
        // Set when the view is built, before the dialog is actually on screen.
        isShown = true;
        closeView = rootView.findViewById(R.id.closeIv);
        View openView = rootView.findViewById(R.id.openIv);
        closeView.setOnClickListener(this);
        openView.setOnClickListener(this);
        //开启倒计时
        startTimer();

        //开启动画
        Animation openAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
        openView.setAnimation(openAnimation);

        // Every view creation also calls reloadInvalidVideo on the RewardVideoPresenter for the
        // host activity.
        RewardVideoPresenter.getInstance(activity).reloadInvalidVideo();
    }

    public static RandomRedPackDialog newInstance() {
        RandomRedPackDialog fragment = new RandomRedPackDialog();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Sets the same private flags DialogFragment.show sets (mDismissed false, mShownByMe
            // true). If a field is missing, the error is printed and the commit still happens.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike commit(), this does not throw after the host has saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception from the removal or the normal show, such as a commit after state was
            // saved, sends control to showAllowingStateLoss.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    public boolean isShown() {
        return isShown;
    }

    @Override
    public void onClick(View v) {
        // Close notifies the listener and then dismisses. Open only notifies, so the listener
        // decides whether to dismiss.
        switch (v.getId()) {
            case R.id.closeIv:
                if (listener != null) {
                    listener.onClose();
                }
                dismissAndClose();
                break;
            case R.id.openIv:
                if (listener != null) {
                    listener.onOpen();
                }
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
        dialog = getDialog();
        activity = getActivity();
        // Window setup is skipped when either the dialog or the activity is null; initViews still
        // runs.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // A fully transparent window background, so only the inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View rootView = inflater.inflate(R.layout.dialog_random_red_pack, container, false);
        initViews(rootView);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consumes the back key, adding to setCancelable(false) so the dialog stays
                    // up.
                    return true;//拦截返回键
                } else {
                    return false;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resets the flag however the dialog was dismissed.
        isShown = false;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onOpen();

        void onClose();

    }
}
