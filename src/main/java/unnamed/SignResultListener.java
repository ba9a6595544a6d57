package unnamed;

import com.garrilix.wifi.bean.HomeMainSignBean;

/**
 * Receives the check-in result from the request that produced it.
 */
public interface SignResultListener {

    /**
     * 签到结果
     *
     * @param data 签到信息
     */
    void onSignResult(HomeMainSignBean data);
}
