// Ad unit codes of the ad stand-in (no ad network is called with them).
package unnamed;

/**
 * Fixed ad unit codes exposed through static getters; they are constants and never change at
 * runtime.
 */
public class AdConfig {
    private static final String AD_CODE = "splash";
    /**
     * The dd and inner variants sit beside the plain splash code, each behind its own getter.
     */
    private static final String DD_AD_CODE = "splash_dd";
    private static final String INNER_AD_CODE = "inner_splash";
    private static final String INNER_DD_AD_CODE = "inner_splash_dd";
    private static final String FEED_AD_ID = "feed";

    public static String getAdCode() {
        return AD_CODE;
    }

    public static String getDdAdCode() {
        return DD_AD_CODE;
    }

    public static String getInnerAdCode() {
        return INNER_AD_CODE;
    }

    public static String getInnerDdAdCode() {
        return INNER_DD_AD_CODE;
    }

    /**
     * Feed ads use their own id rather than one of the splash codes.
     */
    public static String getFeedAdId() {
        return FEED_AD_ID;
    }
}
