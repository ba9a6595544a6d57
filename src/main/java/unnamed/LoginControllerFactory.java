/*
 * Builds a LoginController straight from the given activity and verify helper, with no other
 * setup.
 */
package unnamed;

import android.app.Activity;

import com.umeng.umverify.UMVerifyHelper;

public class LoginControllerFactory {

    public static LoginController create(Activity activity, UMVerifyHelper helper) {
        return new LoginController(activity, helper);
    }
}
