/*
 * Drives one record-mode take from start to end under Robolectric. The first start imports the
 * catalogue through TestSupport.startMain, and the preview screen's record button yields the sing
 * screen's intent with the start-record extra. The fake player is given a 24-second track, and the
 * test waits for the records folder to hold a growing file. It then pauses, finishes and confirms
 * the save. Last it checks the file name, the MP3 frame sync, the one MediaStore row inserted, the
 * songs-changed flag, and that My Records shows the take.
 */
package app;

import static app.TestSupport.find;
import static app.TestSupport.off;
import static app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord;
import com.altevo.freeofflinemusic.data.room.KaraokeRoomDb;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.BaseKaraokeActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.KaraokePreviewActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.SingKaraokeActivity;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.music.util.DownloadConstants;
import app.util.ringtone.AppDataDir;

/** A take sung in record mode is saved as an MP3 in the records folder, told to the main screen, and listed by My Records. */
@RunWith(RobolectricTestRunner.class)
public class RecordTakeTest {

    @Before
    public void setUp() throws Exception {
        MusicLibraryTest.setUpDevice();
        // Granted before any activity is built, so the sing screen finds RECORD_AUDIO already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void aRecordedTakeIsAnMp3InTheRecordsFolderThatMyRecordsLists() throws Exception {
        MainActivity main = TestSupport.startMain();
        // Room refuses the main thread, so off runs the query on TestSupport's background
        // executor; the first imported song is the one sung.
        LyricWord song = off(() -> KaraokeRoomDb.getInstance(main).mediaDao().getAllMidis()).get(0);
        main.openKaraokePreview(song.getId());
        // Robolectric starts nothing by itself: the intent the main screen queued is taken and the
        // preview activity is built from it by hand.
        KaraokePreviewActivity preview = Robolectric.buildActivity(KaraokePreviewActivity.class, TestSupport.waitForStarted(main)).setup().get();
        preview.findViewById(R.id.myButtonRecord).performClick();
        Intent singIntent = TestSupport.waitForStarted(preview);
        assertTrue(singIntent.getBooleanExtra(BaseKaraokeActivity.Companion.getKeyStartRecord(), false));
        File track = new File(AppDataDir.Companion.getInstance(main).getDir(), song.fileName);
        // ShadowMediaPlayer only prepares sources that have registered info: this is the exact
        // path the sing screen plays, with 24_000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new MediaInfo(24_000, 0));

        // With frames paused, the clock only moves through TestSupport.idle and until, 16 ms at a
        // time.
        ShadowChoreographer.setPaused(true);
        // Taken before the sing screen starts, as the reference for the timestamp in the saved
        // file's name.
        long start = System.currentTimeMillis();
        ActivityController<SingKaraokeActivity> controller = Robolectric.buildActivity(SingKaraokeActivity.class, singIntent).setup();
        SingKaraokeActivity sing = controller.get();
        KaraokeSingTest.waitForPlayer(track);
        File records = new File(DownloadConstants.ROOT_FOLDER, DownloadConstants.RECORD_FOLDER);
        // Exactly one file over 20_000 bytes shows the recorder has written real audio before the
        // take is stopped.
        until("the take being recorded", () -> records.list() != null && records.list().length == 1 && records.listFiles()[0].length() > 20_000);
        sing.findViewById(R.id.myPlayPauseView).performClick();
        // Finish opens a confirm dialog, and its positive button starts the save.
        sing.findViewById(R.id.myButtonFinish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sing screen finishing is the sign that the save has completed.
        until("the take saved", sing::isFinishing);
        // The rest of the lifecycle is run so the activity is destroyed before the file is read.
        controller.pause().stop().destroy();

        // <records folder>/<song name>-<yyyy-MM-dd-HH-mm-ss>.mp3, an MP3 from its first frame
        File take = records.listFiles()[0];
        // The title is quoted so any regex characters in it match literally; group 1 is four
        // digits followed by five dash-and-two-digit fields.
        Matcher name = Pattern.compile(Pattern.quote(song.getTitle()) + "-(\\d{4}(-\\d\\d){5})\\.mp3").matcher(take.getName());
        assertTrue(take.getName(), name.matches());
        long named = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(name.group(1)).getTime();
        // The name is parsed with the same pattern; the 120_000 ms window covers the recording and
        // the waits.
        assertTrue(named + " " + start, Math.abs(named - start) < 120_000);
        byte[] mp3 = Files.readAllBytes(take.toPath());
        // An MPEG audio frame opens with 11 set sync bits: all of byte 0 and the top three bits of
        // byte 1 (mask 0xE0), so a file starting with any other header fails.
        assertTrue((mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0);
        // Registered after the recorder stopped: the size MediaStore took at the insert is the finished file's.
        String appName = main.getString(R.string.app_name);
        // One row joined by "|": the path, the title with "_" and the app name, the app name as
        // artist, the file's final length, and is_music 1.
        assertEquals(Arrays.asList(take.getPath() + "|" + song.getTitle() + "_" + appName + "|" + appName + "|" + take.length() + "|1"),
                MusicLibraryTest.MediaStoreFake.rows("_data", "title", "artist", "_size", "is_music"));
        assertTrue(main.getSongsChanged());

        // The account button opens the personal page, where the My Records entry is tapped by its
        // text.
        main.findViewById(R.id.myImageButtonAccound).performClick();
        KaraokeSingTest.tap(main, main.getString(R.string.personal_my_record));
        // The take is listed under the same title-plus-app-name text that went into MediaStore.
        until("My Records listing the take", () -> find(main.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals(song.getTitle() + "_" + appName)) != null);
    }
}
