/*
 * Runs SplashActivity against the stub server. The first start downloads the data archive once,
 * unpacks it into the files dir, stores version 1 and fills App.getItems. It then opens
 * MainActivity, whose karaoke tab lists exactly the server's titles. A later start with the data
 * in place goes on without the server. Failing starts show Retry, leave no partial file and no
 * version, and a retry against a working server completes. A zip entry with one flipped bit must
 * make extractZip return false.
 */
package app;

import static app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;


import com.altevo.freeofflinemusic.data.helper.App;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.altevo.freeofflinemusic.ui.activity.SplashActivity;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.karaoke.player.ui.fragment.midi.category.MidiListFragment;
import app.download.OfflineDownloader;
import app.music.util.AppPrefs;
import app.music.util.DownloadConstants;
import app.util.ringtone.AppDataDir;
import stubserver.StubServer;

/** The splash fetches the config and version, downloads and imports the karaoke data, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private StubServer server;
    private App app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        server = TestSupport.server();
        app = (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartDownloadsImportsAndListsTheCatalogue() throws Exception {
        // The server lives for the whole JVM, so requests are counted relative to this test's
        // start.
        int downloads = server.getDataFileRequests();
        // Only created, so the initial label and hidden Retry can be checked before loading
        // begins.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        assertEquals(app.getString(R.string.loading), text(splash, R.id.statusText));
        assertEquals(View.GONE, splash.findViewById(R.id.myButtonRetry).getVisibility());
        controller.start().postCreate(null).resume();

        Intent next = TestSupport.waitForStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Exactly one data-file request was made for the whole first start.
        assertEquals(downloads + 1, server.getDataFileRequests());
        // The bar holds the last reported percentage (not the one before it); the text has gone on to unpacking.
        assertEquals(100, (int) ReflectionHelpers.getField(splash.findViewById(R.id.progressBar), "mProgress"));
        assertEquals(app.getString(R.string.unpacking), text(splash, R.id.statusText));
        assertEquals(1, AppPrefs.getInstance(app).getVersion());
        assertTrue(new File(app.getFilesDir(), "Data/song_01.wav").isFile());
        HashSet<String> catalogue = new HashSet<>(Arrays.asList(server.getSongTitles()));
        // The item count equals the number of distinct server titles.
        assertEquals(catalogue.size(), app.getItems().size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        TestSupport.waitUntil("the karaoke tab", () -> KaraokeLibraryTest.page(main, 0) instanceof MidiListFragment);
        List<String> listed = KaraokeLibraryTest.titles(KaraokeLibraryTest.list(KaraokeLibraryTest.page(main, 0)));
        assertEquals(catalogue, new HashSet<>(listed));
        // The set check alone would miss repeated rows; the size check catches them.
        assertEquals(catalogue.size(), listed.size());

        // A later start with the data in place goes straight on, also with the server gone, and loads the songs again.
        TestSupport.setUpApp();
        app.getItems().clear();
        server.stop();
        Intent again = TestSupport.waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(catalogue.size(), app.getItems().size());
        // No new request: the data in place was reused.
        assertEquals(downloads + 1, server.getDataFileRequests());
    }

    @Test
    public void failedStartShowsRetryAndRetryGoesOn() throws Exception {
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.myButtonRetry);
        TestSupport.waitUntil("retry without a server", () -> retry.getVisibility() == View.VISIBLE);
        // On failure the progress bar turns INVISIBLE while Retry shows.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.progressBar).getVisibility());

        // The server answers, but the data file fails: retry shows again, the half file is gone, no version is kept.
        TestSupport.server().setServeDataFile(false);
        retry.performClick();
        // A click hides Retry at once, before the new attempt finishes.
        assertEquals(View.GONE, retry.getVisibility());
        TestSupport.waitUntil("retry after a failed download", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, AppPrefs.getInstance(app).getVersion());
        // The partly downloaded data file is deleted rather than kept.
        assertFalse(new File(app.getFilesDir(), "Data/karaoke.data").exists());
        assertTrue(app.getItems().isEmpty());

        server.setServeDataFile(true);
        retry.performClick();
        Intent next = TestSupport.waitForStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.getSongTitles().length, app.getItems().size());
        assertEquals(1, AppPrefs.getInstance(app).getVersion());
    }

    /** An archive entry that fails its check while being read fails the unzip instead of leaving a cut file as data. */
    @Test
    public void aDamagedArchiveEntryFailsTheUnzip() throws Exception {
        byte[] data = new byte[20_000];
        // A fixed seed makes the entry's bytes the same on every run.
        new Random(1).nextBytes(data);
        CRC32 crc = new CRC32();
        crc.update(data);
        ZipEntry entry = new ZipEntry("song.db");
        // A STORED entry must have its size and CRC set before it is written.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(entry);
            out.write(data);
        }
        byte[] bytes = zip.toByteArray();
        // The local header is 30 bytes plus the name with no extra field, so this flips one bit
        // 100 bytes into the data. The CRC check then fails only once the entry is read through.
        bytes[30 + "song.db".length() + 100] ^= 1;
        // Written under the name and folder that extractZip reads from.
        Files.write(new File(AppDataDir.Companion.getInstance(app).getDir(), DownloadConstants.FILE_NAME + ".zip").toPath(), bytes);
        assertFalse(new OfflineDownloader(app).extractZip(app));
    }
}
