/*
 * Robolectric tests for the account screens, run against a fake server whose store each test seeds
 * and checks. Most tests sign in as u1, build an activity, and wait for the asynchronous replies
 * before asserting. Assertions look at displayed text and field errors, intents the screen starts,
 * toasts, log entries, and records in server.store. Helpers at the top read a field's visible
 * message, click and capture the started intent, and seed wishlist entries.
 */
package com.fenvalin.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvalin.movies.ui.*;
import com.fenvalin.movies.ui.legal.LegalActivity;
import com.fenvalin.movies.ui.legal.RefundPolicyActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.Base64;

/** Wishlist, parental control, password, contact us, legal and web pages, the signing hash. */
public class AccountTest extends AppTest {

    /**
     * Returns the field's error when one is set, and its text otherwise. One assertion can
     * therefore check either a validation message or a shown value.
     */
    private static String shown(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return (view.getError() != null ? view.getError() : view.getText()).toString();
    }

    /**
     * Clicks the view and returns the next activity intent the screen started, or null if it
     * started none.
     */
    private static Intent click(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Seeds an entry owned by user u1 straight into the server's store before the screen loads.
     */
    private void addWishlist(String id, String videoId) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("userId", "u1");
        entry.addProperty("videoId", videoId);
        server.store.wishlist.add(entry);
    }

    @Test
    public void wishlistListsTheUsersEntriesOpensDetailsAndRemoves() throws Exception {
        signIn("u1");
        addWishlist("w1", "v1");
        addWishlist("w2", "v3");
        Activity wishlist = Robolectric.buildActivity(WishlistActivity.class).setup().get();
        RecyclerView list = wishlist.findViewById(R.id.wishlistRecycler);
        // The fetch is asynchronous, so the test waits until both seeded entries are listed.
        waitUntil(() -> itemCount(list) == 2);
        // Row index 1 is the second seeded entry, w2, so the details intent must carry v3.
        Intent details = click(wishlist, item(list, 1));
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("v3", details.getStringExtra("videoId"));

        // Removes row 0 (w1). The screen then reloads from the server, leaving only the v3 row.
        item(list, 0).findViewById(R.id.removeBtn).performClick();
        waitForToast("Removed from wishlist");
        waitUntil(() -> itemCount(list) == 1);
        assertEquals("v3", click(wishlist, item(list, 0)).getStringExtra("videoId"));
    }

    @Test
    public void parentalControlShowsTheLimitFlagsAnEmptyEntryAndSavesANewOne() throws Exception {
        signIn("u1");
        Activity parental = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        // The starting limit of 18 comes from u1's record on the server.
        waitUntil(() -> shown(parental, R.id.tvCurrentAge).equals("Current age limit: 18"));
        parental.findViewById(R.id.btnSave).performClick();
        // Saving an empty field only sets the field error. The shown limit is not changed.
        assertEquals("Please enter age limit", shown(parental, R.id.etAge));

        type(parental, R.id.etAge, "13");
        parental.findViewById(R.id.btnSave).performClick();
        waitForToast("Age limit updated");
        assertEquals("Current age limit: 13", shown(parental, R.id.tvCurrentAge));
        // Confirms the value reached the server as a number, not only the label on screen.
        assertEquals(13, server.store.users.get("u1").get("age").getAsInt());
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPasswordAndChangesWithTheRightOne() throws Exception {
        signIn("u1");
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.etCurrentPassword, "wrong");
        type(change, R.id.etNewPassword, "fresh/pass");
        change.findViewById(R.id.btnChange).performClick();
        // After a wrong current password, the test waits for any toast, then checks the screen
        // stays open and the stored password is unchanged.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(change.isFinishing());
        assertEquals("pass1234", server.store.users.get("u1").get("password").getAsString());

        type(change, R.id.etCurrentPassword, "pass1234");
        change.findViewById(R.id.btnChange).performClick();
        // With the correct password, the screen finishes and the server holds the new value.
        waitUntil(change::isFinishing);
        assertEquals("fresh/pass", server.store.users.get("u1").get("password").getAsString());
    }

    @Test
    public void contactUsIsPrefilledAndRecordsTheQuery() throws Exception {
        signIn("u1");
        Activity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Name and mobile are prefilled from the stored session, joined here with a single space.
        assertEquals("Demo User 9000000001", shown(contact, R.id.etFullname) + " " + shown(contact, R.id.etMobileNumber));
        type(contact, R.id.etEmail, "demo@example.com");
        type(contact, R.id.etMessage, "Is 4K/HD coming? 100%");
        contact.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Thank you, we received your query");
        assertTrue(contact.isFinishing());
        // Compares the stored query as JSON text, including field order, with the slash and
        // percent sign kept verbatim.
        assertEquals("{\"userId\":\"u1\",\"email\":\"demo@example.com\",\"query\":\"Is 4K/HD coming? 100%\"}",
                server.store.contacts.get(0).toString());
    }

    @Test
    public void theDrawersLegalEntryOpensThePagesAndTheRefundPolicy() {
        signIn("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_legal, 0);
        // LegalActivity is built from the intent the drawer action started, so it is the screen
        // MainActivity actually launches.
        Activity legal = Robolectric.buildActivity(LegalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Intent privacy = click(legal, legal.findViewById(R.id.llPP));
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://company-site.example/privacy-policy.html", privacy.getStringExtra("url"));
        assertEquals("http://company-site.example/term-condition.html", click(legal, legal.findViewById(R.id.llTC)).getStringExtra("url"));

        // The refund screen is built from the intent the refund row produced.
        Activity policy = Robolectric.buildActivity(RefundPolicyActivity.class, click(legal, legal.findViewById(R.id.llRP))).setup().get();
        assertEquals(policy.getString(R.string.refund_policy), shown(policy, R.id.tvRefundPolicy));
    }

    @Test
    public void webPageLoadsTheUrlAndBackWalksItsHistoryBeforeClosing() {
        String url = "http://company-site.example/privacy-policy.html";
        Activity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // History is pushed so that back has a page to return to. The first back goes to the
        // earlier URL and keeps the screen; the second finishes it.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory("http://company-site.example/contact.html");
        page.onBackPressed();
        assertEquals(url, webView.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void printHashKeyLogsTheSigningCertificatesSha1() throws Exception {
        signIn("u1");
        // Robolectric's package has no signatures: an error is logged, the home screen still starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first MainActivity log entry must be the error logged when the package has no
        // signature.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("MainActivity").get(0).type);

        // Cleared so that get(0) below is the hash line and not the earlier error.
        ShadowLog.clear();
        byte[] certificate = {0x30, 0x03, 0x02, 0x01, 0x07};
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures =
                new Signature[] {new Signature(certificate)};
        MainActivity.printHashKey(main);
        // The expected value is computed from the same bytes: SHA-1 digest, then Base64.
        String sha1 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate));
        // The expected message ends with a newline, so the log text must include it exactly.
        assertEquals("printHashKey() Hash Key: " + sha1 + "\n", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
    }
}
