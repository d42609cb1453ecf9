/*
 * Exercises the queue screen and favourites on top of PlaybackTest's songs and helpers. next
 * builds whichever activity the last click started, checking its class first. waitForRows polls
 * until every adapter position has a bound row and the titles match in order, and titleColor reads
 * the accent that marks the current song. The queue test restarts the service and databases
 * through TestSupport.setUpApp to check that order and removals persist. The DAO test runs Room
 * calls through TestSupport.off, which surfaces a failure as an AssertionError wrapping the thrown
 * exception.
 */
package app;

import static app.MusicLibraryTest.tap;
import static app.MusicLibraryTest.waitForTexts;
import static app.PlaybackTest.waitForService;
import static app.TestSupport.current;
import static app.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.altevo.freeofflinemusic.data.helper.FadeSwipeCallback;
import com.altevo.freeofflinemusic.data.model.Song;
import com.altevo.freeofflinemusic.data.room.SongRoomDb;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.altevo.freeofflinemusic.ui.activity.MusicPlayerActivity;
import com.altevo.freeofflinemusic.ui.activity.QueueActivity;
import com.karaoke.sing.karaoke.lite.free.R;
import com.like.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.data.dao.SongDao;
import app.ui.fragment.SmartPlaylistDetailFragment;
import app.ui.songlist.adapter.SongListAdapter;

/** The queue (QueueActivity over SongRoomDb) and favourites (full player's like button, account tab lists; the karaoke
 * favourites list is KaraokeLibraryTest.anEmptyResultClearsTheShownList). */
@RunWith(RobolectricTestRunner.class)
public class QueueFavoritesTest {

