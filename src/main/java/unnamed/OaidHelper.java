// Stand-in for the OAID (advertising id) SDK: there is no id service here, so it answers at once with an empty id.
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

public class OaidHelper {

    private final IdsCallback callback;

    public OaidHelper(IdsCallback callback) {
        this.callback = callback;
    }

    /**
     * Answers synchronously, inside this call, and always with an empty id.
     */
    public void requestIds(Context context) {
        callback.onIdsValid("");
    }

    public interface IdsCallback {
        /**
         * Never null, but it can be empty, so callers must handle an empty id.
         */
        void onIdsValid(@NonNull String id);
    }
}
