/*
 * Static helpers serve tests that run the app against a StubServer. start and stop set and clear
 * ServerConfig.baseUrl, signIn registers a user and stores its sid in PrefsHelper, and prepareApp
 * grants the start screens' permissions and binds PollingService. Server answers arrive on other
 * threads, so waitFor, nextScreen and run mix short real sleeps with steps of the main looper's
 * fake clock. countAnswers and answer swap entries in server.ops while holding the server's
 * monitor.
 */
package server;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.utils.PrefsHelper;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import unnamed.ServerConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * The setup that tests against the server stand-in share: starting it with the app pointed at it, signing a user in,
 * readying the app for its start screens, and running the main looper while server answers arrive.
 */
public final class ServerTestSupport {

    /**
     * Only static helpers, so no instances.
     */
    private ServerTestSupport() {
    }

    /** Starts the stand-in on a free port and points the app's base URL at it. */
    public static StubServer start() throws IOException {
        // Port 0 lets the system pick a free port, which port() then reports.
        StubServer server = StubServer.start(0);
        // The trailing slash lets request paths be appended directly.
        ServerConfig.baseUrl = "http://localhost:" + server.port() + "/";
        return server;
    }

    /** Stops the stand-in and clears the app's base URL. */
    public static void stop(StubServer server) {
        server.stop();
        // Clearing the URL keeps later code from reaching a stopped server.
        ServerConfig.baseUrl = null;
    }

    /** Adds a user with sid "s1" to the stand-in and stores that sid as the app's own. */
    public static StubServer.User signIn(StubServer server) {
        return signIn(server, "s1");
    }

    /** Adds a user with the given sid to the stand-in and stores that sid as the app's own. */
    public static StubServer.User signIn(StubServer server, String sid) {
        StubServer.User user = new StubServer.User();
        user.sid = sid;
        // The user is keyed by its sid, the same value stored for the app below.
        server.users.put(user.sid, user);
        // The app's copy goes under the "sid" key in PrefsHelper.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("sid", user.sid);
        return user;
    }

    /** Grants the permissions the start screens ask for and binds PollingService; returns the application. */
    public static Application prepareApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before any start screen is built, so no screen stops to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        bindPollingService(app);
        return app;
    }

    /** Lets the app bind PollingService as the home screens do. */
    public static void bindPollingService(Application app) {
        // setupService runs the service through creation, and its binder from onBind(null) is
        // handed to any bindService for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
                Robolectric.setupService(PollingService.class).onBind(null));
    }

    /** Advances the main looper's clock by millis and runs what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s of real time, sleeping 10 ms a round so that
     * server answers can arrive. Each round runs what is due (stepMillis 0) or advances the clock by stepMillis.
     */
    public static void waitFor(Callable<Boolean> condition, long stepMillis) throws Exception {
        // The deadline is 10 s of real time, and the 10 ms sleep runs after each round; the
        // condition is checked only after a looper step, so at least one step always runs, and a
        // condition never met ends in an AssertionError.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (stepMillis == 0) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                idle(stepMillis);
            }
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Counts the stand-in's answers to one operation from now on. */
    public static AtomicInteger countAnswers(StubServer server, String path) {
        AtomicInteger answers = new AtomicInteger();
        synchronized (server) {
            // The current op is wrapped, not replaced, so answers stay the same and the count
            // rises only after op returns; an op that throws is not counted.
            Function<JsonObject, Object> op = server.ops.get(path);
            server.ops.put(path, in -> {
                Object out = op.apply(in);
                answers.incrementAndGet();
                return out;
            });
        }
        return answers;
    }

    /** Has the stand-in answer one operation with what op returns from now on. */
    public static void answer(StubServer server, String path, Function<JsonObject, Object> op) {
        synchronized (server) {
            // This replaces whatever is registered, including a counting wrapper, so answer must
            // be set before countAnswers for the custom answers to be counted.
            server.ops.put(path, op);
        }
    }

    /** Runs the main looper in 100 ms steps until the app starts its next screen, and returns that screen's intent. */
    public static Intent nextScreen(Application app) throws Exception {
        // A one-slot array lets the lambda keep the intent, since getNextStartedActivity removes
        // what it returns.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 100);
        return next[0];
    }

    /** Advances the main looper by millis in 100 ms steps, sleeping 10 ms before each so other threads can answer. */
    public static void run(long millis) throws InterruptedException {
        // The time is rounded up to whole 100 ms steps: run(250) makes 3 steps and advances 300
        // ms, and run(0) does nothing.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            idle(100);
        }
    }
}
