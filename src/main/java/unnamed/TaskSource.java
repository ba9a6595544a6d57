/*
 * Reports earned gold as an int amount with a tag, or else a failure message.
 */
package unnamed;

public interface TaskSource {
    void onGoldReward(int gold, String tag);

    void onGoldFailed(String msg);
}
