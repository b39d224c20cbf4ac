package com.fenvalin.movies;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvalin.movies.utils.MyPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Runs each test against a freshly seeded API server stand-in on the app's address. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = ApiServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a seeded user's session as login does (u1 has no plan, u2 is subscribed). */
    protected void signIn(String userId) {
        JsonObject user = server.store.users.get(userId);
        MyPreferences preferences = MyPreferences.getPreferences(RuntimeEnvironment.getApplication());
        preferences.setJwtToken(user.get("token").getAsString());
        preferences.setUserId(userId);
        preferences.setUsername(user.get("fullName").getAsString());
        preferences.setMobileNumber(user.get("mobileNumber").getAsString());
    }

    /** Runs the main looper (where the server's answers arrive) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's item view at position, once the server's items are in and laid out. */
    protected static View item(RecyclerView recyclerView, int position) throws InterruptedException {
        waitUntil(() -> itemCount(recyclerView) > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int itemCount(RecyclerView recyclerView) {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }
}
