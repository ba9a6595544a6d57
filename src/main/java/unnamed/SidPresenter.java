/*
 * Reuses SidLoader's request unchanged and only adapts the callback: onSuccess passes straight
 * through, and onFailure becomes onError with the same message and code.
 */
package unnamed;

import com.garrilix.wifi.bean.TabConfigList;

/**
 * Reports the sid to the server (app/tabs) and hands the user's tab config to the reward shell: SidLoader's request,
 * answered through the shell's RequestCallback.
 */
public class SidPresenter extends SidLoader {

    public SidPresenter(final RequestCallback<TabConfigList> callback) {
        super(new DataCallback<TabConfigList>() {
            @Override
            public void onSuccess(TabConfigList data, int code) {
                callback.onSuccess(data, code);
            }

            @Override
            public void onFailure(String msg, int code) {
                callback.onError(msg, code);
            }
        });
    }

    public void report(String sid) {
        // Identical to load; report adds nothing of its own.
        load(sid);
    }
}
