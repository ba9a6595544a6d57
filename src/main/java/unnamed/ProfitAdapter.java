/*
 * Fills earnings rows from CountInfo items with their title, time and gold, using the
 * item_account_record layout.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CountInfo;

import java.util.List;

/**
 * Rows of the earnings records: what paid the gold, when, and how much.
 */
public class ProfitAdapter extends CommonAdapter<CountInfo> {

    public ProfitAdapter(Context context, List<CountInfo> data) {
        super(context, R.layout.item_account_record, data);
    }

    /**
     * The value reads as a plus sign, the gold, then 金币. For example, gold 20 shows "+20金币".
     */
    @Override
    public void convert(ViewHolder holder, CountInfo item, int position) {
        ((TextView) holder.getView(R.id.recordTitleTv)).setText(item.getTitle());
        ((TextView) holder.getView(R.id.recordTimeTv)).setText(item.getTime());
        ((TextView) holder.getView(R.id.recordValueTv)).setText("+" + item.getGold() + "金币");
    }
}
