/*
 * The three statics are aliases. They all start as one empty AppConfigBean, and each success
 * points all three at the same new bean, so readers never see them differ. Requests and callbacks
 * are tied to one activity; release cancels the HttpClient and drops that activity. Which callback
 * the activity receives depends on the interfaces it implements.
 */
package unnamed;

import android.app.Activity;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.utils.PrefsHelper;
import com.orhanobut.hawk.Hawk;

/**
 * Loads the app config (app/config) for the stored sid; an empty or unknown sid gets a new user. The config is kept
 * in the statics, the sid, shell and splash URLs are stored for the next screens, then the activity hears the result
 * as CommandListener.onSuccess, or a failure as DataCallback.onFailure (else CommandListener.onFailure).
 */
public class AppConfig implements HttpClient.HttpCallback<AppConfigBean> {
    public static AppConfigBean config = new AppConfigBean();
    public static AppConfigBean switchConfig = config;
    public static AppConfigBean appSwitch = config;

    private final HttpClient client = new HttpClient();
    private Activity activity;
    /**
     * Set only by load. Once true it stays true for this object, so later loadConfig calls also
     * clear the guide flag when they succeed.
     */
    private boolean login;

    public AppConfig(Activity activity) {
        this.activity = activity;
    }

    /**
     * Login after the agreement: a success also ends the guide.
     */
    public void load(String sid) {
        login = true;
        loadConfig(sid);
    }

    public void loadConfig(String sid) {
        client.send(NetConfig.CONFIG, AppConfigBean.class, this, "sid", sid);
    }

    public void release() {
        client.cancel();
        activity = null;
    }

    @Override
    public void onSuccess(AppConfigBean data, int code, String msg) {
        // A chained assignment, so the three fields stay the same object.
        config = switchConfig = appSwitch = data;
        // The sid the server returns is stored in place of the old one, so a newly issued user is
        // kept.
        PrefsHelper.getInstance(activity).putString("sid", data.getSid());
        Hawk.put("KEY_TO_MAIN_ACTIVITY", data.getTo_main_activity());
        Hawk.put("KEY_SPLASH_URL", data.getSplash_url());
        Hawk.put("KEY_SPLASH_LOADING_URL", data.getSplash_loading_url());
        if (login) {
            Hawk.put("KEY_SHOW_GUIDE", false);
        }
        // instanceof is false for null, so after release, or for an activity without this
        // interface, no callback is made.
        if (activity instanceof CommandListener) {
            ((CommandListener) activity).onSuccess(code, msg);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // DataCallback takes priority: an activity that implements both interfaces gets only
        // onFailure(msg, code).
        if (activity instanceof DataCallback) {
            ((DataCallback) activity).onFailure(msg, code);
        } else if (activity instanceof CommandListener) {
            ((CommandListener) activity).onFailure(msg);
        }
    }
}
