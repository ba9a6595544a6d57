/*
 * Vertical pull-to-refresh container that holds one content view plus an inflated indicator with a
 * progress bar. onInterceptTouchEvent claims a downward drag past touch slop only when the content
 * cannot scroll up and no refresh is running. onTouchEvent then turns half the finger travel into
 * a damped offset that moves both views together. Releasing beyond refreshTriggerOffset animates
 * to finalOffset and calls the listener; otherwise both views animate back to the top. Offsets are
 * applied with offsetTopAndBottom and cached in currentTargetOffsetTop, which onLayout reuses so a
 * relayout keeps the pulled position. setRefreshing and setRefreshingWithNotify drive the same
 * animations from code.
 */
package com.garrilix.base;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garrilix.wifi.R;

public class PullRefreshLayout extends ViewGroup {

    /**
     * Means no pointer is being tracked; it is checked before reading pointer coordinates.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Content view, chosen by ensureTarget as the last child other than refreshView. It stays null
     * until such a child exists.
     */
    private View target;
    private ProgressBar progressBar;
    private RelativeLayout refreshView;
    /**
     * Child index of refreshView, recomputed in each onMeasure. A value of -1 makes
     * getChildDrawingOrder keep the natural order.
     */
    private int refreshViewIndex;

    /**
     * Extra downward shift of the indicator; with 0, its bottom edge rests at the layout's top.
     */
    private int progressViewOffset = 0;
    /**
     * Pull distance, in px of halved finger travel, beyond which a release starts a refresh (64
     * dp). startTriggerOffset (30 dp) is where the progress bar begins to grow.
     */
    private int refreshTriggerOffset;
    private int startTriggerOffset;

    // 0 released, 1 pulled past the refresh trigger, 2 refreshing, 3 pulling below the trigger
    private int state = 3;
    private int animationDuration;
    private int touchSlop;
    /**
     * Id of the pointer whose Y drives the drag; it moves to another pointer when this one lifts.
     */
    private int activePointerId;
    private int refreshViewHeight;
    private float initialDownY;
    /**
     * Cached target.getTop(), updated after every offset change and at the end of each animation.
     * The drag math and onLayout read it as the current pull offset.
     */
    private int currentTargetOffsetTop;
    /**
     * Offset captured when an animation starts; both animations interpolate from it.
     */
    private int animationStartOffset;

    private boolean isDragging;
    /**
     * Whether reaching the refresh position should call the listener; set by each
     * setRefreshingWithNotify call that changes state.
     */
    private boolean notifyOnRefresh;

    private OnRefreshListener refreshListener;

