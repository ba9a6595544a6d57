/*
 * Subclasses supply a layout id and fill that layout in initView. onCreateView inflates it into a
 * FrameLayout and lays a centered ProgressBar over it, which stays visible until
 * setLoadingState(false). isShowing and dismissing follow the dialog's own lifecycle: show sets
 * the first, dismiss(boolean) sets the second, and onDismiss clears both and notifies the
 * DismissListener. Gold results from reward videos are routed to onFetchGoldSuccess and
 * onFetchGoldFail, which do nothing here until a subclass overrides them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garrilix.wifi.bean.RewardVideoParam;

/**
 * Dialog base: the layout of getLayoutId() as contentView over a loading indicator, showing state,
 * a dismiss listener, and the gold-fetch results (also those of a double-reward video).
 */
public abstract class BaseDialogFragment extends DialogFragment implements HomeFragmentCallback {

    protected String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach to the host activity and used as the Context for the views and the reward
     * presenter; it is null before attach.
     */
    protected Activity context;
    protected View contentView;
    protected ImageView closeBtn;
    protected boolean isShowing;
    protected boolean loadTtAd;
    protected String did;
    private boolean dismissing;
    /**
     * Null until onCreateView runs, which is why setLoadingState checks it first.
     */
    private ProgressBar loadingView;
    private DismissListener dismissListener;

    protected abstract int getLayoutId();

    protected abstract void initView(View layout);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before any content is set, so this comes before
        // the inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        // Inflated against the root for its layout params but not attached. It is then added
        // first, so the progress bar, added later, is drawn on top of it.
        contentView = inflater.inflate(getLayoutId(), root, false);
        root.addView(contentView);
        loadingView = new ProgressBar(context);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Runs after both views are in place, so subclasses can call setLoadingState inside
        // initView.
        initView(contentView);
        return root;
    }

    protected void setLoadingState(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set before the commit, so isShowing is true at once even though the fragment is only
        // added later.
        isShowing = true;
        dismissing = false;
        // An answer may come while the host is behind another screen: the dialog then shows on its return.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public boolean isShowing() {
        return isShowing;
    }

    public boolean isDismissing() {
        return dismissing;
    }

    public void dismiss(boolean allowStateLoss) {
        // Marks the close as in progress until onDismiss clears the flag.
        dismissing = true;
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both flags are reset here, whichever path closed the dialog.
        isShowing = false;
        dismissing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Plays a reward video for param; its gold result comes back as onFetchGoldSuccess/onFetchGoldFail.
     */
    protected void startRewardVideo(RewardVideoParam param) {
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(context);
        // The presenter is given the task's position, id and did, then a listener, all before
        // showRewardVideoCallback starts playback.
        presenter.setTaskInfo(param.getPosition(), param.getTaskId(), param.getDid());
        presenter.setListener(new TaskSource() {
            @Override
            public void onGoldReward(int gold, String tag) {
                // The tag is passed into the parameter that the hook names msg.
                onFetchGoldSuccess(gold, tag);
            }

            @Override
            public void onGoldFailed(String msg) {
                onFetchGoldFail(msg);
            }
        });
        presenter.showRewardVideoCallback(param.getType(), context);
    }

    @Override
    public void onFetchGoldSuccess(int gold, String msg) {
    }

    @Override
    public void onFetchGoldFail(String errMsg) {
    }
}
