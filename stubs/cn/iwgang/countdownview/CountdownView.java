// Stand-in for the iwgang CountdownView library: only the members this app calls.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    private CountDownTimer timer;
    private long remainTime;
    private long interval = 1000;
    private OnCountdownEndListener endListener;
    private OnCountdownIntervalListener intervalListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millisecond) {
        if (millisecond <= 0) {
            return;
        }
        stop();
        remainTime = millisecond;
        show();
        timer = new CountDownTimer(millisecond, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                show();
                if (intervalListener != null) {
                    intervalListener.onInterval(CountdownView.this, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                remainTime = 0;
                show();
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
            }
        }.start();
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Always shows hh:mm:ss as plain TextView text, rounding part seconds up (1001 ms gives
     * 00:00:02), unlike the library's CountdownView, which draws its own configurable time format.
     */
    private void show() {
        long seconds = (remainTime + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        endListener = listener;
    }

    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        this.interval = interval;
        intervalListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }
}
