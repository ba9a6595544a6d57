/*
 * Dialog that counts down from a given time and closes itself when the count ends or the close
 * button is tapped. showDialog stores the time and type before showing, and initView reads them,
 * so it has to be used instead of plain show.
 */
package unnamed;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Shows the time left before a limited reward (limited sign video, lucky red packet) can be claimed; it closes when
 * the time is up (the header claims it then).
 */
public class CountDownDialog extends BaseDialogFragment {
    private long remainTime;
    private String type;
    private CountDownTimer timer;

    public static CountDownDialog newInstance() {
        CountDownDialog fragment = new CountDownDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void showDialog(FragmentManager manager, String tag, long remainTime, String type) {
        this.remainTime = remainTime;
        this.type = type;
        show(manager, tag);
    }

    /**
     * The end of the countdown is claimed by the header, so nothing is reported back.
     */
    public void setCallback(ItemCallback<Long> callback) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_count_down;
    }

    /**
     * The title depends on type: "limitSqhb" gets the red packet countdown text, and any other
     * value, null included, gets the limited one.
     */
    @Override
    protected void initView(View layout) {
        ((TextView) layout.findViewById(R.id.titleTv)).setText("limitSqhb".equals(type)
                ? R.string.rewards_count_down_sqhb : R.string.rewards_count_down_limit);
        final TextView timeTv = layout.findViewById(R.id.timeTv);
        closeBtn = layout.findViewById(R.id.closeIv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        setLoadingState(false);
        // Ticks once a second and shows the whole seconds left as mm:ss: 125000 ms shows 02:05.
        // Minutes are not capped, so 3725 s shows 62:05.
        timer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long s = millisUntilFinished / 1000;
                timeTv.setText(String.format("%02d:%02d", s / 60, s % 60));
            }

            @Override
            public void onFinish() {
                // The end of the count uses the same dismiss(true) as the close button.
                dismiss(true);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops later ticks from writing to the destroyed view and keeps onFinish from
        // dismissing again.
        timer.cancel();
    }
}
