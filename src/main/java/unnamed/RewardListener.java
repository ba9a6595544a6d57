/*
 * Receives granted gold as a String, not as a number.
 */
package unnamed;

public interface RewardListener {
    void onReward(String gold);
}
