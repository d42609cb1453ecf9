/*
 * Exercises the song popup menu on the music tab, and the sleep timer, against three two-second
 * silent WAVs named Alpha, Beta and Gamma. setUp writes the files, inserts their rows into the
 * fake MediaStore, registers player info, pauses frames, and opens the music tab until all rows
 * show. Tests act through menu(), which clicks a row's option icon and picks a popup entry by its
 * localized title. The play queue is read from SongRoomDb off the main thread. Playback is judged
 * from the newest ShadowMediaPlayer that TestSupport recorded.
 */
package app;

import static app.TestSupport.find;
import static app.TestSupport.idle;
import static app.TestSupport.off;
import static app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altevo.freeofflinemusic.data.model.Song;
import com.altevo.freeofflinemusic.data.room.SongRoomDb;
import com.altevo.freeofflinemusic.services.MusicService;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.altevo.freeofflinemusic.ui.activity.MusicPlayerActivity;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import app.data.local.LocalDataKt;
import app.dialog.SaveFileDialog;
import app.dialog.TimerDialog;
import app.music.util.AppPrefs;

/** The song menu's entries on songs in MediaStore and on disk, and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {

    private Application app;
    private MainActivity main;
    /**
     * Kept in title order: index 0, 1 and 2 are Alpha, Beta and Gamma, which playing() and the
     * delete, ringtone and details tests index by.
     */
    private final List<File> files = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MusicLibraryTest.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        // Needed because the set-as-ringtone test changes the system default ringtone.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        for (String title : new String[]{"Alpha", "Beta", "Gamma"}) {
            File file = new File(dir, title + ".wav");
            // Two seconds give 44 + 16_000 bytes, which the details dialog reports as 15Kb.
            Files.write(file.toPath(), wav(2));
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("title", title);
            row.put("artist", "Ann");
            row.put("album", "First");
            // All three share album "First", the album the shuffle test opens.
            row.put("album_id", 3);
            row.put("duration", 2_000);
            row.put("is_music", 1);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
            // A 600_000 ms duration keeps the fake player STARTED well past the sleep test's two
            // minutes.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(600_000, 0));
            files.add(file);
        }
        // From here on, frames run only when a test moves the clock.
        ShadowChoreographer.setPaused(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.myImageButtonMusic).performClick();
        // Gamma is the last title, so once it shows, all three rows exist.
        until("the songs", () -> row("Gamma") != null);
    }

    /** A mono 8 kHz 8-bit PCM WAV of silence. */
    static byte[] wav(int seconds) {
        // One byte per sample at 8000 samples a second: 2 seconds give n = 16_000.
        int n = 8_000 * seconds;
        // 44 bytes is the standard header, with RIFF, fmt and data chunks, before the samples.
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size 36 + n is the file length minus 8. The fmt chunk holds 16 bytes: PCM (1),
        // 1 channel, 8000 Hz, a byte rate of 8000 (64 kb/s, as the details test expects), block
        // align 1 and 8 bits. Then the data chunk length n follows.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8_000).putInt(8_000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) b.put((byte) 128);
        // Every sample is 128, the midpoint of unsigned 8-bit PCM, so the file is silence.
        return b.array();
    }

    @Test
    public void playPlayNextAddToQueueAndShuffle() throws Exception {
        menu("Beta", R.string.act_play);
        // waitForPlaying also requires the queue to be exactly [Beta], so Play replaces the queue.
        waitForPlaying("Beta");
        menu("Alpha", R.string.act_play_next);
        // Play next inserts right after the current song.
        until("Alpha next", () -> queue().equals(Arrays.asList("Beta", "Alpha")));
        menu("Gamma", R.string.act_add_to_queue);
        until("Gamma last", () -> queue().equals(Arrays.asList("Beta", "Alpha", "Gamma")));
        // Queue edits leave the current song playing.
        assertTrue(playing("Beta"));

        // Tapping the album name on a row opens the album's page, which has its own option icons
        // and shuffle action.
        KaraokeSingTest.tap(main, "First");
        until("the album's songs", () -> main.findViewById(R.id.option_img) != null);
        shadowOf(main).clickMenuItem(R.id.action_shuffle_album);
        // Shuffle order is random, so the check uses the set of titles, a size of 3 (no
        // duplicates), a current index of 0, and the first queued song actually playing.
        until("the shuffled queue playing", () -> {
            List<String> queue = queue();
            return new HashSet<>(queue).equals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Gamma"))) && queue.size() == 3
                    && AppPrefs.getInstance(app).getCurSong() == 0 && playing(queue.get(0));
        });
    }

    /** Two "play next" picks at once both stay in the queue, the later one first. */
    @Test
    public void quickPlayNextsKeepBothSongs() throws Exception {
        menu("Beta", R.string.act_play);
        waitForPlaying("Beta");
        // Sorted by title, the indices are 0 Alpha, 1 Beta, 2 Gamma.
        List<Song> songs = new ArrayList<>(off(() -> LocalDataKt.scanSongs(app)));
        songs.sort(Comparator.comparing(Song::getTitle));
        // The two calls run back to back with no idle between them. Each inserts right after the
        // current song, so the later Gamma ends up before Alpha.
        main.playNextAll(songs.subList(0, 1));
        main.playNextAll(songs.subList(2, 3));
        until("both next", () -> queue().equals(Arrays.asList("Beta", "Gamma", "Alpha")));
    }

    /** The save dialog sends the typed name; recreated by the system, without the reply, Save only closes it. */
    @Test
    public void saveDialogSendsTheNameAndARecreatedOneCloses() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        Object[] sent = {null};
        // The callback stores message.obj as a string; the assignment is never null, so the
        // message counts as handled.
        Handler handler = new Handler(Looper.getMainLooper(), message -> (sent[0] = message.obj.toString()) != null);
        SaveFileDialog first = SaveFileDialog.Companion.newInstance("Alpha");
        // The reply Message is what carries the chosen name back to the handler.
        first.setReplyMessage(Message.obtain(handler));
        first.show(host.get().getSupportFragmentManager(), "save");
        idle(100);
        first.getDialog().findViewById(R.id.myButtonSave).performClick();
        idle(100);
        // Save was pressed without typing, so the name sent is the dialog's suggested one for
        // "Alpha".
        assertEquals("Alpha Cutter", sent[0]);

        // This one gets no reply Message, like a dialog the system recreates.
        SaveFileDialog.Companion.newInstance("Beta").show(host.get().getSupportFragmentManager(), "save");
        idle(100);
        Bundle state = new Bundle();
        // The Bundle carries the fragment over to the new activity, as a configuration change
        // would.
        host.saveInstanceState(state).pause().stop().destroy();
        FragmentActivity recreated = Robolectric.buildActivity(FragmentActivity.class).setup(state).visible().get();
        idle(100);
        DialogFragment again = (DialogFragment) recreated.getSupportFragmentManager().findFragmentByTag("save");
        again.getDialog().findViewById(R.id.myButtonSave).performClick();
        idle(100);
        // With no reply to send, Save only dismisses, and the fragment is removed.
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("save"));
    }

    @Test
    public void deleteRemovesTheSongFromMediaStoreDiskAndList() throws Exception {
        menu("Beta", R.string.act_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Also waiting for Alpha shows the list was reloaded rather than emptied.
        until("Beta gone from the list", () -> row("Beta") == null && row("Alpha") != null);
        assertEquals(Arrays.asList("Alpha", "Gamma"), MusicLibraryTest.MediaStoreFake.rows("title"));
        // Only Beta's file, index 1, is deleted from disk.
        assertFalse(files.get(1).exists());
        assertTrue(files.get(0).exists());
    }

    @Test
    public void setAsRingtoneMakesTheSongTheDefaultRingtone() throws Exception {
        menu("Gamma", R.string.act_set_as);
        // The Set as dialog offers several targets; only the default-ringtone button is pressed
        // here.
        ShadowDialog.getLatestDialog().findViewById(R.id.myButtonSetAsDefaultRingtone).performClick();
        until("the ringtone", () -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // Its row anew (saveRingtone replaces it), with the song's artist and album each in its place
        assertTrue(MusicLibraryTest.MediaStoreFake.rows("_id", "_data", "title", "artist", "album", "is_ringtone", "is_alarm").contains(
                ringtone.getLastPathSegment() + "|" + files.get(2).getPath() + "|Gamma|Ann|First|1|0"));
        // Still three rows: the ringtone row replaced Gamma's rather than adding a fourth.
        assertEquals(3, MusicLibraryTest.MediaStoreFake.rows("_data").size());
    }

    @Test
    public void fileDetailsShowTheFileAndItsAudioHeader() throws Exception {
        menu("Alpha", R.string.act_details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The audio header lines appear later than the file lines, so the wait is for the sampling
        // rate.
        until("the header", () -> texts(dialog).contains("Sampling rate: 8000 Hz"));
        List<String> texts = texts(dialog);
        // 16_044 bytes / 1024 is 15.67, shown as 15Kb; 8000 bytes a second is 64 kb/s; 16_000
        // samples are 0:02.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("File name: Alpha.wav", "Path: " + files.get(0).getPath(),
                "Size: 15Kb", "Length: 0:02", "Bit rate: 64 kb/s")));
    }

    @Test
    public void lyricsShowTheFileBesideTheSongOrSaySoWhenThereIsNone() throws Exception {
        // The .lrc shares the song's base name and folder, which is where the lyrics entry looks.
        Files.write(new File(files.get(0).getParentFile(), "Alpha.lrc").toPath(), "[00:01]Sing along\n[00:02]the light".getBytes());
        menu("Alpha", R.string.act_lyrics);
        until("the lyrics", () -> texts(ShadowDialog.getLatestDialog()).contains("[00:01]Sing along\n[00:02]the light"));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Alpha"));
        ShadowDialog.getLatestDialog().dismiss();
        menu("Beta", R.string.act_lyrics);
        // Beta has no .lrc, so the dialog shows the failed-to-load text instead.
        until("no lyrics", () -> texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.failed_to_load_lyric)));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItsTimeComes() throws Exception {
        menu("Alpha", R.string.act_play);
        waitForPlaying("Alpha");
        main.findViewById(R.id.myLayoutOffsetPanel).performClick();
        // The offset panel queues the player screen's intent, and the screen is built from it.
        MusicPlayerActivity screen = Robolectric.buildActivity(MusicPlayerActivity.class, TestSupport.waitForStarted(main)).setup().visible().get();
        until("the player screen", () -> screen.findViewById(R.id.playerTimer) != null);
        screen.findViewById(R.id.playerTimer).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        ((SeekBar) timer.findViewById(R.id.mSeekbar)).setProgress(2);
        long set = System.currentTimeMillis();
        timer.findViewById(R.id.myTextViewSetTimer).performClick();
        assertTrue(AppPrefs.getInstance(app).readBoolean("SleepTimeEnable"));

        // The alarm is on the wall clock (RTC), which Robolectric's AlarmManager does not run by itself: the clock is
        // moved on to the alarm's time and the alarm fired as the system would then.
        ShadowAlarmManager alarms = alarms();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 1_000 ms of tolerance covers the time between taking set and the click.
        assertEquals(set + 120_000, alarm.getTriggerAtMs(), 1_000);
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("ALARM", false));
        ShadowMediaPlayer service = servicePlayer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After one minute the song still plays, so the timer did not stop it early.
        assertEquals(State.STARTED, service.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The clock now sits at the trigger time, so firing the alarm here matches what the system
        // would do.
        alarms.fireAlarm(alarm);
        idle(100);
        // AlarmReceiver asks the system to deliver ACTION_STOP to the running service; here the test hands it on.
        Intent stop = shadowOf(app).getNextStartedService();
        while (stop != null && !MusicService.ACTION_STOP.equals(stop.getAction())) stop = shadowOf(app).getNextStartedService();
        // The intent is handed to the bound service instance, since Robolectric does not deliver
        // started-service intents.
        TestSupport.service.onStartCommand(stop, 0, 1);
        // Stopping resets the player to IDLE, reports STATE_STOPPED to the media session, and
        // clears the enable flag.
        assertEquals(State.IDLE, service.getState());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, main.mediaBrowserHelper.getPlaybackState().getState());
        assertFalse(AppPrefs.getInstance(app).readBoolean("SleepTimeEnable"));
    }

    /** A reopened timer shows the minutes left: 30 set and 630 s gone leave 20, 300 s gone 25; none once over or cancelled. */
    @Test
    public void timerShowsTheMinutesLeft() {
        TimerDialog dialog = new TimerDialog(main);
        ((SeekBar) dialog.findViewById(R.id.mSeekbar)).setProgress(30);
        dialog.findViewById(R.id.myTextViewSetTimer).performClick();
        AppPrefs prefs = AppPrefs.getInstance(app);
        // The start time is stored in seconds; 2 s of tolerance covers the test's own running
        // time.
        assertEquals(System.currentTimeMillis() / 1000, prefs.getStartTimeAlarm(), 2);
        assertEquals(30, prefs.getCurTimeAlarm());
        // Moved back 630 s: 1800 − 630 = 1170 s left, 19.5 minutes, shown as 20.
        prefs.setStartTimeAlarm(prefs.getStartTimeAlarm() - 630);
        assertEquals(20, minutesShown());
        // Moved back another 1170 s: 1800 s have gone, so 0 are shown.
        prefs.setStartTimeAlarm(prefs.getStartTimeAlarm() - 1_170);
        assertEquals(0, minutesShown());

        // Forward 1500 s leaves 300 s gone: 1500 s, exactly 25 minutes, are left.
        prefs.setStartTimeAlarm(prefs.getStartTimeAlarm() + 1_500);
        assertEquals(25, minutesShown());
        // Cancel in a fresh dialog both removes the scheduled alarm and leaves nothing to show.
        new TimerDialog(main).findViewById(R.id.myTextViewCancel).performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(0, minutesShown());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private int minutesShown() {
        // A new dialog reads the stored start and length, so each call shows the current prefs.
        TimerDialog dialog = new TimerDialog(main);
        int minutes = ((SeekBar) dialog.findViewById(R.id.mSeekbar)).getProgress();
        assertEquals(minutes + " " + app.getString(R.string.minute), ((TextView) dialog.findViewById(R.id.myTextViewTime)).getText().toString());
        return minutes;
    }

    /** The song row showing this title on the music tab, or null. */
    private View row(String title) {
        // Finds the visible text with the title, then climbs its parents until one contains an
        // option icon: that ancestor is the row.
        View text = find(main.findViewById(R.id.viewPager), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(title));
        while (text != null && text.findViewById(R.id.option_img) == null) text = (View) text.getParent();
        return text;
    }

    /** Opens the row's menu and picks the entry. */
    private void menu(String title, int entry) throws Exception {
        row(title).findViewById(R.id.option_img).performClick();
        // The menu is the latest PopupWindow, and its entries sit in a ListView.
        ListView list = (ListView) find(shadowOf(app).getLatestPopupWindow().getContentView(), v -> v instanceof ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            // Matching uses the localized title; there is no break, so every entry with that title
            // is clicked.
            if (item.getTitle().toString().equals(app.getString(entry))) list.performItemClick(list, i, item.getItemId());
        }
        idle(100);
    }

    private List<String> queue() {
        List<String> titles = new ArrayList<>();
        // SongRoomDb's song table holds the play queue, in queue order.
        for (Song song : off(() -> SongRoomDb.getInstance(app).songDao().getAll())) titles.add(song.getTitle());
        return titles;
    }

    private ShadowMediaPlayer servicePlayer() {
        // The create listener appends players in creation order, so the last one is taken as the
        // service's current player.
        return TestSupport.players.get(TestSupport.players.size() - 1);
    }

    private boolean playing(String title) {
        ShadowMediaPlayer player = servicePlayer();
        return player.getState() == State.STARTED
                && DataSource.toDataSource(files.get(Arrays.asList("Alpha", "Beta", "Gamma").indexOf(title)).getPath()).equals(player.getDataSource());
    }

    private void waitForPlaying(String title) throws InterruptedException {
        // Checking for an empty list first keeps servicePlayer from indexing −1 before any player
        // exists.
        until(title + " playing", () -> !TestSupport.players.isEmpty() && playing(title) && queue().equals(Arrays.asList(title)));
    }

    static List<String> texts(Dialog dialog) {
        // A null dialog yields an empty list, so until() can poll before the dialog exists.
        return dialog == null ? new ArrayList<>() : TestSupport.texts(dialog.getWindow().getDecorView());
    }
}
