package unnamed;

import com.garrilix.wifi.bean.CircleLotteryResultData;

/**
 * Callback for a circle lottery request: a result object on success, an error message on failure.
 */
public interface CircleLotteryCallback {
    void onStart();

    void onSuccess(CircleLotteryResultData circleLotteryResultData);

    void onFailure(String errorMsg);
}
