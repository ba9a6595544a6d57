/*
 * Neither constructor argument is kept and every hook is empty, so these calls change nothing and
 * may come in any order.
 */
package unnamed;

import android.os.Bundle;

/**
 * Sign-in part of the battery page; the sign-in itself goes through HomeSignPresenter, so only the lifecycle is here.
 */
public class SignPresenter {

    public SignPresenter(HomePresenter listener, BatteryChangePresenter presenter) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onDestroyView() {
    }
}
