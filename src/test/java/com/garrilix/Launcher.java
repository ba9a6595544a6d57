/*
 * Runs the app's first-run path under Robolectric against StubServer and prints the visible texts
 * of each screen. Each step takes the Intent the previous screen started, via nextScreen, and
 * builds that Activity with open, which idles the looper so posted callbacks land before print
 * reads the views. The server is stopped in finally, so a failed step does not leave it running.
 */
package com.garrilix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertNotNull;
import static server.ServerTestSupport.idle;
import static server.ServerTestSupport.nextScreen;

/**
 * Starts the server stand-in in-process and runs the app from WelcomeActivity as a first-time user would: accepts
 * the agreement, waits out the splash and prints what each screen shows, up to the home screen.
 * Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        StubServer server = ServerTestSupport.start();
        Application app = ServerTestSupport.prepareApp();
        try {
            print(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
            FragmentActivity guide = (FragmentActivity) print(open(nextScreen(app)));
            // The agreement sits in a dialog fragment on the guide screen rather than in its
            // content view, so it is found through the fragment manager; null means no such dialog
            // was showing.
            View agree = dialogView(guide, R.id.agreement_confirm);
            assertNotNull("no agreement shown", agree);
            System.out.println("-- tapping \"" + ((TextView) agree).getText() + "\"");
            agree.performClick();
            // The screen after agreeing is printed right away, while home gets a further second of
            // idling before printing so that content loaded after start shows.
            print(open(nextScreen(app)));
            Activity home = open(nextScreen(app));
            idle(1000);
            print(home);
        } finally {
            ServerTestSupport.stop(server);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The class comes from the Intent's explicit component; an Intent without a component
        // would throw a NullPointerException here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    /**
     * Returns the first view with this id from any dialog fragment whose dialog exists, or null;
     * fragments without a dialog are skipped.
     */
    private static View dialogView(FragmentActivity activity, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View view = ((DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    private static Activity print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        View bar = activity.findViewById(R.id.navigationBar);
        if (bar != null) {
            List<String> tabs = new ArrayList<>();
            // Tab labels come only from the bar's last child, while the whole window, bar
            // included, still feeds the shows list.
            collect(((ViewGroup) bar).getChildAt(((ViewGroup) bar).getChildCount() - 1), tabs);
            System.out.println("   tabs: " + tabs);
        }
        System.out.println("   shows: " + texts);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    List<String> dialog = new ArrayList<>();
                    collect(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), dialog);
                    System.out.println("   dialog " + fragment.getClass().getSimpleName() + ": " + dialog);
                }
            }
        }
        return activity;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped along with its whole subtree. A TextView with text adds
        // one entry with line breaks turned into spaces, and its children are not visited. An
        // empty TextView adds nothing. The result lists texts in depth-first layout order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