    /**
     * Runs on refreshView but applies no transformation. Each frame instead moves both views
     * through setAnimationProgress.
     */
    private final Animation toStartAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            setAnimationProgress(interpolatedTime);
        }
    };

    private final Animation toRefreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            final int endTarget = finalOffset;
            // Moves from animationStartOffset to finalOffset, then subtracts target.getTop() to
            // get the relative delta that offsetTopAndBottom needs. For example, start 20, final
            // 64, time 0.5 and current top 30 give 20 + 22 - 30 = 12.
            final int targetTop = (animationStartOffset + (int) ((endTarget - animationStartOffset) * interpolatedTime)) - target.getTop();

            setTargetOffsetTopAndBottom(targetTop, false);
        }
    };

    private Animation.AnimationListener refreshAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            refreshView.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // If refreshing was turned off while the views were moving to the refresh position,
            // the indicator is hidden and the return animation starts at once.
            if (isRefreshing) {
                // The listener fires only when the move was started with notify, so
                // setRefreshing(true) from code does not call back.
                if (notifyOnRefresh && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                refreshView.setVisibility(GONE);
                animateToStart();
            }

            // Re-syncs the cached offset with the view after the last frame.
            currentTargetOffsetTop = target.getTop();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private Animation.AnimationListener toStartAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hidden only after the views are back at the top.
            refreshView.setVisibility(GONE);

            currentTargetOffsetTop = target.getTop();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private Interpolator decelerateInterpolator = new DecelerateInterpolator(2f);

    /**
     * Called once the content reaches the refresh position after a refresh started with notify.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        refreshTriggerOffset = dpToPx(64);
        // The resting offset while refreshing equals the trigger distance.
        finalOffset = refreshTriggerOffset;
        startTriggerOffset = dpToPx(30);


        // Inflated without a parent; its height comes from refreshViewHeight in onMeasure. It is
        // added as a child here, in the constructor.
        refreshView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.base_pull_to_refresh, null);
        progressBar = refreshView.findViewById(R.id.refresh_loading);
        refreshViewHeight = dpToPx(60);
        refreshView.setVisibility(GONE);
        addView(refreshView);
        setWillNotDraw(false);
        // Needed for getChildDrawingOrder to be used at all, which is what draws refreshView last.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Keeps the first target it finds; otherwise the loop assigns each non-indicator child in
     * turn, so the last one wins.
     */
    private void ensureTarget() {
        if (target != null) {
            return;
        }

        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != refreshView) {
                    target = child;
                }
            }
        }
    }

    private void animateToRefreshPosition() {
        animationStartOffset = currentTargetOffsetTop;
        toRefreshAnimation.reset();
        toRefreshAnimation.setDuration(animationDuration);
        toRefreshAnimation.setInterpolator(decelerateInterpolator);
        toRefreshAnimation.setAnimationListener(refreshAnimationListener);
        // Cancels any running animation on the indicator before the shared Animation object is
        // reused.
        refreshView.clearAnimation();
        refreshView.startAnimation(toRefreshAnimation);
    }

    private void animateToStart() {
        animationStartOffset = currentTargetOffsetTop;
        toStartAnimation.reset();
        toStartAnimation.setDuration(animationDuration);
        toStartAnimation.setInterpolator(decelerateInterpolator);
        toStartAnimation.setAnimationListener(toStartAnimationListener);
        refreshView.clearAnimation();
        refreshView.startAnimation(toStartAnimation);
    }

    /**
     * Scale grows linearly from 1.0 at startTriggerOffset to 1.8 at refreshTriggerOffset and stays
     * at 1.8 above that. At density 1 (30 and 64 px), a pull of 47 gives 1 + 0.8 × 17 / 34 = 1.4.
     */
    private void updateProgressScale(float scaledDy) {
        if (scaledDy > refreshTriggerOffset) {
            progressBar.setScaleX(1.8f);
            progressBar.setScaleY(1.8f);
        } else if (scaledDy > startTriggerOffset) {
            final float scale = 1.0f
                    + (1.8f - 1.0f)
                    * (scaledDy - startTriggerOffset)
                    / (refreshTriggerOffset - startTriggerOffset);
            progressBar.setScaleX(scale);
            progressBar.setScaleY(scale);
        } else {
            progressBar.setScaleX(1.0f);
            progressBar.setScaleY(1.0f);
        }
    }

    /**
     * The cast truncates, so fractional pixel sizes round down.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Returns the smallest entry, or 0 for a null or empty array. The i == 0 test seeds the
     * minimum with the first value, so {3, -1, 5} gives -1.
     */
    private int getMinValue(int[] values) {
        int minValue = 0;

        if (null != values && values.length > 0) {
            for (int i = 0; i < values.length; ++i) {
                if (i == 0 || values[i] < minValue) {
                    minValue = values[i];
                }
            }
        }
        return minValue;
    }

    private float getPointerY(MotionEvent ev, int id) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        // A return of -1 means the pointer id is not in this event; callers treat -1 as that case.
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    private void setAnimationProgress(float progress) {
        // Goes from animationStartOffset down to 0 as progress runs from 0 to 1, expressed as a
        // delta against the current top. For example, start 64, progress 0.25 and top 64 give 64 -
        // 16 - 64 = -16.
        final int targetTop = animationStartOffset - (int)(animationStartOffset * progress) - target.getTop();

        setTargetOffsetTopAndBottom(targetTop, false);
    }

    /**
     * Shifts content and indicator by the same amount so they move together, then re-caches the
     * offset. bringToFront moves refreshView to the last child slot, and invalidate runs only
     * below API 11 when requested.
     */
    private void setTargetOffsetTopAndBottom(int offset, boolean requiresUpdate) {
        Log.i("setTargetOffsetTop:", "offset:" + offset);
        target.offsetTopAndBottom(offset);
        refreshView.bringToFront();
        refreshView.offsetTopAndBottom(offset);
        currentTargetOffsetTop = target.getTop();
        if (requiresUpdate && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        // When the tracked finger lifts, tracking switches to index 0, or to index 1 if index 0
        // lifted. initialDownY is kept, so the distance is still measured from the original down
        // point.
        if (pointerId == activePointerId) {
            // This was our active pointer going up; choose a new active pointer.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    private boolean canChildScrollUp() {
        // Below API 14 the check depends on the view type: lists use the first visible position or
        // a first child above the top padding, and other views use scrollY. From API 14 on, the
        // view is asked whether it can scroll up (direction -1).
        if (Build.VERSION.SDK_INT < 14) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else if (target instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) target;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int mFirstVisibleItemPosition = 0;

                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
                    mFirstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager1 = ((LinearLayoutManager) layoutManager);
                    mFirstVisibleItemPosition = layoutManager1.findFirstVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager = ((StaggeredGridLayoutManager) layoutManager);
                    // The array is sized by the value from getColumnCountForAccessibility; the
                    // smallest first-visible position across those entries decides.
                    int[] lastPositions = new int[mStaggeredGridLayoutManager.getColumnCountForAccessibility(null, null)];
                    mStaggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions);
                    mFirstVisibleItemPosition = getMinValue(lastPositions);

                }

                return recyclerView.getChildCount() > 0
                        && (mFirstVisibleItemPosition > 0 || recyclerView.getChildAt(0)
                        .getTop() < recyclerView.getPaddingTop());
            } else {
                return target.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }

    /**
     * Only state 3 has an effect: the bar's animation is cleared, its scale is set from the pull,
     * and state is recorded. Other values are ignored.
     */
    private void updateStateWithScale(int tempState, float scaledDy) {
        if (tempState == 3) {
            progressBar.clearAnimation();
            updateProgressScale(scaledDy);
            state = tempState;
        }
    }

    /**
     * Keeps refreshView on top. The last drawing slot returns refreshViewIndex, and slots from
     * that index onward shift by one to skip it. With three children and refreshView at 0, slots
     * 0, 1, 2 draw children 1, 2, 0.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (refreshViewIndex < 0) {
            return i;
        } else if (i == childCount - 1) {
            return refreshViewIndex;
        } else if (i >= refreshViewIndex) {
            return i + 1;
        } else {
            return i;
        }
    }

    private int finalOffset;
    private boolean isRefreshing;

    /**
     * Offset at which the content rests while refreshing.
     */
    public int getFinalOffset() {
        return finalOffset;
    }

    public void setRefreshingWithNotify(boolean refreshing, boolean notify) {
        // Does nothing when already in the requested state. Otherwise it records the notify choice
        // and animates to finalOffset or back to 0; ensureTarget makes sure target is set even
        // before the first measure.
        if (isRefreshing != refreshing) {
            notifyOnRefresh = notify;

            ensureTarget();

            isRefreshing = refreshing;
            if (isRefreshing) {
                animateToRefreshPosition();
            } else {
                animateToStart();
            }
        }
    }

    /**
     * Scale per state: 1.8 for 1, and 1.0 for 0 and 2. Any other value is only recorded, and a
     * repeat of the current state does nothing.
     */
    public void setRefreshState(int tempState) {
        if (state != tempState) {
            if (tempState == 0) {
                progressBar.setScaleX(1.0f);
                progressBar.setScaleY(1.0f);
            } else if (tempState == 1) {
                progressBar.setScaleX(1.8f);
                progressBar.setScaleY(1.8f);
            } else if (tempState == 2) {
                progressBar.setScaleX(1.0f);
                progressBar.setScaleY(1.0f);
            }
            state = tempState;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are never claimed while disabled, while refreshing, or while the content can
        // still scroll up, so normal scrolling keeps working.
        if (!isEnabled() || canChildScrollUp() || isRefreshing) {
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Moves by zero; the effect is to bring refreshView to the front and re-cache the
                // current top.
                setTargetOffsetTopAndBottom(0, true);
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isDragging = false;
                final float initialDownY = getPointerY(ev, activePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                this.initialDownY = initialDownY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER) {
                    return false;
                }

                final float y = getPointerY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }
                final float yDiff = y - this.initialDownY;
                // Only a downward move larger than touchSlop starts a drag; upward motion never
                // does.
                if (yDiff > touchSlop && !isDragging) {
                    isDragging = true;
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = INVALID_POINTER;
                break;
        }

        // Returning true takes the rest of the gesture away from the content and sends it to
        // onTouchEvent.
        return isDragging;
    }

    /**
     * Places the content over the padded area, shifted down by the cached offset. The indicator is
     * placed refreshViewHeight tall, ending at progressViewOffset plus that offset, so at rest it
     * spans -60 dp to 0, above the top.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (target == null) {
            return;
        }

        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getPaddingRight();
        final int bottom = getPaddingBottom();

        target.layout(left,
                top + currentTargetOffsetTop,
                left + width - right,
                top + height - bottom + currentTargetOffsetTop);

        refreshView.layout(left,
                -refreshViewHeight + progressViewOffset + currentTargetOffsetTop,
                left + width - right,
                progressViewOffset + currentTargetOffsetTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ensureTarget();
        if (target == null) {
            return;
        }

        // Both children get the exact padded width; the content also gets the exact padded height,
        // and the indicator refreshViewHeight.
        int widthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingRight() - getPaddingLeft(),
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        target.measure(widthSpec, heightSpec);
        refreshView.measure(widthSpec, MeasureSpec.makeMeasureSpec(refreshViewHeight, MeasureSpec.EXACTLY));
        // Recomputed here because bringToFront in setTargetOffsetTopAndBottom changes the child
        // order.
        refreshViewIndex = -1;
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == refreshView) {
                refreshViewIndex = index;
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        int pointerIndex;
        try {
            // Until a drag starts, each event passes through the intercept logic here as well, so
            // a drag can begin even when no child handled the down. Returning true for an enabled,
            // non-refreshing DOWN keeps later events coming.
            if (!isDragging && !onInterceptTouchEvent(event)) {
                return (action == MotionEvent.ACTION_DOWN && isEnabled() && !isRefreshing) || super.onTouchEvent(event);
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }
                    final float y = MotionEventCompat.getY(event, pointerIndex);
                    // The pull distance is half the finger travel; a pull above the starting point
                    // stops handling this event and returns false.
                    final float scaleDy = (y - initialDownY) * 0.5f;
                    float originalDragPercent = scaleDy / refreshTriggerOffset;
                    if (originalDragPercent < 0) {
                        return false;
                    }
                    float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
                    // Up to the trigger distance, the offset follows the pull. Past it, extra
                    // travel (capped at twice finalOffset) adds a damped amount of at most
                    // finalOffset. With both at 64, a pull of 128 gives tension 1, tensionPercent
                    // (0.25 - 0.0625) × 2 = 0.375, extraMove 48 and targetY 112.
                    float extraOS = Math.abs(scaleDy) - refreshTriggerOffset;

                    float slingshotDist = finalOffset;
                    float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                    float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
                    float extraMove = slingshotDist * tensionPercent * 2;

                    int targetY = (int) ((slingshotDist * dragPercent) + extraMove);

                    if (refreshView.getVisibility() != View.VISIBLE) {
                        refreshView.setVisibility(View.VISIBLE);
                    }
                    if (scaleDy > refreshTriggerOffset) {
                        setRefreshState(1);
                    } else {
                        updateStateWithScale(3, scaleDy);
                    }
                    // Passes the difference from the cached offset, because offsetTopAndBottom
                    // moves relative to the current position.
                    setTargetOffsetTopAndBottom(targetY - currentTargetOffsetTop, true);

                    break;

                case MotionEventCompat.ACTION_POINTER_DOWN:
                    // A new finger takes over, but initialDownY is kept, so the pull is measured
                    // from the new finger's Y to the original down point.
                    pointerIndex = MotionEventCompat.getActionIndex(event);
                    activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                    break;

                case MotionEventCompat.ACTION_POINTER_UP:
                    onSecondaryPointerUp(event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ignores a release when no pointer is tracked.
                    if (activePointerId == INVALID_POINTER) {
                        return false;
                    }

                    pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    final float position = MotionEventCompat.getY(event, pointerIndex);
                    final float overScrollTop = (position - initialDownY) * 0.5f;
                    isDragging = false;
                    // On release, more than the trigger distance of halved travel starts a refresh
                    // with notify and sets state 2. Anything less animates back and sets state 0.
                    if (overScrollTop > refreshTriggerOffset) {
                        setRefreshingWithNotify(true, true);
                        setRefreshState(2);
                    } else {
                        isRefreshing = false;
                        animateToStart();
                        setRefreshState(0);
                    }
                    activePointerId = INVALID_POINTER;
                    return false;
            }
        } catch (IllegalArgumentException e) {
            // A pointer index of -1, as findPointerIndex can return on release, makes getY throw.
            // That exception is logged, and the method then returns true.
            Log.e(PullRefreshLayout.class.getSimpleName(), e.getMessage());
        }

        return true;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Hides the indicator and stores the offset; the next onLayout uses the new position.
     */
    public void setProgressViewOffset(int offset) {
        refreshView.setVisibility(GONE);
        this.progressViewOffset = offset;
        refreshView.invalidate();
    }

    /**
     * Starts or stops refreshing from code without calling the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (isRefreshing != refreshing) {
            setRefreshingWithNotify(refreshing, false);
        }
    }
}
