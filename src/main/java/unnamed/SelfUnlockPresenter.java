/*
 * Stores lock state in the private lock_apps preferences: a set of locked packages, plus an
 * unlocked_ flag and an unlock_time_ timestamp in milliseconds for each package. needsUnlock
 * combines all three with the auto-lock interval read from LockSettings.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrilix.wifi.vfun.utils.LockSettings;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which apps are locked and when each was last unlocked.
 */
public class SelfUnlockPresenter {
    private final SharedPreferences prefs;

    public SelfUnlockPresenter(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lock_apps", Context.MODE_PRIVATE);
    }

    private void setLocked(String packageName, boolean locked) {
        // Copied because the set returned by getStringSet must not be modified in place. Adding a
        // package that is already present, or removing a missing one, leaves the set unchanged.
        Set<String> packages = new HashSet<>(prefs.getStringSet("locked_packages", new HashSet<String>()));
        if (locked) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        // apply writes to disk in the background, but isLocked sees the new set at once.
        prefs.edit().putStringSet("locked_packages", packages).apply();
    }

    public void lockApp(String packageName) {
        setLocked(packageName, true);
    }

    public void unlockApp(String packageName) {
        setLocked(packageName, false);
    }

    public boolean isLocked(String packageName) {
        return prefs.getStringSet("locked_packages", new HashSet<String>()).contains(packageName);
    }

    /**
     * An unlocked app stays open while it is in front; the lock service sets it back to false when it leaves.
     */
    public void updateUnlockState(String packageName, boolean unlocked) {
        prefs.edit().putBoolean("unlocked_" + packageName, unlocked).apply();
    }

    public void onUnlockSuccess(String packageName) {
        prefs.edit().putLong("unlock_time_" + packageName, System.currentTimeMillis()).apply();
    }

    /**
     * A locked app asks for the pattern unless it is unlocked now or was unlocked within the auto-lock time.
     */
    public boolean needsUnlock(String packageName) {
        // A never-unlocked app has time 0 and always asks unless its unlocked_ flag is set. With
        // lock_auto_time 60000, an app unlocked 30 s ago passes and one unlocked 90 s ago asks
        // again.
        return isLocked(packageName) && !prefs.getBoolean("unlocked_" + packageName, false)
                && System.currentTimeMillis() - prefs.getLong("unlock_time_" + packageName, 0)
                >= LockSettings.getInstance().getLong("lock_auto_time", 0);
    }
}
