/*
 * Displays the gold given through setGold and, when asked, a withdraw tip. setGold must run before
 * the view is built, because initView reads those fields and they are not kept in the arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RefreshHomeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows gold that was just granted ("+N"); closing it asks the page it came from (from) to refresh.
 */
public class ShowGoldDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private String gold;
    private int from;
    private boolean nextWithdraw;

    public static ShowGoldDialogFragment newInstance() {
        ShowGoldDialogFragment fragment = new ShowGoldDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setGold(String gold, int from, boolean nextWithdraw) {
        this.gold = gold;
        this.from = from;
        this.nextWithdraw = nextWithdraw;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_show_gold;
    }

    @Override
    protected void initView(View layout) {
        ((TextView) layout.findViewById(R.id.goldTv)).setText(getString(R.string.rewards_gold_add, gold));
        layout.findViewById(R.id.withdrawTipsTv).setVisibility(nextWithdraw ? View.VISIBLE : View.GONE);
        closeBtn = layout.findViewById(R.id.closeIv);
        closeBtn.setOnClickListener(this);
        // The close icon and the OK button share onClick, so either one posts the refresh.
        layout.findViewById(R.id.okBtn).setOnClickListener(this);
        setLoadingState(false);
    }

    @Override
    public void onClick(View v) {
        // Posted on the default EventBus before dismissing, carrying from unchanged.
        EventBus.getDefault().post(new RefreshHomeEvent(true, from));
        dismiss(true);
    }
}
