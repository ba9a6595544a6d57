/*
 * Implementing NetConfig makes its request constants reachable through this class as well.
 */
package unnamed;

import com.garrilix.net.config.NetConfig;

public class ServerConfig implements NetConfig {
    /**
     * Static, so one value is shared by the whole process; it stays null until assigned.
     */
    public static String baseUrl;
}
