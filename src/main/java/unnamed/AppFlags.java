/*
 * Two process-wide mutable flags, both false until some code sets them.
 */
package unnamed;

public class AppFlags {
    public static boolean debugMode;
    public static boolean releaseMode;
}
