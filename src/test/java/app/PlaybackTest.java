/*
 * Drives playback through the real screens under Robolectric, with every check made on the shared
 * TestSupport.service. setUpSongs gives each library file a playable length, play opens
 * MainActivity's music tab and taps a title, and waitForService polls until the service reports
 * the wanted state and title. The tests then look at the mini panel, the full player, a recreated
 * main screen, view and voice-search intents. QueueFavoritesTest reuses setUpSongs, play and
 * waitForService, so those three form the common way into a playing song.
 */
package app;

import static app.MusicLibraryTest.page;
import static app.MusicLibraryTest.tap;
import static app.MusicLibraryTest.waitForTexts;
import static app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ProgressBar;

import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.altevo.freeofflinemusic.ui.activity.MusicPlayerActivity;
import com.altevo.freeofflinemusic.ui.widget.playpause.PlayPauseView;
import com.altevo.freeofflinemusic.ui.widget.playpause.PlayPauseView.PlayPauseState;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import app.music.util.AppPrefs;
import app.ui.library.SongListFragment;

/** A tapped song plays in MusicService, the mini panel and the full player show and control it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** The three songs of MusicLibraryTest, each a 3-minute file MediaPlayer can play. */
    static void setUpSongs() throws Exception {
        MusicLibraryTest.setUpDevice();
        MusicLibraryTest.addSongs();
        // Animators off (a device setting): a running progress animator would make the looper's idle advance the
        // clock to its end, so every song would finish at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        // MediaInfo(180_000, 0) gives each file a 180000 ms length and no preparation delay. The
        // tests read that length back as the bar maximum 180000 and as the text "3:00".
        for (String name : new String[]{"blue", "red", "green"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/" + name + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(180_000, 0));
        }
    }

    /** Waits until the service is in this state with this song. */
    static void waitForService(int state, String title) {
        // The null check comes first because the service has no playback state until something
        // plays. The condition short-circuits, so state and title are read only once a state
        // exists.
        TestSupport.waitUntil(title + " in state " + state, () -> TestSupport.service.getPlaybackState() != null
                && TestSupport.service.getPlaybackState().getState() == state
                && title.equals(TestSupport.service.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE)));
    }

    /**
     * Uses a fresh controller that the caller never sees. Tests that later pause, stop or recreate
     * the main screen call the overload below with their own controller.
     */
    static MainActivity play(String title) {
        return play(Robolectric.buildActivity(MainActivity.class), title);
    }

    /** Starts MainActivity, opens the music tab and taps the song in the songs page. */
    static MainActivity play(ActivityController<MainActivity> controller, String title) {
        // setup runs create, start and resume, and visible attaches the window, so clicks and
        // layout behave as on a shown screen.
        MainActivity main = controller.setup().visible().get();
        main.findViewById(R.id.myImageButtonMusic).performClick();
        // The condition is always true, so this call only serves for whatever waitUntil does
        // before its first check. That lets the tab switch settle before page() looks up the songs
        // fragment.
        TestSupport.waitUntil("the tab", () -> true);
        // The list fills in later, so the tap waits until the title is shown and a row exists to
        // click.
        waitForTexts(page(main, SongListFragment.class), title);
        tap(page(main, SongListFragment.class).getView(), title);
        // Returns only once the service plays the song, so callers can assert on the panel and
        // queue at once.
        waitForService(PlaybackStateCompat.STATE_PLAYING, title);
        return main;
    }

    @Before
    public void setUp() throws Exception {
        setUpSongs();
    }

    @Test
    public void aTappedSongPlaysAndThePanelShowsAndPausesIt() {
        MainActivity main = play("Green Hill");
        assertEquals(View.VISIBLE, main.findViewById(R.id.slidePanel).getVisibility());
        assertEquals("Green Hill", text(main, R.id.titleText));
        assertEquals("Ben", text(main, R.id.artistText));
        // The bar's maximum is the song length from the MediaInfo above, 180000 ms.
        assertEquals(180_000, ((ProgressBar) main.findViewById(R.id.progressBar)).getMax());
        PlayPauseView button = main.findViewById(R.id.myImageButtonPlaying);
        assertEquals(PlayPauseState.PLAYING, button.getState());

        // Each click is checked at the service first and only then on the button. The button state
        // is therefore asserted after the service has really paused or resumed.
        button.performClick();
        waitForService(PlaybackStateCompat.STATE_PAUSED, "Green Hill");
        assertEquals(PlayPauseState.PAUSED, button.getState());
        button.performClick();
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Green Hill");
        assertEquals(PlayPauseState.PLAYING, button.getState());
    }

    /** A saved position beyond the bar's default maximum shows whole once the song's length comes. */
    @Test
    public void thePanelShowsTheSavedPosition() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppPrefs.getInstance(main).setTimePos(90_000);
        main.onMetadataChanged(new MediaMetadataCompat.Builder().putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 180_000).build());
        // A ProgressBar's default maximum is 100, so setting 90000 before the 180000 duration
        // arrives would clamp it to 100. This passes only if the saved position is applied after
        // the new maximum.
        assertEquals(90_000, ((ProgressBar) main.findViewById(R.id.progressBar)).getProgress());
    }

    /** The bar of a main screen closed by a recreation, with a song playing on the music tab, stops moving. */
    @Test
    public void theProgressOfAClosedScreenStops() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = play(controller, "Blue Sky");
        ShadowChoreographer.setPaused(true);
        // Real animator durations are turned back on here so a progress animation can actually run
        // while the clock moves. This undoes the zero scale set in setUpSongs.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 1f));
        PlayPauseView button = main.findViewById(R.id.myImageButtonPlaying);
        // Pausing and resuming makes the screen receive a fresh playing state while animators run
        // at full length.
        button.performClick();
        waitForService(PlaybackStateCompat.STATE_PAUSED, "Blue Sky");
        button.performClick();
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Blue Sky");
        ProgressBar bar = main.findViewById(R.id.progressBar);
        Bundle state = new Bundle();
        // The old screen is saved and torn down fully, then a new one is built from the saved
        // state. bar still refers to the old screen's view.
        controller.saveInstanceState(state).pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup(state).visible();
        int shown = bar.getProgress();
        // Waits a second of playback; any update still reaching the closed screen's bar would
        // change the value read just before.
        TestSupport.idle(1_000);
        assertEquals(shown, bar.getProgress());
    }

    @Test
    public void thePanelOpensTheFullPlayerWhichControlsTheQueue() {
        MainActivity main = play("Blue Sky");
        main.findViewById(R.id.myLayoutOffsetPanel).performClick();
        // Robolectric does not launch the next activity, so the started intent is taken and the
        // player is built from it by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), next.getComponent().getClassName());
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, next).setup().visible().get();
        TestSupport.waitUntil("the song", () -> "Blue Sky".equals(text(player, R.id.playerTitle)));
        assertEquals("Anna", text(player, R.id.playerArtist));
        // 180000 ms shows as three minutes and zero seconds.
        assertEquals("3:00", text(player, R.id.playerTimeTotal));

        player.findViewById(R.id.playerPlayPause).performClick();
        waitForService(PlaybackStateCompat.STATE_PAUSED, "Blue Sky");
        // Next starts the following song playing even from a paused state. Green Hill follows Blue
        // Sky in the queue order Blue Sky, Green Hill, Red Rain.
        player.findViewById(R.id.playerNext).performClick();
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Green Hill");
        TestSupport.waitUntil("the next song", () -> "Green Hill".equals(text(player, R.id.playerTitle)));
        player.findViewById(R.id.playerPrevious).performClick();
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Blue Sky");
    }

    @Test
    public void aViewIntentForAnAudioFilePlaysIt() {
        // The new file needs its own media info, here 60000 ms, before the service can play it.
        long id = MusicLibraryTest.MediaStoreFake.add("Grey Day", "Noon", 12, "Cleo", 22, "Jazz", "/sdcard/Music/grey.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/grey.mp3"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // A content URI carrying the media id is enough for the song to be found and played.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id))).setup();
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Grey Day");

        // A file URI for a path already in the library resolves to that song, here red.mp3 to Red
        // Rain.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.fromFile(new File("/sdcard/Music/red.mp3")))).setup();
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Red Rain");
    }

    @Test
    public void aVoiceSearchPlaysTheSongsItNames() {
        // Starts Blue Sky first, so the search below must replace an existing queue.
        play("Blue Sky");
        Robolectric.buildActivity(MainActivity.class, new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)
                .putExtra(SearchManager.QUERY, "ben")).setup();
        waitForService(PlaybackStateCompat.STATE_PLAYING, "Green Hill");
        assertEquals(1, TestSupport.service.getQueue().size());
    }
}
