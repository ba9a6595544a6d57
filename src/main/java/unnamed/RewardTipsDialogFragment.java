/*
 * Shows a non-cancelable tip dialog pinned to the top of the window, with title and text chosen by
 * a status code, and closes it by itself about 1.5 seconds after its view is created. bindViews
 * reads the status set by showWithStatus when the view is inflated, so the status must be set
 * before the show. dismissDialog and onDismiss keep the showing flag current. When the normal show
 * throws, the fragment is added directly instead.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.DisplayUtils;
import com.garrilix.wifi.R;

import java.lang.reflect.Field;

public class RewardTipsDialogFragment extends DialogFragment implements View.OnClickListener {

    private FragmentActivity activity;
    private View rootView;
    private CountDownTimer countDownTimer;

    private TextView titleView;
    private TextView descView;

    private DismissListener listener;
    /**
     * True from view binding until dismissDialog or onDismiss; isShowing reads it.
     */
    private boolean showing;
    /**
     * Guards startTimer, so a second view creation does not start a second countdown while one is
     * running.
     */
    private boolean timerRunning;
    /**
     * Selects the texts in bindViews; it is 0 until showWithStatus sets it.
     */
    private int status;

    public static RewardTipsDialogFragment newInstance() {
        RewardTipsDialogFragment fragment = new RewardTipsDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void startTimer() {
        if (timerRunning) {
            return;
        }
        stopTimer();
        timerRunning = true;
        // Runs 1500 ms in total with 1000 ms ticks. onTick is empty, so the only effect is
        // onFinish closing the dialog at the end.
        countDownTimer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismissDialog();
                stopTimer();
            }
        };
        countDownTimer.start();
    }

    private void stopTimer() {
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void bindViews(View rootView) {
        showing = true;
        titleView = rootView.findViewById(R.id.title);
        descView = rootView.findViewById(com.garrilix.wifi.R.id.desc);
        ImageView imageView = rootView.findViewById(R.id.image);
        int status = this.status;

        // Only statuses 2, 4 and 5 set texts; any other value keeps what the layout defines.
        if (status == 2) {
            titleView.setText("测速中");
            descView.setText("正在测速中，观看视频等待一下...");
        } else if (status == 4) {
            titleView.setText("降温中");
            descView.setText("正在关闭后台运行软件，观看视频等待一下...");
        } else if (status == 5) {
            titleView.setText("扫描中");
            descView.setText("正在扫描设备，观看视频等待一下...");
        }
    }


    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Writes DialogFragment's private mDismissed and mShownByMe fields through reflection,
     * matching what a normal show sets. It then adds the fragment with commitAllowingStateLoss, so
     * the add does not throw after state is saved. If a field is not found, the error is printed
     * and the add still goes ahead.
     */
    public void showFallback(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void dismissDialog() {
        showing = false;
        // The listener runs before the timer stops and the dismiss is requested. An exception from
        // dismissAllowingStateLoss is printed and swallowed.
        if (this.listener != null) {
            listener.onDismiss();
        }
        stopTimer();
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        activity = getActivity();
        Window window = dialog.getWindow();
        // Window setup is skipped when there is no activity or window, but the content is still
        // inflated and the timer still starts.
        if (activity != null && window != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setAttributes(params);
            window.setDimAmount(0.8f);
            window.setBackgroundDrawable(new ColorDrawable(0));
            DisplayUtils.adapt(AppApplication.getInstance(), activity);
        }

        rootView = inflater.inflate(com.garrilix.wifi.R.layout.dialog_reward_tips, container, false);
        bindViews(rootView);
        // Returning true for BACK consumes the key. With cancelable and touch-outside off, the
        // dialog closes only through the timer or dismissDialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // A countdown starts on each view creation unless one is already running.
        startTimer();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears showing when the dialog is dismissed by a path other than dismissDialog; the
        // listener is not called on this path.
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment first so that an earlier add of the same instance does not
            // block showing it again. An exception from either step switches to showFallback.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showFallback(manager, tag);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * dialog is used as the fragment tag, and action becomes the status that bindViews reads.
     */
    public void showWithStatus(FragmentManager fragmentManager, String dialog, int action) {
        this.status = action;
        this.show(fragmentManager,dialog);
    }


    @Override
    public void onClick(View v) {

    }
}
