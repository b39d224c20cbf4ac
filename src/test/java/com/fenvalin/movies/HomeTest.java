/*
 * Checks the home activity, its drawer and its fragment tabs, signed in as u1. The select, opened
 * and tap helpers turn each navigation result into a comparable string, so whole tables of entries
 * can be asserted in a loop. That string is a fragment's simple name, a started screen with its
 * videoId, videoType and source extras, or the link that was shared or opened. Tests seed or
 * change server.store before or during a run (a resume entry, a dropped trailer, a revoked token)
 * to drive the dashboard, upcoming, trending and account tabs through success and refusal.
 */
package com.fenvalin.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalin.movies.utils.MyPreferences;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home screen: drawer, dashboard, upcoming, new and trending, account tab. */
public class HomeTest extends AppTest {

    /**
     * The message these refusals show, compared with ShadowToast's latest text.
     */
    private static final String GENERIC = "Something went wrong please try again!";
    /**
     * The text that share ends with, and what the share drawer entry must lead to.
     */
    private static final String SHARED = "https://play.google.com/store/apps/details?id=com.fenvalin.movies";
    /**
     * Set by home() in each test; every helper below reads it.
     */
    private MainActivity home;

    /**
     * Signs in first, so the drawer and the account tab show u1's stored name and number.
     */
    private void home() {
        signIn("u1");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a drawer entry: the screen it opened or the fragment it shows. */
    private String select(int id) {
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(id, 0);
        // Idling runs the posted fragment transaction or activity start before the result is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Peek leaves the intent in place so opened() can consume it; with no started screen, the
        // fragment now in the container is named.
        if (shadowOf(home).peekNextStartedActivity() != null) return opened();
        return "shows " + home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName();
    }

    /** The next screen started ("Class:extras"), or the link shared or opened. */
    private String opened() {
        Intent next = shadowOf(home).getNextStartedActivity();
        // An intent with no component is implicit: a chooser carries the send intent in
        // EXTRA_INTENT, otherwise it is a view intent whose data is the link.
        if (next.getComponent() == null) {
            Intent send = next.getParcelableExtra(Intent.EXTRA_INTENT);
            // The greedy, newline-spanning regex removes everything through the last newline, so
            // for text "Watch this\nLINK" only LINK is left.
            return send == null ? next.getDataString() : send.getStringExtra(Intent.EXTRA_TEXT).replaceAll("(?s).*\n", "");
        }
        // Keeps only what follows the last dot of the class name, then appends each extra present,
        // giving for instance RecomandationActivity:HORIZONTAL:Web Series.
        StringBuilder screen = new StringBuilder(next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        for (String key : new String[] {"videoId", "videoType", "source"}) {
            if (next.hasExtra(key)) screen.append(':').append(next.getStringExtra(key));
        }
        return screen.toString();
    }

    /**
     * The click must start something, otherwise opened() fails on a null intent.
     */
    private String tap(View view) {
        view.performClick();
        return opened();
    }

    /**
     * Puts one resume entry for u1 on v2 straight into the server store; it must run before home()
     * so the dashboard loads it.
     */
    private void addResume() {
        server.store.resumes.add(new Gson().fromJson(
                "{\"id\":\"r1\",\"userId\":\"u1\",\"videoId\":\"v2\",\"lastTime\":\"120\"}", JsonObject.class));
    }

    @Test
    public void drawerShowsTheUserAndEachEntryLandsWhereItShould() {
        home();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        assertEquals("Demo User", text(drawer, R.id.name));
        assertEquals("9000000001", text(drawer, R.id.number));
        home.findViewById(R.id.navBtn).performClick();
        // One second of looper time lets the drawer's opening settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame step that slides the drawer in
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        assertEquals("SearchActivity", tap(home.findViewById(R.id.searchBtn)));
        assertEquals("BuyPlanActivity", tap(home.findViewById(R.id.textView)));

        // Entries and lands are paired by index; logout comes last, since it finishes home.
        int[] entries = {R.id.nav_upcoming, R.id.nav_new_and_trending, R.id.nav_more, R.id.nav_dashboard,
                R.id.nav_subscription, R.id.nav_legal, R.id.nav_contact_us, R.id.nav_share, R.id.nav_logout};
        String[] lands = {"shows UpcomingFragment", "shows NewAndTrendingFragment", "shows MoreFragment",
                "shows DashboardFragment", "BuyPlanActivity", "LegalActivity", "ContactUsActivity", SHARED,
                "LoginActivity"};
        for (int i = 0; i < entries.length; i++) assertEquals(lands[i], select(entries[i]));
        assertTrue(home.isFinishing());
    }

    @Test
    public void dashboardShowsBannersRowsAndContinueWatchingWhichCanBeRemoved() throws Exception {
        addResume();
        home();
        // Dashboard row 1 is the Web Series category; item 1 of its inner list is v4, and its view
        // all passes HORIZONTAL and the category name.
        View row = item(home.findViewById(R.id.allVideoRecycler), 1);
        assertEquals("Web Series", text(row, R.id.categoryName));
        assertEquals("VideoDetailsActivity:v4", tap(item(row.findViewById(R.id.allVideoByCategoryRecycler), 1)));
        assertEquals("RecomandationActivity:HORIZONTAL:Web Series", tap(row.findViewById(R.id.viewALl)));

        // The slider shows the first banner, then the next one 4 s later.
        ViewGroup slider = home.findViewById(R.id.imageSlider);
        assertEquals("VideoDetailsActivity:v1", tap(slider.getChildAt(0)));
        // Four seconds of looper time move the slider on to the next banner, which opens v4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("VideoDetailsActivity:v4", tap(slider.getChildAt(0)));

        View continueLay = home.findViewById(R.id.continueLay);
        assertEquals(View.VISIBLE, continueLay.getVisibility());
        View resume = item(home.findViewById(R.id.continueRecycler), 0);
        assertEquals("VideoDetailsActivity:v2", tap(resume));
        // Removing calls the server; once it succeeds the section hides, the store is empty and a
        // snackbar confirms.
        resume.findViewById(R.id.removeBtn).performClick();
        waitUntil(() -> continueLay.getVisibility() == View.GONE);
        assertTrue(server.store.resumes.isEmpty());
        assertEquals("Removed from continue watching", text(home.getWindow().getDecorView(),
                com.google.android.material.R.id.snackbar_text));
        // The dashboard's category list still has its two rows after the removal.
        assertEquals(2, itemCount(home.findViewById(R.id.allVideoRecycler)));
    }

    @Test
    public void upcomingListsTheServersItemsAndSharesButNeedsATrailerToOpen() throws Exception {
        // With v7's trailer URL gone, the second upcoming item can no longer open.
        server.store.videos.get("v7").remove("trailerUrl");
        home();
        select(R.id.nav_upcoming);
        RecyclerView list = home.findViewById(R.id.upcomingRecycler);
        View first = item(list, 0);
        assertEquals("Starfall", text(first, R.id.tvTitle));
        assertEquals("Release on 10-12-2026", text(first, R.id.tvDate));
        assertEquals("VideoDetailsActivity:v6", tap(first));
        assertEquals(SHARED, tap(first.findViewById(R.id.shapeableImageView)));
        // Tapping the item without a trailer shows a toast and starts nothing, while the first
        // item opened v6.
        item(list, 1).performClick();
        waitForToast("Trailer not available");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newAndTrendingListsNewReleasesAndAddsToTheWishlist() throws Exception {
        home();
        select(R.id.nav_new_and_trending);
        RecyclerView list = home.findViewById(R.id.trendingRecycler);
        View first = item(list, 0);
        assertEquals(2, itemCount(list));
        assertEquals("Monsoon Letters", text(first, R.id.tvTitle));
        ImageView icon = first.findViewById(R.id.ivWatchList);
        // Adding calls the server; the icon switches to the added drawable and the store gets one
        // entry, w1, for u1 and v4.
        icon.performClick();
        waitForToast("Wishlist added successfully");
        assertEquals(R.drawable.ic_added, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("{\"id\":\"w1\",\"userId\":\"u1\",\"videoId\":\"v4\"}", server.store.wishlist.get(0).toString());
        assertEquals("VideoDetailsActivity:v4", tap(first.findViewById(R.id.watchBtn)));
        assertEquals(SHARED, tap(first.findViewById(R.id.ivShare)));
        // The holder recycled for the other video shows it as not added.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        // icon still belongs to that holder, now bound to position 1.
        assertEquals(android.R.drawable.ic_menu_add, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Leaving the tab and coming back makes the view again, with the same items.
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Detaching and attaching rebuild the fragment's view; the new list is waited on again and
        // still holds two items.
        home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        item(home.findViewById(R.id.trendingRecycler), 0);
        assertEquals(2, itemCount(home.findViewById(R.id.trendingRecycler)));
    }

    @Test
    public void refusalsShowTheGenericMessageAndKeepWhatIsShown() throws Exception {
        addResume();
        home();
        View resume = item(home.findViewById(R.id.continueRecycler), 0);
        // Emptying the store first makes the remove request fail, so the section must stay
        // visible.
        server.store.resumes.clear();
        resume.findViewById(R.id.removeBtn).performClick();
        waitForToast(GENERIC);
        assertEquals(View.VISIBLE, home.findViewById(R.id.continueLay).getVisibility());

        // A session the server no longer knows.
        server.store.users.get("u1").addProperty("token", "revoked");
        // The reset keeps waitForToast from matching the earlier, identical toast; the dashboard
        // then fails to load and its layout stays hidden.
        ShadowToast.reset();
        select(R.id.nav_dashboard);
        waitForToast(GENERIC);
        assertEquals(View.GONE, home.findViewById(R.id.allLay).getVisibility());
    }

    @Test
    public void accountTabShowsTheUserOpensEachRowAndLogsOut() {
        home();
        select(R.id.nav_more);
        View tab = home.findViewById(R.id.fragment_container);
        assertEquals("Demo User", text(tab, R.id.tvName));
        assertEquals("9000000001", text(tab, R.id.tvMobileNumber));
        assertEquals("Version: 1.1.1", text(tab, R.id.tvAppVersion));
        // Rows and screens are paired by index; the last row opens a link rather than a screen.
        int[] rows = {R.id.clWishlist, R.id.clParental, R.id.clChangePassword, R.id.clContactUs, R.id.llRP, R.id.llPP};
        String[] screens = {"WishlistActivity", "ParentalControlActivity", "ChangePasswordActivity",
                "ContactUsActivity", "RefundPolicyActivity", "http://company-site.example/privacy-policy.html"};
        for (int i = 0; i < rows.length; i++) assertEquals(screens[i], tap(tab.findViewById(rows[i])));

        MyPreferences preferences = MyPreferences.getPreferences(RuntimeEnvironment.getApplication());
        tab.findViewById(R.id.clLogout).performClick();
        // Declining in the logout dialog keeps the stored token.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals("demo-token", preferences.getJwtToken());
        tab.findViewById(R.id.clLogout).performClick();
        // Confirming opens login, finishes home and clears both the token and the user id.
        assertEquals("LoginActivity", tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes)));
        assertTrue(home.isFinishing());
        assertNull(preferences.getJwtToken());
        assertNull(preferences.getUserId());
    }
}
