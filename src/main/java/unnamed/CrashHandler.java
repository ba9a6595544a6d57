/*
 * An uncaught-exception handler whose callback does nothing. isInitialized reports a volatile flag
 * that this class never sets, so it stays false.
 */
package unnamed;

import java.util.ArrayList;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static volatile boolean isInitialized = false;

    static
    {
        new ThreadLocal<>();
        new ArrayList<>();
    }

    public static boolean isInitialized()
    {
        return isInitialized;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
    }
}
