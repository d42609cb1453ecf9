/*
 * Drives the karaoke flow under Robolectric. A song row on the main screen opens the preview with
 * the song's database id. The preview lays out a header row and the stored lyrics, and its sing
 * button starts the sing screen with the same id and record mode off. The sing screen is checked
 * against a ShadowMediaPlayer registered for the song's track file, with the choreographer paused
 * so the lyric highlight and progress text move only as idle advances the clock. The second test
 * calls CommonUtils.parseLyrics and LyricView.highlightAt directly. The static helpers read the
 * LyricView's row views and the shadow players.
 */
package app;

import static app.TestSupport.find;
import static app.TestSupport.idle;
import static app.TestSupport.off;
import static app.TestSupport.texts;
import static app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altevo.freeofflinemusic.data.model.lyrics.KeyValue;
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord;
import com.altevo.freeofflinemusic.data.room.KaraokeRoomDb;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.BaseKaraokeActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.KaraokePreviewActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.SingKaraokeActivity;
import com.altevo.freeofflinemusic.ui.widget.lyrics.LyricView;
import com.altevo.freeofflinemusic.ui.widget.lyrics.model.LyricLine;
import com.karaoke.sing.karaoke.lite.free.R;
import com.like.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import app.music.util.CommonUtils;
import app.util.ringtone.AppDataDir;

