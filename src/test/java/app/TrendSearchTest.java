/*
 * Robolectric tests that drive MainActivity against the stub server. The trend tab loads its
 * keyword grid, a keyword opens a SongListFragment with paged online results, a stopped server
 * shows the LoadingWidget error, and a tapped result plays and is counted. Each test builds a
 * fresh activity in setUp and reads screens only through TestSupport.current, so assertions always
 * see the fragment of the current tab. The helpers find views by layout position and title text,
 * so they see only the rows RecyclerView has laid out.
 */
package app;

import static app.TestSupport.off;
import static app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altevo.freeofflinemusic.data.helper.App;
import com.altevo.freeofflinemusic.data.model.Song;
import com.altevo.freeofflinemusic.data.room.SongRoomDb;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.home.fragment.HomeFragment;
import app.home.fragment.SongListFragment;
import stubserver.StubServer;

/** The trend tab's keyword grid from the remote config, and the paged online search a keyword opens. */
@RunWith(RobolectricTestRunner.class)
public class TrendSearchTest {
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The app is prepared before MainActivity is built, because setup() takes the activity
        // through create, start and resume, where its first screen loads.
        TestSupport.setUpApp();
        server = TestSupport.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restartServer() throws IOException {
        // Runs after every test, including those that stopped the server; the error test relies on
        // TestSupport.server() bringing a server back up, so the next test starts with one
        // running.
        TestSupport.server();
    }

    @Test
    public void trendTabShowsTheConfigKeywords() {
        // Nine titles in layout order; titles() keeps only children with non-empty title text, so
        // the grid's tenth child (the error test waits for 10) is not listed.
        assertEquals(Arrays.asList("Love songs", "Dance songs", "Night songs", "Summer songs", "Rain songs",
                "Heart songs", "Fire songs", "Dream songs", "Road songs"), titles(openTrend()));
    }

