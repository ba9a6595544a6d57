/*
 * Shows an inflated layout as a small floating window that the user can drag, that slides to the
 * nearest side of the screen on release, and that posts a FloatWindowEvent on EventBus when
 * tapped. The window goes into the host Activity's window or, for any other context, into a system
 * overlay. The constructor inflates the view, adds it to the window and starts an orientation
 * listener that turns the content in 90-degree steps. Dragging and snapping both write the shared
 * layoutParams. Snapping runs on a background thread that moves x step by step and posts each
 * window update back to the view's thread until the moving flag clears. destroy stops the sensor
 * listener and animator and takes the window away, and setVisibility adds or removes the window
 * rather than hiding this view.
 */
package com.garrilix.wifi.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class FloatOpenPreView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "FloatOpenPreView";
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    /**
     * lastX and lastY hold the latest raw touch point, and downX and downY hold the point where
     * the press began; the distance between them decides whether a gesture is a drag or a tap.
     */
    private float lastX,lastY;
    private int screenWidth;
    private float downX,downY;
    /**
     * Written by the UI thread and by the snap thread; clearing it ends the snap loop after its
     * current step.
     */
    private boolean moving;
    /**
     * Pixels added to layoutParams.x per snap step, negative toward the left edge; the shared
     * runnable reads it again on every pass.
     */
    private int moveStep;
    private Runnable moveRunnable;

    /**
     * Last orientation bucket applied (0, 90, 180 or 270); it starts at 0, so a first upright
     * reading starts no animation.
     */
    private int orientation;
    private OrientationEventListener orientationListener;
    private ObjectAnimator rotationAnimator;

    /**
     * isAttachedToWindow exists only from API 19 on, hence the annotation.
     */
    @TargetApi(19)
    private boolean isViewAttached(){
        return rootView.isAttachedToWindow();
    }

    private void rotateRootView(int orientation){
        if (rootView == null){
            return;
        }
        // Only a change of bucket starts an animation; the target rotation is the negative of the
        // device orientation modulo 360, so 90 gives -90 and 270 gives 90, each reached in 300 ms
        // from the current rotation.
        if (this.orientation != orientation){
            LogUtils.debug(TAG,"onOrientationChanged==="+orientation);
            this.orientation = orientation;
            if (orientation == 90){
                rotationAnimator = ObjectAnimator.ofFloat(rootView,"rotation",-90);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            }else if (orientation == 180){
                rotationAnimator = ObjectAnimator.ofFloat(rootView,"rotation",180);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            }else if (orientation == 270){
                rotationAnimator = ObjectAnimator.ofFloat(rootView,"rotation",90);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            }else{
                rotationAnimator = ObjectAnimator.ofFloat(rootView,"rotation",0);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            }
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    private void addToWindow(){
        if (rootView == null){
            return;
        }
        screenWidth = ScreenUtils.getScreenWidth(context);

        // New params on every call, so each add resets the position.
        layoutParams = new WindowManager.LayoutParams();
        // An Activity context puts the view in that Activity's own window as an application
        // window; any other context needs a system overlay type picked by SDK level.
        if (context instanceof Activity){
            windowManager = ((Activity)context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }else{
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android8.0+系统不允许使用TYPE_TOAST和TYPE_PHONE
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                //7.0以上属性设置
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                //19及以上使用TYPE_TOAST
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        // Starts at x = screenWidth, the same value the snap uses as the right edge, and a quarter
        // of the way down the screen.
        layoutParams.x = screenWidth;
        layoutParams.y = ScreenUtils.getScreenHeight(context)/4;
        //窗口的宽和高
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Measuring once with no constraints gives measured width and height, which the touch
        // handler needs to center the window on the finger.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

        // A failed add is only logged; the touch and click listeners below are still set.
        try{
            LogUtils.info(TAG,"initView addView mRootLay ");
            windowManager.addView(rootView,layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }

        rootView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float curX = event.getRawX();
                float curY = event.getRawY();
                // Every event recomputes a position centered on the finger and 25 px higher (raw x
                // 500 with a measured width of 120 gives x = 440), but only a MOVE beyond the
                // threshold applies it.
                layoutParams.x = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - rootView.getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = curX;
                        lastY = curY;
                        downX = curX;
                        downY = curY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //如果移动过程中，平移的位置很小不用更新位置
                        lastX = curX;
                        lastY = curY;
                        // While the finger stays within 20 px of the press point on both axes the
                        // window does not move, so jitter during a tap is ignored.
                        if(Math.abs(lastX-downX) > 20 || Math.abs(lastY-downY) > 20){
                            if (!isViewAttached()){
                                // updateViewLayout needs an attached view, so a detached one is
                                // added first.
                                windowManager.addView(rootView,layoutParams);
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);// 刷新窗口
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //移动距离较大时松手贴边
                        if(!(Math.abs(lastX-downX) < 20 && Math.abs(lastY-downY) < 20)){
                            moveToEdge((int) curX);
                            // The window followed the finger, so the view is still pressed; a
                            // cancel ends the drag without a click.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run, which turns a tap into
                // an onClick call.
                return false;
            }
        });
        rootView.setOnClickListener(this);
    }

    private void setupView(Context context) {
        this.context = context;
        if (context == null){
            return;
        }
        // Inflated without a parent because the window is its only container; this FrameLayout
        // never gets it as a child.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_open_pre_view,null);
        this.addToWindow();

        orientationListener = new OrientationEventListener(this.context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                // -1 is reported when the device lies flat; it is treated as upright.
                if (rotation == -1){
                    rotation = 0;
                }
                int orientation = 0;
                // Readings strictly inside 45-135, 135-225 and 225-315 map to 90, 180 and 270;
                // everything else, including the exact values 45, 135, 225 and 315, maps to 0.
                if ((rotation <= 315) && (rotation >= 45)) {
                    if ((rotation > 45) && (rotation < 135)) {
                        orientation = 90;
                    } else if ((rotation > 135) && (rotation < 225)) {
                        orientation = 180;
                    } else if ((rotation > 225) && (rotation < 315)) {
                        orientation = 270;
                    }
                }

                rotateRootView(orientation);
            }
        };
        // Without a usable sensor the listener stays off and the content keeps a rotation of 0.
        if (orientationListener.canDetectOrientation() == true) {
            LogUtils.debug(TAG, "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.debug(TAG, "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    private void moveToEdge(final int startX) {
        // Direction follows the release point: with screenWidth 1080, a release at 300 gives -80,
        // so x steps 240, 160, 80, 0 and stops after three passes of about 10 ms each.
        if (startX < screenWidth / 2) {
            moveStep = -80;
        } else {
            moveStep = 80;
        }
        moving = true;
        // The runnable is built once, and every call starts a new thread that runs it.
        if (moveRunnable == null){
            moveRunnable = new Runnable() {
                @Override
                public void run() {
                    while (moving){
                        layoutParams.x += moveStep;
                        // Clamping to 0 or to screenWidth ends the loop exactly at the edge.
                        if(layoutParams.x <= 0){
                            layoutParams.x = 0;
                            //停止移动
                            moving = false;
                        }else{
                            if(layoutParams.x >= screenWidth){
                                layoutParams.x = screenWidth;
                                moving = false;
                            }
                        }

                        if (!isViewAttached()){
                            windowManager.addView(rootView,layoutParams);
                        }
                        // The loop, its sleeps and the position changes stay on the background
                        // thread; only the window update is posted to the view's thread.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                // 刷新移动; skipped once removeFromWindow has taken the window away
                                if (windowManager != null) {
                                    windowManager.updateViewLayout(rootView, layoutParams);
                                }
                            }
                        });
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }


        new Thread(moveRunnable).start();
    }

    /**
     * Clearing moving ends any running snap loop. Only a view that was added (it then has a
     * parent) is removed. Nulling windowManager makes a second call do nothing, and addToWindow
     * fetches it again.
     */
    public void removeFromWindow(){
        moving = false;//停止移动
        if (windowManager != null && rootView != null){
            if (rootView.getParent() != null){
                windowManager.removeViewImmediate(rootView);
            }
            windowManager = null;
        }
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new FloatWindowEvent());
    }

    @Override
    public void setVisibility(int visibility) {
        // The visibility of this FrameLayout itself is left as it is; VISIBLE runs addToWindow
        // again, which rebuilds the params so the window reappears at the right edge a quarter of
        // the way down, and any other value removes the window.
        if (visibility == VISIBLE) {
            this.addToWindow();
        } else {
            this.removeFromWindow();
        }
    }

    /**
     * The listener and the animator are stopped first, so no new rotation starts on a view that is
     * leaving the window; a failure while removing is only logged.
     */
    public void destroy(){
        if (orientationListener != null){
            orientationListener.disable();
            orientationListener = null;
        }
        if (rotationAnimator != null){
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        try{
            this.removeFromWindow();
            LogUtils.info(TAG,"onDestroy removeView mRootLay ");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }
}