/** The karaoke preview's lyrics and the sing-along screen (track, timed lyrics, like, volume, exit, restart). */
@RunWith(RobolectricTestRunner.class)
public class KaraokeSingTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test method, so each test starts from what TestSupport.setUpApp sets up
        // and not from the previous test's state.
        TestSupport.setUpApp();
    }

    @Test
    public void previewShowsTheSongsLyricsAndSingingPlaysItsTrackWithTheLyrics() throws Exception {
        MainActivity main = TestSupport.startMain();
        // Takes the first root view under the pager that holds a title view; its title is the key
        // used below to find the same song in the database.
        View row = find(main.findViewById(R.id.viewPager), v -> v.getId() == R.id.root && v.findViewById(R.id.myTextViewTitle) != null);
        String title = ((TextView) row.findViewById(R.id.myTextViewTitle)).getText().toString();
        row.performClick();
        Intent previewIntent = TestSupport.waitForStarted(main);
        assertEquals(KaraokePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        LyricWord song = null;
        // Matches by title over every stored entry. If several share the title the last one wins;
        // if none matches, song stays null and the next assertion fails with a
        // NullPointerException.
        for (LyricWord each : off(() -> KaraokeRoomDb.getInstance(main).mediaDao().getAllMidis())) {
            if (each.getTitle().equals(title)) song = each;
        }
        // The -1 default makes a missing id extra fail the comparison instead of passing by
        // chance.
        assertEquals(song.getId().longValue(), previewIntent.getLongExtra(BaseKaraokeActivity.Companion.getKeyData(), -1));

        KaraokePreviewActivity preview = Robolectric.buildActivity(KaraokePreviewActivity.class, previewIntent).setup().get();
        View shown = preview.findViewById(R.id.myLyricView);
        // Lyrics arrive after setup, and the first row is the header, so more than one row means
        // the lyric rows are in.
        TestSupport.waitUntil("the lyrics", () -> lines(shown).size() > 1);
        List<String> lines = lines(shown);
        // startsWith because the header carries more after the artist (the second test shows a
        // trailing run of dots).
        assertTrue(lines.get(0).startsWith(title + "\n" + song.getArtist()));
        // The stored text separates lines with the literal characters backslash r backslash n, and
        // an empty line becomes a "..." row: "a\\r\\n\\r\\nb" gives rows "a", "...", "b", which
        // must equal the rows after the header.
        assertEquals(Arrays.asList(song.getLyrics().replace("\\r\\n\\r\\n", "\\r\\n...\\r\\n").split(Pattern.quote("\\r\\n"))),
                lines.subList(1, lines.size()));

        preview.findViewById(R.id.myButtonSing).performClick();
        Intent singIntent = TestSupport.waitForStarted(preview);
        assertEquals(song.getId().longValue(), singIntent.getLongExtra(BaseKaraokeActivity.Companion.getKeyData(), -1));
        // The default true means a missing extra fails; only the record button is expected to set
        // it.
        assertFalse(singIntent.getBooleanExtra(BaseKaraokeActivity.Companion.getKeyStartRecord(), true));
        File track = new File(AppDataDir.Companion.getInstance(main).getDir(), song.fileName);
        assertTrue(track.exists());
        // The shadow player needs media info for a data source before it can be prepared; a 24 000
        // ms duration gives the total "00:24" checked below and lets playback advance with the
        // clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new MediaInfo(24_000, 0));

        // Animation frames come only as the clock is moved on (by default each frame moves it, so one idle would
        // run the whole progress animation).
        ShadowChoreographer.setPaused(true);
        SingKaraokeActivity sing = Robolectric.buildActivity(SingKaraokeActivity.class, singIntent).setup().get();
        ShadowMediaPlayer player = waitForPlayer(track);
        View sung = sing.findViewById(R.id.myLyricView);
        // The sing screen must show exactly the rows the preview showed, header included.
        assertEquals(lines, lines(sung));
        // Checkpoints on the moved clock: at 4.5 s row 2 is lit, at 8.5 s row 4 is lit, and the
        // progress text shows elapsed and total in mm:ss, with 8.5 s shown as 00:08.
        idle(4_500);
        assertEquals(2, highlighted(sung));
        idle(4_000);
        assertEquals(4, highlighted(sung));
        assertEquals("00:08|00:24", ((TextView) sing.findViewById(R.id.myTextViewProgress)).getText().toString());

        // Each click flips the button at once, while the favourite value in the stored row changes
        // later, so waitForFlag polls for "1" and then "0".
        LikeButton like = sing.findViewById(R.id.myLikeButton);
        assertFalse(like.isLiked());
        like.performClick();
        assertTrue(like.isLiked());
        waitForFlag(song, "1");
        like.performClick();
        assertFalse(like.isLiked());
        waitForFlag(song, "0");

        // The volume button opens a panel whose seek bar starts at 100. The listener is called
        // directly with fromUser true to act as a drag to 40, which must set the player's left
        // volume to 40 / 100 = 0.4 and the label to "40".
        sing.findViewById(R.id.myImageButtonVolume).performClick();
        SeekBar volume = sing.findViewById(R.id.mySeekBarMusic);
        assertEquals(100, volume.getProgress());
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        assertEquals(0.4f, player.getLeftVolume(), 0.001);
        assertEquals("40", ((TextView) sing.findViewById(R.id.myTextViewVolume)).getText().toString());
        sing.findViewById(R.id.myTextViewClose).performClick();
        // The panel's views sit in the activity's hierarchy, so its closing shows as the seek bar
        // no longer being found.
        until("the volume dialog closed", () -> sing.findViewById(R.id.mySeekBarMusic) == null);

        // Back pauses the player and offers restart or quit; tap finds the option by its text.
        sing.onBackPressed();
        assertEquals(State.PAUSED, player.getState());
        tap(sing, sing.getString(R.string.restart));
        until("the restart", () -> player.getState() == State.STARTED);
        // Restart plays again from near the start: under one second in, and 2.5 s later row 1 is
        // lit, where row 2 was lit at 4.5 s before.
        assertTrue(player.getCurrentPositionRaw() < 1_000);
        idle(2_500);
        assertEquals(1, highlighted(sung));
        sing.onBackPressed();
        tap(sing, sing.getString(R.string.quit));
        assertTrue(sing.isFinishing());

        // A song whose backing track is gone: MediaPlayer.setDataSource throws as on a device, and the screen has
        // no handler for it, so the exception ends the screen's data load (the app would stop).
        LyricWord other = off(() -> KaraokeRoomDb.getInstance(main).mediaDao().getAllMidis()).get(1);
        File missing = new File(AppDataDir.Companion.getInstance(main).getDir(), other.fileName);
        assertTrue(missing.delete());
        // The shadow then throws FileNotFoundException from setDataSource for this path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing.getAbsolutePath()), new FileNotFoundException(missing.getPath()));
        Intent otherIntent = new Intent(singIntent).putExtra(BaseKaraokeActivity.Companion.getKeyData(), other.getId());
        try {
            Robolectric.buildActivity(SingKaraokeActivity.class, otherIntent).setup();
            // The condition is never true, so fail is reached only if neither setup nor until
            // throws; whatever they throw is caught below.
            until("the load", () -> false);
            fail();
        } catch (Throwable e) {
            while (e.getCause() != null && !(e instanceof FileNotFoundException)) e = e.getCause();
            assertTrue(String.valueOf(e), e instanceof FileNotFoundException);
        }
    }

    /** The lyric rule: parseLyrics numbers the lines (0 the title) and LyricView lights the line whose time / 5 is the second. */
    @Test
    public void lyricLinesGetTheirTimelineTimesAndTheLineOfTheSecondIsLit() {
        LyricWord midi = new LyricWord();
        midi.title = "Tune";
        midi.setArtist("Ann");
        // Four lyric lines in the stored format, the third one empty.
        midi.lyrics = "one\\r\\ntwo\\r\\n\\r\\nthree";
        KeyValue timeline = new KeyValue();
        timeline.value = "10=1,20=2,35=4,40=0,50=9";
        List<LyricLine> lines = CommonUtils.parseLyrics(midi, timeline);
        List<String> texts = new ArrayList<>();
        List<Integer> times = new ArrayList<>();
        for (LyricLine line : lines) {
            texts.add(line.getLyric());
            times.add(line.getTime());
        }
        assertEquals(Arrays.asList("Tune\nAnn\n....................", "one", "two", "...", "three"), texts);
        assertEquals(Arrays.asList(0, 10, 20, 0, 35), times);

        LyricView view = new LyricView(RuntimeEnvironment.getApplication());
        view.setLyrics(lines);
        int[][] secondToLine = {{1, 0}, {2, 1}, {3, 1}, {4, 2}, {7, 4}, {9, 4}, {0, 0}};
        for (int[] pair : secondToLine) {
            view.highlightAt(pair[0]);
            assertEquals("second " + pair[0], pair[1], highlighted(view));
        }
        // Null lyrics leave a single row with the load-failure text.
        view.setLyrics(null);
        assertEquals(Arrays.asList(view.getContext().getString(R.string.failed_to_load_lyric)), lines(view));
    }

    /**
     * Polls the shadow players TestSupport collects for one on this track's data source that has
     * reached STARTED. The one-element array lets the lambda hand its find out; if several match,
     * the last one wins.
     */
    static ShadowMediaPlayer waitForPlayer(File track) throws InterruptedException {
        DataSource source = DataSource.toDataSource(track.getAbsolutePath());
        ShadowMediaPlayer[] found = new ShadowMediaPlayer[1];
        until("the track playing", () -> {
            for (ShadowMediaPlayer p : TestSupport.players) {
                if (source.equals(p.getDataSource()) && p.getState() == State.STARTED) found[0] = p;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Re-reads the stored row by id on every poll, so the write made after the click is seen once
     * it lands.
     */
    private static void waitForFlag(LyricWord song, String flag) throws InterruptedException {
        until("favourite " + flag, () -> flag.equals(off(() -> KaraokeRoomDb.getInstance(RuntimeEnvironment.getApplication())
                .mediaDao().getMidiById(song.getId())).getFavorite()));
    }

    /** The LyricView's line texts; highlighted gives the index of the lit line (highlight colour), -1 if none. */
    static List<String> lines(View lyricView) {
        // The LyricView's first child holds one view per row; texts gathers the texts of that
        // subtree.
        return texts(((ViewGroup) lyricView).getChildAt(0));
    }

    /**
     * Compares each row's lyric text colour with the highlight colour and returns the first match,
     * so row 0 is the header.
     */
    static int highlighted(View lyricView) {
        ViewGroup container = (ViewGroup) ((ViewGroup) lyricView).getChildAt(0);
        int lit = lyricView.getContext().getColor(R.color.hightlight_lyric);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (((TextView) container.getChildAt(i).findViewById(R.id.myTextViewLyric)).getCurrentTextColor() == lit) return i;
        }
        return -1;
    }

    /** Taps the clickable view around the shown text. */
    static void tap(android.app.Activity activity, String text) {
        // Idles first so a dialog just opened is laid out, and again after the click so its
        // effects run. The text must sit inside a view with a click listener, since the loop
        // climbs parents until one has it.
        idle(100);
        View view = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle(100);
    }
}