    /** A keyword opens its results under its title; scrolling loads page two once; ignored tracks are left out. */
    @Test
    public void keywordShowsPagedResultsWithoutIgnoredTracks() throws InterruptedException {
        RecyclerView songs = openKeyword("Love songs");
        assertEquals("Love songs", ((Toolbar) current().getView().findViewById(R.id.toolbar)).getTitle());
        // The widget is hidden once page one has arrived without error.
        assertEquals(View.GONE, current().getView().findViewById(R.id.loadingLayout).getVisibility());
        // Page one: 20 of the 25 matches, less the "(Remix)" title (keyword_ignore) and track t13 (track_id_ignore).
        assertEquals(18, app().getDownloadedSongs().size());
        assertTrue(titles(songs).contains("Love Star"));

        // Scrolls near the end while page two loads ask for it once (the isLoading flag).
        songs.scrollBy(0, 10_000);
        songs.scrollBy(0, -10);
        songs.scrollBy(0, 10);
        // 25 matches less the two ignored tracks give 23: 18 from page one plus 5 from page two,
        // so reaching 23 means page two has arrived.
        TestSupport.waitUntil("page two", () -> app().getDownloadedSongs().size() >= 23);
        // Leaves time for a second, unwanted page request to land, so the exact counts below would
        // expose it.
        Thread.sleep(500);
        songs.scrollToPosition(songs.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter holds one item besides the 23 songs, so 24 in all.
        assertEquals(1 + 23, songs.getAdapter().getItemCount());
        List<Song> shown = app().getDownloadedSongs();
        assertEquals(23, shown.size());
        for (Song song : shown) {
            assertFalse(song.getTitle(), song.getTitle().toLowerCase().contains("remix"));
            assertFalse(song.getItemId().equals("t13"));
            assertTrue(song.getTitle(), song.getTitle().contains("Love"));
        }
    }

    @Test
    public void queryWithNoMatchShowsTheEmptyState() {
        openTrend();
        activity.openSongList("no such song", "Nothing");
        // The fragment switch and the message arrive separately; waiting on both keeps the
        // assertion from reading a screen that is still loading.
        TestSupport.waitUntil("the empty state", () -> current() instanceof SongListFragment
                && loadingText(current()) != null);
        // A search with no results shows the same ui_loading_error text as a failed load, and the
        // song list stays empty.
        assertEquals(activity.getString(R.string.ui_loading_error), loadingText(current()));
        assertEquals(0, app().getDownloadedSongs().size());
    }

    /** Without the server the trend tab shows its error view; Retry loads the keywords once it is back. */
    @Test
    public void serverStoppedShowsTheErrorView() throws Exception {
        // Stopped before the tab is opened, so the keyword request itself fails.
        server.stop();
        activity.findViewById(R.id.myImageButtonTrend).performClick();
        TestSupport.waitUntil("the error view", () -> current() instanceof HomeFragment && loadingText(current()) != null);
        assertEquals(activity.getString(R.string.ui_loading_error), loadingText(current()));

        TestSupport.server();
        retry(current());
        RecyclerView grid = current().getView().findViewById(R.id.recyclerview);
        // 10 children: the nine keywords plus the grid's one other child.
        TestSupport.waitUntil("the keywords", () -> grid.getChildCount() == 10);

        // The search itself fails the same way.
        server.stop();
        row(grid, "Rain songs").performClick();
        TestSupport.waitUntil("the search error", () -> current() instanceof SongListFragment && loadingText(current()) != null);
        assertEquals(activity.getString(R.string.ui_loading_error), loadingText(current()));
    }

    @Test
    public void tappedResultPlays() throws Exception {
        RecyclerView songs = openKeyword("Love songs");
        String url = server.getBaseUrl() + "stream/t1";
        // ShadowMediaPlayer prepares only data sources it has media info for; this one lasts
        // 60_000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // While a song plays the panel's art turns without end: with frames free-running, idling would run the
        // clock to the song's end, so they only run as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        row(songs, "Love Star").performClick();
        until("the song playing", () -> TestSupport.service.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, TestSupport.service.getPlaybackState().getState());
        assertEquals("Love Star", TestSupport.service.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // The song change counts one play of the online song (its queue row) with the count service.
        Song played = off(() -> SongRoomDb.getInstance(app()).getSongDao().findById("t1"));
        until("the play counted", () -> server.getCount("play_count", String.valueOf(played.getId())) > 0);
        assertEquals(1, server.getCount("play_count", String.valueOf(played.getId())));
    }

    /**
     * Opens the trend tab and waits until the grid has more than one child, meaning keyword rows
     * have been laid out.
     */
    private RecyclerView openTrend() {
        activity.findViewById(R.id.myImageButtonTrend).performClick();
        TestSupport.waitUntil("the trend tab", () -> current() instanceof HomeFragment);
        RecyclerView grid = current().getView().findViewById(R.id.recyclerview);
        TestSupport.waitUntil("the keywords", () -> grid.getChildCount() > 1);
        return grid;
    }

    private RecyclerView openKeyword(String title) {
        row(openTrend(), title).performClick();
        TestSupport.waitUntil("the results", () -> current() instanceof SongListFragment);
        RecyclerView songs = current().getView().findViewById(R.id.recyclerview);
        TestSupport.waitUntil("the songs", () -> songs.getChildCount() > 1);
        return songs;
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** The screen shown in the current tab. */
    private Fragment current() {
        return TestSupport.current(activity);
    }

    /** The message of the screen's LoadingWidget, or null while it shows none. */
    private static String loadingText(Fragment screen) {
        return message(screen.getView().findViewById(R.id.loadingLayout));
    }

    /** The message a LoadingWidget (box: spinner, message, retry) shows, or null while it shows none. */
    static String message(View widget) {
        // Relies on the widget's layout: child 0 is the box and its child 1 is the message
        // TextView; reordering that layout breaks this cast chain.
        TextView message = (TextView) ((ViewGroup) ((ViewGroup) widget).getChildAt(0)).getChildAt(1);
        // Both the widget and the message must be VISIBLE; otherwise null, which keeps the
        // waitUntil loops polling.
        return widget.getVisibility() == View.VISIBLE && message.getVisibility() == View.VISIBLE
                ? message.getText().toString() : null;
    }

    /**
     * Clicks child 2 of the LoadingWidget box, the retry button, found by position as message()
     * finds the text.
     */
    private static void retry(Fragment screen) {
        ((ViewGroup) ((ViewGroup) screen.getView().findViewById(R.id.loadingLayout)).getChildAt(0)).getChildAt(2).performClick();
    }

    /**
     * getChildCount counts only laid-out views, so rows scrolled off screen are missing; children
     * without a title view or with empty text are skipped.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.myTextViewTitle);
            if (title != null && title.getText().length() > 0) titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Returns the first laid-out child whose title text equals title, or fails with the titles it
     * did see.
     */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.myTextViewTitle);
            if (view != null && title.contentEquals(view.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }
}
