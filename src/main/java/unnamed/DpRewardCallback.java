/*
 * Receives one outcome of a reward request: either data with a tag, or an error message.
 */
package unnamed;

import com.garrilix.wifi.bean.DpRewardData;

/**
 * 请求dp广告奖励结果的回调
 */
public interface DpRewardCallback {

    void onSuccess(DpRewardData data,String tag);

    void onError(String msg);

}
