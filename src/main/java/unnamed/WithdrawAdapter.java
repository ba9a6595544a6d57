/*
 * Binds each withdrawal record to a row of the shared record layout: the title joins a fixed
 * prefix, the record's amount and a unit suffix, while the time and the status go into their own
 * text views unchanged.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CzjlInfo;

import java.util.List;

/**
 * Rows of the withdrawal records: amount, state and time.
 */
public class WithdrawAdapter extends CommonAdapter<CzjlInfo> {

    public WithdrawAdapter(Context context, List<CzjlInfo> data) {
        super(context, R.layout.item_account_record, data);
    }

    @Override
    public void convert(ViewHolder holder, CzjlInfo item, int position) {
        ((TextView) holder.getView(R.id.recordTitleTv)).setText("微信提现" + item.getMoney() + "元");
        ((TextView) holder.getView(R.id.recordTimeTv)).setText(item.getTime());
        ((TextView) holder.getView(R.id.recordValueTv)).setText(item.getStatus());
    }
}
