/*
 * Runs the app under Robolectric from the same launcher intent Android uses. Each screen is opened
 * by reading the intent the previous screen recorded. The splash screen must start its next screen
 * within one simulated second of idling. When a mobile number is given and the first real screen
 * is LoginActivity, it fills in and submits the login form, opens the screen that login starts,
 * and then launches the app again from the launcher.
 */
package com.fenvalin.movies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as the Android host does, with the API server stand-in in-process: the launcher
 * activity, then each screen it opens, printing every screen reached. Not part of the test suite;
 * run: mvn -q test -Dtest=StartApp [-Dmobile=9000000001 -Dpassword=pass1234]
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        String mobile = System.getProperty("mobile");
        if (mobile != null && screen.getClass().getSimpleName().equals("LoginActivity")) {
            ((EditText) screen.findViewById(R.id.etMobileNumber)).setText(mobile);
            ((EditText) screen.findViewById(R.id.etPassword)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.btnLogin).performClick();
            // The click starts the next screen only after some later main-looper work, so this
            // waits for a recorded start. peek leaves the intent queued, so getNextStartedActivity
            // on the next line still takes it.
            waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            open(shadowOf(screen).getNextStartedActivity());
            System.out.println("Starting the app again with the stored session");
            // The returned screen is ignored; only the printed screen names show where the stored
            // session leads.
            launch();
        }
    }

    private Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launcher);
        // This advances the simulated clock one second so the splash screen's delayed start can
        // run. If the splash waits longer, no start is recorded and open fails on a null intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return open(shadowOf(splash).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        System.out.println("Screen: " + intent.getComponent().getClassName());
        // The class comes from the intent's explicit component; an intent without one fails on the
        // line above. setup() drives the activity through creation to the resumed state, as the
        // host would.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
