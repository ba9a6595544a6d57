package unnamed;

/**
 * Listener type of BatteryView2.setRechargeFinishListener.
 */
public interface RechargeFinishCallback {
}
