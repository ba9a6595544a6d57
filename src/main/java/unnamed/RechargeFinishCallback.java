package unnamed;

/**
 * Listener type of FlowExchangeBatteryView.setRechargeFinishListener.
 */
public interface RechargeFinishCallback {
}
