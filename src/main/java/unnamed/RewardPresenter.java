/*
 * The constructor keeps neither argument and every hook has an empty body, so these calls change
 * nothing and may come in any order.
 */
package unnamed;

import android.os.Bundle;

/**
 * Reward part of the battery page; the rewards go through HomeSignPresenter and RequestPresenter, so only the lifecycle is here.
 */
public class RewardPresenter {

    public RewardPresenter(HomePresenter listener, BatteryChangePresenter presenter) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onDestroyView() {
    }
}
