package unnamed;

import com.garrilix.wifi.bean.CircleLotteryResultData;

/**
 * Callback for a circle lottery draw: a win with its result, a bonus draw, an error message on failure.
 */
public interface CircleLotteryCallback {
    void onLotteryBonus();

    void onLotteryWin(CircleLotteryResultData circleLotteryResultData);

    void onFailure(String errorMsg);
}
