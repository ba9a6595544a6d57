/*
 * Callback contract through which flow-exchange results, toast text, gold totals and check-state
 * changes are reported.
 */
package unnamed;

import com.garrilix.wifi.bean.FlowExchangeBean;

public interface FlowExchangeCallback {
    void onFlowExchange(FlowExchangeBean bean);

    void onToast(String message);

    void onGoldChanged(int gold);

    void onStateChanged(String checkedId, boolean canclick);
}
