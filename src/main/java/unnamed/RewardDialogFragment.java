/*
 * A reward popup dialog fragment. It shows a Lottie animation at the top of a transparent window
 * over a dim of 0.85. Tapping the animation calls the listener's onConfirm and then closes. The
 * back key also closes it. The active flag is true from view creation until closeDialog or
 * dismissal. Each time the view is created, false is stored under a Hawk key. show first removes
 * this fragment from the manager. If showing throws, it falls back to adding itself with a commit
 * that allows state loss.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class RewardDialogFragment extends DialogFragment implements View.OnClickListener {

    private LottieAnimationView animationView;
    private Dialog dialog;
    private Activity activity;
    private ClickListener clickListener;

    private boolean active;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static RewardDialogFragment newInstance() {
        RewardDialogFragment fragment = new RewardDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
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
        // The window setup is skipped when the fragment has no dialog or is not attached to an
        // activity.
        if (null != dialog && null != activity) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Pins the dialog to the top of the screen. The transparent background lets only the
            // inflated layout show.
            lp.gravity = Gravity.TOP;
            window.setDimAmount(0.85f);
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View convertView = inflater.inflate(R.layout.dialog_dp_reward_layout, container, false);
        initViews(convertView);
        // Routes the back key through closeDialog so active is cleared. Returning true stops the
        // default back handling; other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
        Hawk.put("KEY_SHOW_ATM_DIALOG", false);
        return convertView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissals that bypass closeDialog, such as touching outside the dialog.
        active = false;
    }

    private void initViews(View convertView) {
        // Runs before active is set. Errors inside it are caught, so they never stop the view
        // setup.
        hideTitleDivider();
        active = true;
        animationView = convertView.findViewById(R.id.animation);
        animationView.setOnClickListener(this);

    }

    private void hideTitleDivider() {
        if (dialog == null) return;
        try {
            // Looks up the platform title divider by name. If it is absent, findViewById returns
            // null and the resulting exception is caught below.
            int usDividerId = dialog.getContext().getResources().getIdentifier(
                    "android:id/titleDivider", null, null);
            View divider = dialog.findViewById(usDividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any earlier add of this instance before showing again. commit throws after
            // the state is saved, which sends control to showSafely.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    /**
     * Sets the DialogFragment flags mDismissed and mShownByMe, as super.show would, through
     * reflection. A failure on either is only logged. Then it adds the fragment with
     * commitAllowingStateLoss, which also works after onSaveInstanceState.
     */
    public void showSafely(FragmentManager manager, String tag) {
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

    public boolean isActive() {
        return active;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the animation view is handled. The listener runs before the dialog closes.
        switch (v.getId()) {
            case R.id.animation:
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
                closeDialog();
                break;
        }
    }

    public void closeDialog() {
        // Cleared before dismissing, so isActive returns false even if the dismiss throws.
        active = false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
