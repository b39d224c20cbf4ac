/*
 * Exercises the browsing screens (search, the view-all grid, video details and the player) by
 * building each activity with its intent extras and waiting on the main looper for the server's
 * data. The helpers wait for lists to fill, force a layout so a row holder exists before it is
 * tapped, consume the next started intent and assert its target, and click buttons in the latest
 * dialog. u1 (no plan) and u2 (subscribed) reach both sides of the play gate. Other tests replace
 * the token or stop the server to reach the failure paths.
 */
package com.fenvalin.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvalin.movies.players.M3U8PlayerScreen;
import com.fenvalin.movies.ui.BuyPlanActivity;
import com.fenvalin.movies.ui.RecomandationActivity;
import com.fenvalin.movies.ui.SearchActivity;
import com.fenvalin.movies.ui.VideoDetailsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Search, view all, video details and its play gates, the player. */
public class BrowseTest extends AppTest {

    /**
     * Returns only once the adapter reports at least one item; waitUntil fails the test if that
     * never happens.
     */
    private static RecyclerView list(Activity activity, int id) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(id);
        waitUntil(() -> itemCount(recycler) > 0);
        return recycler;
    }

    /**
     * Rows have no view holders until the list is measured and laid out; the 1920-pixel square
     * gives room for the positions tapped here, so findViewHolderForAdapterPosition does not
     * return null.
     */
    private static void tap(RecyclerView recycler, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        recycler.measure(size, size);
        recycler.layout(0, 0, 1920, 1920);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Overload taking an Activity, next to AppTest's version that takes a root View.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent and checks its target; when nothing was started, null is
     * compared with the expected name, so the test fails with an assertion instead of a
     * NullPointerException.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns once the title is non-empty, which is when the details reply for that id has been
     * bound.
     */
    private static Activity details(String videoId) throws InterruptedException {
        Intent intent = new Intent().putExtra("videoId", videoId);
        Activity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        waitUntil(() -> !text(details, R.id.tvTitle).isEmpty());
        return details;
    }

    /**
     * Asserts the latest dialog is showing and clicks one of its buttons; here that is the popup
     * shown before an episode or a trailer plays.
     */
    private static void popup(int button) {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(button).performClick();
    }

    @Test
    public void searchFiltersTheLoadedTitlesAndOpensOne() throws Exception {
        signIn("u1");
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView grid = list(search, R.id.allVideoRecycler);
        // The seeded data has five titles; the query eR leaves two, the second of them being v4,
        // and clearing the query brings back all five.
        assertEquals(5, itemCount(grid));
        EditText query = search.findViewById(R.id.searchEditTxt);
        query.setText("eR");
        assertEquals(2, itemCount(grid));
        tap(grid, 1);
        assertEquals("v4", started(search, VideoDetailsActivity.class).getStringExtra("videoId"));
        query.setText("");
        assertEquals(5, itemCount(grid));
    }

    @Test
    public void viewAllShowsTheCategoryNarrowedByLanguageTabs() throws Exception {
        signIn("u1");
        // The view-all screen reads videoType and source, and shows source as its title.
        Intent intent = new Intent().putExtra("videoType", "VERTICAL").putExtra("source", "Popular");
        Activity viewAll = Robolectric.buildActivity(RecomandationActivity.class, intent).setup().get();
        assertEquals("Popular", text(viewAll, R.id.title));
        RecyclerView grid = list(viewAll, R.id.allVideoRecycler);
        assertEquals(1, itemCount(grid)); // the first tab's language
        TabLayout tabs = viewAll.findViewById(R.id.tlLanguage);
        // The second tab's language has two Popular titles; going back to the first tab returns to
        // one.
        tabs.getTabAt(1).select();
        assertEquals(2, itemCount(grid));
        tabs.getTabAt(0).select();
        assertEquals(1, itemCount(grid));
        tap(grid, 0);
        assertEquals("v1", started(viewAll, VideoDetailsActivity.class).getStringExtra("videoId"));
        viewAll.findViewById(R.id.ivSearch).performClick();
        started(viewAll, SearchActivity.class);
    }

    @Test
    public void detailsShowTheSeriesAndAnAdultEpisodePlaysAfterThePopup() throws Exception {
        // u2 is subscribed, so play and episode taps are not redirected to the plans screen.
        signIn("u2");
        Activity details = details("v2");
        assertEquals("Night Shift", text(details, R.id.tvTitle));
        assertTrue(text(details, R.id.tvStoryLine).startsWith("Two night-shift paramedics"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.llTrailer).getVisibility());
        // The related list holds three videos; position 2 is v5, which is opened at the end of the
        // test.
        assertEquals(3, itemCount(list(details, R.id.rvVideos)));

        RecyclerView episodes = list(details, R.id.episodeRecyclerView);
        assertEquals(2, itemCount(episodes));
        // The first tap on the second episode is cancelled in the popup and starts nothing; only a
        // second tap, confirmed, opens the player on that episode's stream.
        tap(episodes, 1);
        popup(R.id.cancelBtn);
        assertNull(shadowOf(details).getNextStartedActivity());
        tap(episodes, 1);
        popup(R.id.submitBtn);
        Intent play = started(details, M3U8PlayerScreen.class);
        assertTrue(play.getStringExtra("url").endsWith("/v2_e2.m3u8"));

        details.findViewById(R.id.ivShare).performClick();
        // Share starts a chooser, so the shared text is read from the intent wrapped in its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fenvalin.movies"));

        tap(list(details, R.id.rvVideos), 2);
        assertEquals("v5", started(details, VideoDetailsActivity.class).getStringExtra("videoId"));
        // Opening a related video also finishes this details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void playerCountsAViewAndLeavingSavesAResumeForContinueWatching() throws Exception {
        signIn("u2");
        Activity details = details("v1");
        details.findViewById(R.id.btnPlay).performClick();
        Intent play = started(details, M3U8PlayerScreen.class);

        // The intent that details produced is replayed into a real player so its lifecycle can be
        // driven; the title and age label come from that intent's data.
        ActivityController<M3U8PlayerScreen> player = Robolectric.buildActivity(M3U8PlayerScreen.class, play).setup();
        assertEquals("The Long Road", text(player.get(), R.id.tvTitle));
        assertEquals("U/A 13", text(player.get(), R.id.tvAge));
        // Starting the player records exactly one view of v1 on the server.
        waitUntil(() -> server.store.views("v1") == 1);
        // Pausing is what sends the resume point; a home screen built afterwards lists that one
        // item and shows its section.
        player.pause();
        waitUntil(() -> server.store.resumes.size() == 1);
        assertEquals("v1", server.store.resumes.get(0).get("videoId").getAsString());

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, itemCount(list(home, R.id.continueRecycler)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.continueLay).getVisibility());
    }

    @Test
    public void withoutAPlanPlayOpensPlansWhileTrailersPlay() throws Exception {
        // u1 has no plan: the trailer still plays after the popup, but an episode tap opens the
        // plans screen and finishes details.
        signIn("u1");
        Activity series = details("v2");
        series.findViewById(R.id.btnTrailer).performClick();
        popup(R.id.submitBtn);
        Intent trailer = started(series, M3U8PlayerScreen.class);
        assertTrue(trailer.getStringExtra("url").endsWith("/v2_trailer.m3u8"));
        tap(list(series, R.id.episodeRecyclerView), 0);
        started(series, BuyPlanActivity.class);
        assertTrue(series.isFinishing());

        Activity movie = details("v3");
        // v3 is a movie with no trailer, so its trailer row is hidden.
        assertEquals(View.GONE, movie.findViewById(R.id.llTrailer).getVisibility());
    }

    @Test
    public void unknownOrMissingVideoAndRefusedSessionShowTheMessage() throws Exception {
        signIn("u1");
        Intent intent = new Intent().putExtra("videoId", "v99");
        // v99 is not in the store: details shows the generic message and finishes.
        Activity unknown = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        waitForToast("Something went wrong please try again!");
        assertTrue(unknown.isFinishing());

        // Without a videoId extra the screen finishes at once, without waiting on the server.
        Activity missing = Robolectric.buildActivity(VideoDetailsActivity.class).setup().get();
        assertTrue(missing.isFinishing());

        // Changing the server's copy of the token makes the app's saved token unknown; search
        // answers the refusal with its short message, view-all with the long one.
        server.store.users.get("u1").addProperty("token", "expired");
        Robolectric.buildActivity(SearchActivity.class).setup();
        waitForToast("Something went wrong");
        Robolectric.buildActivity(RecomandationActivity.class, intent.putExtra("videoType", "MOVIE")).setup();
        waitForToast("Something went wrong please try again!");
    }

    @Test
    public void aFailedRequestEndsTheWaitWithAMessage() throws Exception {
        signIn("u1");
        // With the server stopped, requests fail to connect; each screen still shows its message
        // and hides its progress bar.
        server.stop();
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitForToast("Something went wrong");
        assertEquals(View.GONE, search.findViewById(R.id.progressBar).getVisibility());

        Intent intent = new Intent().putExtra("videoType", "MOVIE");
        Activity viewAll = Robolectric.buildActivity(RecomandationActivity.class, intent).setup().get();
        waitForToast("Something went wrong please try again!");
        assertEquals(View.GONE, viewAll.findViewById(R.id.progressBar).getVisibility());
    }
}
