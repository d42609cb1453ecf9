/*
 * Smoke tests. The launcher activity must inflate its status views. Opening each Room database for
 * writing makes Room create or validate its schema, after which the tests read Room's bookkeeping
 * table and sqlite_master directly.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import org.robolectric.RuntimeEnvironment;

import com.altevo.freeofflinemusic.data.room.KaraokeRoomDb;
import com.altevo.freeofflinemusic.data.room.SongRoomDb;
import com.altevo.freeofflinemusic.ui.activity.SplashActivity;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher activity starts with its layout; both Room databases open with the schema their _Impl validates. */
@RunWith(RobolectricTestRunner.class)
public class BuildStartTest {

    @Test
    public void launcherStartsWithItsLayout() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.progressBar));
        assertNotNull(activity.findViewById(R.id.statusText));
        assertNotNull(activity.findViewById(R.id.myButtonRetry));
    }

    @Test
    public void databasesOpenWithTheirSchema() {
        Context context = RuntimeEnvironment.getApplication();
        // getWritableDatabase is what opens the file. The karaoke schema is pinned to a fixed
        // identity hash and must contain the midis and h tables.
        assertIdentity(KaraokeRoomDb.getInstance(context).getOpenHelper().getWritableDatabase(),
                "664e2f02dc2103c1ce17101fdf9aaade", "midis", "h");
        SupportSQLiteDatabase songs = SongRoomDb.getInstance(context).getOpenHelper().getWritableDatabase();
        assertEquals(2, songs.getVersion());
        // Only the version and the tables are checked here; null skips the hash comparison.
        assertIdentity(songs, null, "Song", "FavoriteSong");
    }

    /**
     * Room writes one row to room_master_table, so moveToFirst must succeed. Each listed table
     * must appear exactly once in sqlite_master, and a failure names the table. Both cursors are
     * closed by try-with-resources.
     */
    private static void assertIdentity(SupportSQLiteDatabase db, String hash, String... tables) {
        try (Cursor c = db.query("SELECT identity_hash FROM room_master_table")) {
            assertTrue(c.moveToFirst());
            if (hash != null) assertEquals(hash, c.getString(0));
        }
        for (String table : tables) {
            try (Cursor c = db.query("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new Object[]{table})) {
                c.moveToFirst();
                assertEquals(table, 1, c.getInt(0));
            }
        }
    }
}
