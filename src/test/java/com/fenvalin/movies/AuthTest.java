/*
 * Drives the sign-in side of the app against the seeded server: where launch routes, the login and
 * registration forms with their refusals and field checks, and where a refreshed push token is
 * stored. Each test builds an activity, types into its fields and clicks, then waits on the main
 * looper for a started activity or a toast. The preferences object is state that the app and these
 * checks both read, so signIn or a successful login decides what the next launch opens.
 */
package com.fenvalin.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenvalin.movies.notification.GettingDeviceTokenService;
import com.fenvalin.movies.ui.SplashActivity;
import com.fenvalin.movies.ui.auth.LoginActivity;
import com.fenvalin.movies.ui.auth.RegisterActivity;
import com.fenvalin.movies.utils.MyPreferences;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Launch routing, sign in, registration, the device token. */
public class AuthTest extends AppTest {

    /**
     * The preferences the app itself writes on login; signIn and the register and login flows fill
     * it, so assertions read the resulting session straight from it.
     */
    private final MyPreferences preferences = MyPreferences.getPreferences(RuntimeEnvironment.getApplication());

    /**
     * Builds the splash screen, runs one second of main-looper time so its routing can happen, and
     * returns the started activity's class; if nothing was started in that second,
     * getNextStartedActivity returns null and the call throws.
     */
    private static String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Polls with peek so the intent is not consumed while waiting, then takes it and returns its
     * target class.
     */
    private static String opened(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void launchOpensLoginWithoutSessionAndHomeWithOne() {
        assertEquals(LoginActivity.class.getName(), launch());
        // With u1's session stored, the same launch now leads home, so routing depends only on the
        // stored session.
        signIn("u1");
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void registerSendsTheStoredDeviceTokenThenLoginWithTheSamePassword() throws Exception {
        // Set before registering so the request carries it; the server is then checked for it
        // under the new user's device object.
        preferences.setDeviceToken("device-token-1");
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.etFullname, "Asha Rao");
        type(register, R.id.etMobileNumber, "9000000099");
        type(register, R.id.etPassword, "secret99");
        register.findViewById(R.id.btnCreateAcc).performClick();
        assertEquals(MainActivity.class.getName(), opened(register));
        // The user id the app saved after registering is looked up in the server store, so the
        // check covers what the request actually sent.
        JsonObject user = server.store.users.get(preferences.getUserId());
        assertEquals("9000000099", user.get("mobileNumber").getAsString());
        assertEquals("device-token-1", user.getAsJsonObject("device").get("deviceToken").getAsString());

        // Clearing the token drops the session, so login must obtain it again; the server hands
        // back the same stored token, which is compared afterwards.
        preferences.setJwtToken(null);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etMobileNumber, "9000000099");
        type(login, R.id.etPassword, "secret99");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), opened(login));
        assertEquals(user.get("token").getAsString(), preferences.getJwtToken());
        assertEquals("Asha Rao", preferences.getUsername());
    }

    @Test
    public void refusalsShowTheServersMessageAndStay() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etMobileNumber, "9000000001");
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong password shows the server's own message, keeps the screen open and saves no
        // token.
        waitForToast("Wrong password");
        assertFalse(login.isFinishing());
        assertNull(preferences.getJwtToken());

        // A number that is already registered: Register shows its generic message for any non-2xx.
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.etFullname, "Someone Else");
        type(register, R.id.etMobileNumber, "9000000001");
        type(register, R.id.etPassword, "pass");
        register.findViewById(R.id.btnCreateAcc).performClick();
        waitForToast("Something went wrong please try again!");
        // The seeded store holds two users, u1 and u2; the count staying at two shows the
        // duplicate number was not added.
        assertEquals(2, server.store.users.size());
    }

    @Test
    public void theFirstEmptyFieldIsFlagged() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etMobileNumber, "9000000001");
        login.findViewById(R.id.btnLogin).performClick();
        // Only one field is flagged: the mobile number is filled, so the password field gets the
        // error and the number field stays clear.
        assertNull(((EditText) login.findViewById(R.id.etMobileNumber)).getError());
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.etPassword)).getError().toString());

        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With every field empty, only the name field is flagged and no screen is started.
        register.findViewById(R.id.btnCreateAcc).performClick();
        assertEquals("Please enter your name", ((EditText) register.findViewById(R.id.etFullname)).getError().toString());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aRefreshedDeviceTokenIsStoredWhereRegistrationReadsIt() {
        // The host starts Firebase through the provider that the manifest declares.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Deleting the app in finally keeps the instance started by the provider from outliving
        // this test, even when an assertion fails.
        try {
            preferences.setDeviceToken("old-token");
            // onTokenRefresh is called directly; the token Firebase now reports must be exactly
            // what the service wrote into preferences, replacing old-token.
            Robolectric.setupService(GettingDeviceTokenService.class).onTokenRefresh();
            String token = FirebaseInstanceId.getInstance().getToken();
            assertEquals(token, preferences.getDeviceToken());
        } finally {
            FirebaseApp.getInstance().delete();
        }
    }
}