    @Before
    public void setUp() throws Exception {
        PlaybackTest.setUpSongs();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Returns null for positions that are not laid out yet, which waitForRows relies on.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void waitForRows(RecyclerView list, String... titles) {
        List<String> wanted = Arrays.asList(titles);
        TestSupport.waitUntil("rows " + wanted, () -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // A missing row makes this poll false rather than failing, so the wait retries
                // until layout catches up.
                if (row(list, i) == null) return false;
                shown.add(((TextView) row(list, i).itemView.findViewById(R.id.myTextViewTitle)).getText().toString());
            }
            // List equality, so both the titles and their order must match.
            return shown.equals(wanted);
        });
    }

    private static int titleColor(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.myTextViewTitle)).getCurrentTextColor();
    }

    @Test
    public void theQueueReordersRemovesPlaysATappedRowAndKeepsItsOrderAfterARestart() throws Exception {
        MainActivity main = PlaybackTest.play("Blue Sky");
        main.findViewById(R.id.myImageButtonQueue).performClick();
        RecyclerView list = next(main, QueueActivity.class).findViewById(R.id.recyclerview);
        waitForRows(list, "Blue Sky", "Green Hill", "Red Rain");
        int accent = ContextCompat.getColor(main, R.color.colorAccent);
        assertEquals(accent, titleColor(list, 0));
        assertTrue(accent != titleColor(list, 1));

        // The swipe callback is built directly over the queue adapter and its methods are called
        // in place of touch gestures.
        FadeSwipeCallback touch = new FadeSwipeCallback((SongListAdapter) list.getAdapter());
        // Zero movement flags mean the playing row can be neither dragged nor swiped.
        assertEquals("the current song stays", 0, touch.getMovementFlags(list, row(list, 0)));
        // Moving the row at position 2 onto position 1 puts Red Rain above Green Hill. clearView
        // then ends the drag as ItemTouchHelper would.
        touch.onMove(list, row(list, 2), row(list, 1));
        touch.clearView(list, row(list, 1));
        waitForRows(list, "Blue Sky", "Red Rain", "Green Hill");
        // The wait checks that the new order also reached the service queue, at index 1, before
        // the restart reads it back.
        TestSupport.waitUntil("the queue saved", () ->
                "Red Rain".equals(TestSupport.service.getQueue().get(1).getDescription().getTitle().toString()));

        // The app restarts: a new service, new databases on the same files.
        TestSupport.service.onDestroy();
        TestSupport.setUpApp();
        // Built without an intent, so the rows come only from what was saved before the restart.
        list = Robolectric.buildActivity(QueueActivity.class).setup().visible().get().findViewById(R.id.recyclerview);
        waitForRows(list, "Blue Sky", "Red Rain", "Green Hill");

        tap(row(list, 0).itemView, "Blue Sky");
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Blue Sky");
        // A left swipe on row 1 removes Red Rain and leaves Blue Sky and Green Hill.
        new FadeSwipeCallback((SongListAdapter) list.getAdapter()).onSwiped(row(list, 1), ItemTouchHelper.LEFT);
        waitForRows(list, "Blue Sky", "Green Hill");
        // 181 s is one second past Blue Sky's 180000 ms length. The song ends, and the service
        // must move on to Green Hill, which proves Red Rain left the service queue too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Green Hill");
        waitForRows(list, "Blue Sky", "Green Hill");
        // The accent has moved to the new current row at position 1.
        assertEquals(accent, titleColor(list, 1));

        // Tapping a row that is not current plays it again after an automatic track change.
        tap(row(list, 0).itemView, "Blue Sky");
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Blue Sky");
    }

    /** A batch that clashes with a stored row fails as a whole with the clash, and the queue stays usable. */
    @Test
    public void aClashingBatchFailsWholeAndLeavesTheQueueUsable() {
        SongDao dao = SongRoomDb.getInstance(RuntimeEnvironment.getApplication()).songDao();
        Song first = new Song(1, "One", 0, 0, 0, "/sdcard/one.mp3", 0, 0, null, 0, null, "one", "", 0, 0, true, false, "");
        TestSupport.off(() -> { dao.insertAll(Collections.singletonList(first)); return null; });
        // Read back from the database, so the batch below repeats a row that is already stored
        // rather than a new object.
        Song stored = TestSupport.off(dao::getAll).get(0);
        Song fresh = new Song(2, "Two", 0, 0, 0, "/sdcard/two.mp3", 0, 0, null, 0, null, "two", "", 0, 0, true, false, "");
        AssertionError clash = assertThrows(AssertionError.class,
                () -> TestSupport.off(() -> { dao.insertAll(Arrays.asList(fresh, stored)); return null; }));
        // The message shows the cause, so a failure names what was actually thrown.
        assertTrue(String.valueOf(clash.getCause()), clash.getCause().getCause() instanceof SQLiteConstraintException);
        // Still one row: fresh was not kept, because the whole batch failed with the clash.
        assertEquals(1, TestSupport.off(dao::getAll).size());
        // The same new song inserted on its own succeeds, so the earlier failure left the DAO
        // usable.
        TestSupport.off(() -> { dao.insertAll(Collections.singletonList(fresh)); return null; });
        assertEquals(2, TestSupport.off(dao::getAll).size());
    }

    @Test
    public void aFavouriteFromTheFullPlayerIsListedOnceOnTheAccountTabAndGoesWhenRemoved() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Keeps the controller so the main screen can be stopped while the player is reopened,
        // then resumed.
        MainActivity main = PlaybackTest.play(controller, "Red Rain");

        main.findViewById(R.id.myLayoutOffsetPanel).performClick();
        MusicPlayerActivity player = next(main, MusicPlayerActivity.class);
        LikeButton like = player.findViewById(R.id.myLikeButton);
        // The like button is waited for, since clicking it while hidden would not test the visible
        // control.
        TestSupport.waitUntil("the like button", () -> like.getVisibility() == View.VISIBLE);
        like.performClick();
        TestSupport.waitUntil("the favourite", () -> player.songViewModel.getFavoriteSong().getValue() != null);
        // The same song again replaces its entry.
        boolean[] again = {false};
        // Adding the stored favourite a second time must report success, and the account list
        // below must still show it once.
        player.songViewModel.addFavorite(player.songViewModel.getFavoriteSong().getValue(), ok -> again[0] = ok);
        TestSupport.waitUntil("the favourite again", () -> again[0]);

        main.findViewById(R.id.myImageButtonAccound).performClick();
        // The condition is always true, so this only lets the account tab settle before its page
        // is read.
        TestSupport.waitUntil("the tab", () -> true);
        tap(current(main).getView(), main.getString(R.string.personal_fav_song));
        Fragment favourites = current(main);
        assertTrue(favourites instanceof SmartPlaylistDetailFragment);
        List<String> shown = waitForTexts(favourites, "Red Rain");
        assertEquals(1, shown.stream().filter("Red Rain"::equals).count());
        tap(favourites.getView(), "Red Rain");
        // Tapping a favourite replaces the queue with the favourites list, here the single song.
        TestSupport.waitUntil("the favourites played", () -> TestSupport.service.getQueue().size() == 1);
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Red Rain");

        // The main screen is stopped so a second player can be opened in front of it without an
        // intent.
        controller.pause().stop();
        MusicPlayerActivity reopened = Robolectric.buildActivity(MusicPlayerActivity.class).setup().visible().get();
        LikeButton likeAgain = reopened.findViewById(R.id.myLikeButton);
        // The liked state comes back from storage for the current song.
        TestSupport.waitUntil("the liked state", likeAgain::isLiked);
        likeAgain.performClick();
        TestSupport.waitUntil("the removal", () -> reopened.songViewModel.getFavoriteSong().getValue() == null);
        // On return to the main screen, the favourites page already shown must switch to its empty
        // view without Red Rain.
        controller.start().resume();
        View empty = favourites.getView().findViewById(R.id.emptyView);
        TestSupport.waitUntil("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertFalse(texts(favourites.getView()).contains("Red Rain"));
    }
}
