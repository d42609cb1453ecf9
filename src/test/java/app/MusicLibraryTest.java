/*
 * Runs the music tab against a ContentProvider registered under the "media" authority and backed
 * by an in-memory SQLite database of audio rows, genres and genre members. setUpDevice grants
 * storage and re-registers the provider, addSongs fills three songs, and openTab starts a fresh
 * MainActivity on the music tab. page, waitForTexts and tap then inspect and drive the list pages,
 * detail screens and search. The static db on MediaStoreFake is the state the helpers and the
 * provider share, replaced for every test. The last test checks AlbumMapper and ArtistMapper
 * grouping without any screen.
 */
package app;

import static app.TestSupport.current;
import static app.TestSupport.find;
import static app.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altevo.freeofflinemusic.data.model.Album;
import com.altevo.freeofflinemusic.data.model.Artist;
import com.altevo.freeofflinemusic.data.model.Song;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.local.mapper.AlbumMapper;
import app.data.local.mapper.ArtistMapper;
import app.music.util.AppPrefs;
import app.ui.container.ContainerFragment;
import app.ui.detail.AlbumDetailFragment;
import app.ui.detail.ArtistDetailFragment;
import app.ui.detail.GenreDetailFragment;
import app.ui.detail.SearchFragment;
import app.ui.library.MusicLibraryFragment;
import app.ui.library.AlbumFragment;
import app.ui.library.ArtistFragment;
import app.ui.library.GenreFragment;
import app.ui.library.SongListFragment;

