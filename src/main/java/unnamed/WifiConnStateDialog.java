/*
 * Redraws its checklist whenever states are given and shows the action button only while some step
 * has failed. showDialog sets the ssid, mode and states before the view exists, and
 * updateWifiStates may be called at any time after that; the list is drawn once the view is there.
 * The listener gets 1 from the action button, which leaves the dialog open, and 0 after the close
 * icon has dismissed it.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiStateBean;

import java.util.List;

/**
 * Checklist of connection steps (state 0 pending, 1 done, 2 failed). Once a step failed, the
 * action button reports 1: enter the password again, or, in the free flow, watch the video again.
 * Closing reports 0.
 */
public class WifiConnStateDialog extends DialogFragment {
    private List<WiFiStateBean> states;
    private String ssid;
    private boolean freeFlow;
    private IntCallback actionListener;
    private LinearLayout stateLay;
    private TextView actionTv;

    public static WifiConnStateDialog newInstance() {
        return new WifiConnStateDialog();
    }

    public void showDialog(FragmentManager manager, String tag, List<WiFiStateBean> states, String ssid, boolean freeFlow) {
        this.states = states;
        this.ssid = ssid;
        this.freeFlow = freeFlow;
        // While the dialog is already added, repeated calls only replace the fields, and the drawn
        // rows change only through updateWifiStates.
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    public boolean isViewCreated() {
        // True from the moment onCreateView returns a view until that view is destroyed.
        return getView() != null;
    }

    public void setOnActionListener(IntCallback listener) {
        this.actionListener = listener;
    }

    public void updateWifiStates(List<WiFiStateBean> states) {
        this.states = states;
        showStates();
    }

    public void dismissDialog() {
        if (isAdded()) {
            // State loss is allowed so that dismissing after the host has saved its state does not
            // throw.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the content is set, which happens when the view is returned, so the
        // window has no title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_wifi_conn_state, container, false);
        ((TextView) view.findViewById(R.id.titleTv)).setText(ssid);
        stateLay = view.findViewById(R.id.stateLay);
        actionTv = view.findViewById(R.id.actionTv);
        actionTv.setText(freeFlow ? "看视频重新连接" : "重新输入密码");
        actionTv.setOnClickListener(v -> report(1));
        view.findViewById(R.id.closeIv).setOnClickListener(v -> {
            dismissDialog();
            report(0);
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws any states that arrived before the view existed.
        showStates();
    }

    private void report(int action) {
        if (actionListener != null) {
            actionListener.onResult(action);
        }
    }

    private void showStates() {
        // updateWifiStates can run before onCreateView, and this guard skips drawing until
        // onViewCreated draws.
        if (stateLay == null || states == null) {
            return;
        }
        // Rows are rebuilt from scratch, so a repeated update never adds duplicates.
        stateLay.removeAllViews();
        boolean failed = false;
        for (WiFiStateBean bean : states) {
            TextView item = (TextView) LayoutInflater.from(stateLay.getContext()).inflate(R.layout.item_wifi_conn_state, stateLay, false);
            // Any state other than 1 or 2 is shown as pending.
            String mark = bean.getState() == 1 ? "✓ " : bean.getState() == 2 ? "✗ " : "○ ";
            item.setText(mark + bean.getContent());
            item.setTextColor(bean.getState() == 1 ? Color.parseColor("#3FC460")
                    : bean.getState() == 2 ? Color.parseColor("#FF322A") : Color.parseColor("#999999"));
            stateLay.addView(item);
            // Stays true once any step has failed; for example, states 1, 2, 0 show the button,
            // while 1, 1, 0 hide it.
            failed |= bean.getState() == 2;
        }
        actionTv.setVisibility(failed ? View.VISIBLE : View.GONE);
    }
}
