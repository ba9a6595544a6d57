package unnamed;

import android.content.pm.PackageStats;

/**
 * Receiver of an app's size figures, in the shape of the framework's hidden
 * android.content.pm.IPackageStatsObserver.
 */
public interface IPackageStatsObserver {

    void onGetStatsCompleted(PackageStats stats, boolean succeeded);

    abstract class Stub implements IPackageStatsObserver {
    }
}