/** The music tab's pages, details and search over the device's MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /**
     * The device's MediaStore (authority "media"): audio rows, genres and their members, in SQLite; an inserted row gets
     * its title key and file size, as from the media scanner.
     */
    public static class MediaStoreFake extends ContentProvider {
        /**
         * Static so add and rows reach the same database the registered provider queries; onCreate
         * replaces it each time the provider is set up.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that is gone once closed.
            db = SQLiteDatabase.create(null);
            // Columns use MediaStore's names; the ones with no declared type accept any value.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, track INTEGER,"
                    + " year INTEGER, duration INTEGER, _data TEXT, date_modified INTEGER, album_id INTEGER,"
                    + " album TEXT, artist_id INTEGER, artist TEXT, is_music INTEGER, _size, mime_type, is_ringtone,"
                    + " is_notification, is_alarm)");
            // UNIQUE on name lets INSERT OR IGNORE below reuse an existing genre row.
            db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
            db.execSQL("CREATE TABLE members (genre_id INTEGER, audio_id INTEGER)");
            return true;
        }

        /** Puts one music file on the device; returns its row id. */
        static long add(String title, String album, int albumId, String artist, int artistId, String genre,
                        String path) {
            ContentValues v = new ContentValues();
            v.put("title", title);
            v.put("title_key", title.toLowerCase());
            // Every song gets 180 000 ms, and is_music 1 marks it as music.
            v.put("duration", 180_000);
            v.put("_data", path);
            v.put("album_id", albumId);
            v.put("album", album);
            v.put("artist_id", artistId);
            v.put("artist", artist);
            v.put("is_music", 1);
            long id = db.insert("audio", null, v);
            // Creates the genre only the first time its name is seen.
            db.execSQL("INSERT OR IGNORE INTO genres (name) VALUES (?)", new Object[]{genre});
            // Links the genre's _id (found by name) as genre_id to the new audio id as audio_id,
            // matching the members column order.
            db.execSQL("INSERT INTO members SELECT _id, ? FROM genres WHERE name = ?", new Object[]{id, genre});
            return id;
        }

        /**
         * An item URI ending in digits narrows the query to that row: ".../audio/media/5" with
         * selection "is_music != 0" becomes "_id = 5 AND (is_music != 0)". Any other URI keeps the
         * selection as given.
         */
        private static String where(Uri uri, String selection) {
            String id = uri.getLastPathSegment();
            if (!TextUtils.isDigitsOnly(id)) return selection;
            return "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Dispatches on the path shape. "external/audio/genres" has three segments and reads
            // genres. "external/audio/genres/7/members" has five, and segment 3 (7) picks that
            // genre's songs. Other paths containing "media" read audio; anything else returns
            // null.
            List<String> path = uri.getPathSegments();
            if (path.size() == 3 && path.get(2).equals("genres")) {
                return db.query("genres", projection, selection, args, null, null, order);
            }
            if (path.size() == 5) {
                // A subquery in place of a table name, so the caller's projection, selection and
                // order apply to the genre's songs alone.
                return db.query("(SELECT * FROM audio WHERE _id IN (SELECT audio_id FROM members WHERE genre_id = "
                        + Long.parseLong(path.get(3)) + "))", projection, selection, args, null, null, order);
            }
            return path.contains("media") ? db.query("audio", projection, where(uri, selection), args, null, null, order) : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Fills title_key from the lowercased title and _size from the file's length, which
            // File.length gives as 0 for a missing file; returns the item URI of the new row.
            values.put("title_key", values.getAsString("title").toLowerCase());
            values.put("_size", new File(values.getAsString("_data")).length());
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Through where, an item URI deletes one row, and a collection URI deletes what the
            // selection matches.
            return db.delete("audio", where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Changes nothing and reports no rows updated.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same audio MIME type.
            return "audio/x-wav";
        }

        /** The rows' values of these columns, "|"-joined, in _id order. */
        static List<String> rows(String... columns) {
            List<String> out = new ArrayList<>();
            try (Cursor c = db.query("audio", columns, null, null, null, null, "_id")) {
                while (c.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < columns.length; i++) row.append(i == 0 ? "" : "|").append(c.getString(i));
                    out.add(row.toString());
                }
            }
            return out;
        }
    }

    /** The host as a device with storage permission and a MediaStore. */
    static void setUpDevice() throws Exception {
        // Closes the previous test's database before re-registering, since setting the provider up
        // again runs onCreate, which replaces db.
        TestSupport.setUpApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On a fresh database, ids come out 1, 2, 3 in insertion order; Pop is genre 1 and Rock
        // genre 2.
        if (MediaStoreFake.db != null) MediaStoreFake.db.close();
        Robolectric.setupContentProvider(MediaStoreFake.class, "media");
    }

    /** Three songs: two of album Morning by Anna (Pop, Rock), one of Evening by Ben (Pop). */
    static void addSongs() {
        MediaStoreFake.add("Blue Sky", "Morning", 10, "Anna", 20, "Pop", "/sdcard/Music/blue.mp3");
        MediaStoreFake.add("Red Rain", "Morning", 10, "Anna", 20, "Rock", "/sdcard/Music/red.mp3");
        MediaStoreFake.add("Green Hill", "Evening", 11, "Ben", 21, "Pop", "/sdcard/Music/green.mp3");
    }

    static MainActivity openTab(int button) {
        // A fresh, visible activity on every call, so state kept across calls comes only from
        // stored preferences or the provider.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(button).performClick();
        TestSupport.waitUntil("the tab", () -> true);
        return main;
    }

    /**
     * Waits until the fragment has a view containing every wanted text, then returns all its texts
     * so callers can check order and absence.
     */
    static List<String> waitForTexts(Fragment screen, String... wanted) {
        TestSupport.waitUntil(Arrays.toString(wanted), () -> screen.getView() != null
                && texts(screen.getView()).containsAll(Arrays.asList(wanted)));
        return texts(screen.getView());
    }

    /** Taps the row that shows this text. */
    static void tap(View root, String text) {
        View view = find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        TestSupport.waitUntil("the tap", () -> true);
    }

    /**
     * Searches the shown fragment's child fragments, which are the pager's pages; throws
     * AssertionError when none is of the type.
     */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : current(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Before
    public void setUp() throws Exception {
        setUpDevice();
    }

    @Test
    public void eachPageListsTheDeviceMusicAndTheLastPageIsKept() {
        addSongs();
        MainActivity main = openTab(R.id.myImageButtonMusic);
        // Songs are listed by title (Blue, Green, Red), not insertion order, each followed by its
        // artist. The album, artist and genre pages give a count with "1 song" in the singular.
        assertEquals(Arrays.asList("Blue Sky", "Anna", "Green Hill", "Ben", "Red Rain", "Anna"),
                waitForTexts(page(main, SongListFragment.class), "Blue Sky", "Green Hill", "Red Rain"));
        assertEquals(Arrays.asList("Morning", "2 songs", "Evening", "1 song"),
                waitForTexts(page(main, AlbumFragment.class), "Morning", "Evening"));
        assertEquals(Arrays.asList("Anna", "2 songs", "Ben", "1 song"),
                waitForTexts(page(main, ArtistFragment.class), "Anna", "Ben"));
        assertEquals(Arrays.asList("Pop", "2 songs", "Rock", "1 song"),
                waitForTexts(page(main, GenreFragment.class), "Pop", "Rock"));

        ((ViewPager) current(main).getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals(2, AppPrefs.getInstance(main).getLastPage());
        MainActivity again = openTab(R.id.myImageButtonMusic);
        assertEquals(2, ((ViewPager) current(again).getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void eachDetailShowsItsSongs() {
        addSongs();
        MainActivity main = openTab(R.id.myImageButtonMusic);

        waitForTexts(page(main, AlbumFragment.class), "Morning");
        tap(page(main, AlbumFragment.class).getView(), "Morning");
        // Tapping an album opens its detail with only its own songs and the album name as the
        // action bar title; back returns to the library.
        assertTrue(current(main) instanceof AlbumDetailFragment);
        List<String> album = waitForTexts(current(main), "Blue Sky", "Red Rain");
        assertFalse(album.contains("Green Hill"));
        assertEquals("Morning", main.getSupportActionBar().getTitle().toString());
        main.onBackPressed();
        assertTrue(current(main) instanceof MusicLibraryFragment);

        tap(page(main, ArtistFragment.class).getView(), "Ben");
        assertTrue(current(main) instanceof ArtistDetailFragment);
        assertFalse(waitForTexts(current(main), "Green Hill").contains("Blue Sky"));
        main.onBackPressed();

        tap(page(main, GenreFragment.class).getView(), "Rock");
        assertTrue(current(main) instanceof GenreDetailFragment);
        List<String> genre = waitForTexts(current(main), "Red Rain");
        assertFalse(genre.contains("Blue Sky") || genre.contains("Green Hill"));

        // An album with no songs: delete has nothing to delete.
        ((ContainerFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main)).showAlbumDetail(99, 0);
        TestSupport.waitUntil("the empty album", () -> current(main) instanceof AlbumDetailFragment
                && current(main).getView().findViewById(R.id.emptyView).isShown());
        shadowOf(main).clickMenuItem(R.id.action_delete_from_device);
        TestSupport.waitUntil("the menu item", () -> true);
        assertEquals(3, MediaStoreFake.rows("title").size());
    }

    @Test
    public void searchFindsSongsAlbumsAndArtistsByText() {
        addSongs();
        MainActivity main = openTab(R.id.myImageButtonMusic);
        main.findViewById(R.id.myLaoutSearch).performClick();
        TestSupport.waitUntil("the search field", () -> current(main) instanceof SearchFragment
                && main.findViewById(androidx.appcompat.R.id.search_src_text) != null);
        View input = main.findViewById(androidx.appcompat.R.id.search_src_text);
        while (!(input instanceof SearchView)) input = (View) input.getParent();
        SearchView field = (SearchView) input;
        Fragment search = current(main);

        // Matching ignores case: "MORN" finds album Morning and both its songs but nothing of
        // Evening; "ben" finds the artist and his song.
        field.setQuery("MORN", false);
        List<String> found = waitForTexts(search, "Blue Sky", "Red Rain", "Morning");
        assertFalse(found.contains("Green Hill") || found.contains("Evening"));
        field.setQuery("ben", false);
        found = waitForTexts(search, "Green Hill", "Ben");
        assertFalse(found.contains("Blue Sky"));
        View empty = search.getView().findViewById(R.id.emptyView);
        assertEquals(View.GONE, empty.getVisibility());

        // Both a query with no match and an empty query show the empty view; a matching query in
        // between brings results back.
        field.setQuery("zzz", false);
        TestSupport.waitUntil("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        field.setQuery("ben", false);
        waitForTexts(search, "Green Hill");
        field.setQuery("", false);
        TestSupport.waitUntil("the empty state", () -> empty.getVisibility() == View.VISIBLE);

        // Tapping an album among the results opens its detail.
        field.setQuery("even", false);
        waitForTexts(search, "Evening");
        tap(search.getView(), "Evening");
        assertTrue(current(main) instanceof AlbumDetailFragment);
        waitForTexts(current(main), "Green Hill");
    }

    @Test
    public void withoutStoragePermissionTheTabAsksAndAGrantShowsTheSongs() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied before the tab opens, so it shows the prompt and requests with the storage
        // request code.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        addSongs();
        MainActivity main = openTab(R.id.myImageButtonMusic);
        View prompt = current(main).getView().findViewById(R.id.permissionLayout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_CODE_STORAGE_PERMISSION, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Both zeros are PERMISSION_GRANTED; with the shadow grant made first, the songs load and
        // the prompt hides.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        waitForTexts(page(main, SongListFragment.class), "Blue Sky", "Green Hill", "Red Rain");
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void aDeviceWithNoMusicShowsEachPagesEmptyState() {
        // No songs were added, so each of the four pages shows exactly the loading-error text and
        // the retry text.
        MainActivity main = openTab(R.id.myImageButtonMusic);
        String error = main.getString(R.string.ui_loading_error);
        for (Class<? extends Fragment> type : Arrays.asList(SongListFragment.class, AlbumFragment.class,
                ArtistFragment.class, GenreFragment.class)) {
            assertEquals(type.getSimpleName(), Arrays.asList(error, main.getString(R.string.ui_retry)),
                    waitForTexts(page(main, type), error));
        }
    }

    @Test
    public void songsGroupByAlbumIdAndArtistIdInFirstSeenOrder() {
        // Albums group by album id in first-seen order: 5, 3, 6. Song 4 shares the album name
        // "B-side" with album 5 but has id 6, so it forms its own album. Album 5 holds songs 1 and
        // 3 and takes artist id 7 from song 1. Artists group by id, so Zed (7) comes before Amy
        // (8), and Amy has songs 3 and 4.
        List<Song> songs = Arrays.asList(song(1, "One", 5, "B-side", 7, "Zed"), song(2, "Two", 3, "A-side", 7, "Zed"),
                song(3, "Three", 5, "B-side", 8, "Amy"), song(4, "Four", 6, "B-side", 8, "Amy"));
        List<Album> albums = AlbumMapper.toAlbums(songs);
        assertEquals(3, albums.size());
        assertEquals(Arrays.asList(5, 3, 6), Arrays.asList(albums.get(0).getId(), albums.get(1).getId(),
                albums.get(2).getId()));
        assertEquals(Arrays.asList(songs.get(0), songs.get(2)), albums.get(0).getSongs());
        assertEquals(7, albums.get(0).getArtistId());
        List<Artist> artists = ArtistMapper.toArtists(songs);
        assertEquals(Arrays.asList("Zed", "Amy"), Arrays.asList(artists.get(0).getName(), artists.get(1).getName()));
        assertEquals(Arrays.asList(songs.get(2), songs.get(3)), artists.get(1).getSongs());
        // Null input gives an empty list rather than an exception.
        assertTrue(AlbumMapper.toAlbums(null).isEmpty());
    }

    /**
     * Only the id, title, album and artist fields vary; the path is "/m/" followed by the id.
     */
    private static Song song(long id, String title, int albumId, String album, int artistId, String artist) {
        return new Song(id, title, 0, 0, 1000, "/m/" + id, 0, albumId, album, artistId, artist, String.valueOf(id),
                "", 0, 0, true, true, "");
    }
}
