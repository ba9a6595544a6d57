/*
 * Eager singleton whose UUID is generated once, when the class initializes. Every call in a
 * process returns the same random id, and a restart gives a new one.
 */
package unnamed;

import java.util.UUID;

/** Device id used when the SDK gives none: a random id kept for the life of the process. */
public final class FallbackIdProvider {
    private static final FallbackIdProvider INSTANCE = new FallbackIdProvider();
    private final String deviceId = UUID.randomUUID().toString();

    public static FallbackIdProvider getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
