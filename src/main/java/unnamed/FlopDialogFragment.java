/*
 * Shows the gold of one flopped card and passes its claim on through the event bus. Open it with
 * showFlop rather than show, because showFlop is the only place info is set and initView reads
 * info.getGold(). The get button posts a GoldEvent for the lucky-flop position. Both buttons then
 * close the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyFlopInfoData;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the gold of a flopped card; its get button asks the flop page for the gold dialog that claims it.
 */
public class FlopDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set only by showFlop, so initView depends on showFlop having been called first.
     */
    private LuckyFlopInfoData info;

    public static FlopDialogFragment newInstance() {
        FlopDialogFragment fragment = new FlopDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void showFlop(FragmentManager manager, String tag, LuckyFlopInfoData info) {
        this.info = info;
        show(manager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_flop;
    }

    @Override
    protected void initView(View layout) {
        ((TextView) layout.findViewById(R.id.flopGoldTv)).setText(getString(R.string.games_flop_gold, info.getGold()));
        closeBtn = layout.findViewById(R.id.closeIv);
        closeBtn.setOnClickListener(this);
        layout.findViewById(R.id.flopGetBtn).setOnClickListener(this);
        setLoadingState(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flopGetBtn) {
            // Posted before the dismiss, so the event goes out even though this dialog is closing.
            EventBus.getDefault().post(new GoldEvent(true, "flop", GoldEvent.POSITION_LUCKY_FLOP, ""));
        }
        // Both the close icon and the get button reach this line, so any click closes the dialog.
        dismiss(true);
    }
}
