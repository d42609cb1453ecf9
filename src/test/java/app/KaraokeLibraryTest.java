/*
 * Robolectric tests over the stub karaoke catalogue in KaraokeRoomDb. Expected values are read
 * straight from the midis table with SQL and compared with what the karaoke tab, its category
 * screens, search and the account tab's favourites show. The static helpers below scroll a
 * RecyclerView position by position so that rows off screen get laid out before they are read.
 */
package app;

import static app.TestSupport.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import com.altevo.freeofflinemusic.data.helper.App;
import com.altevo.freeofflinemusic.data.model.lyrics.CategoryModel;
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord;
import com.altevo.freeofflinemusic.data.room.KaraokeRoomDb;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.BaseKaraokeActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.KaraokePreviewActivity;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.data.source.remote.api.SongConstants;
import app.karaoke.core.data.search.filter.SongFilter;
import app.music.util.AppPrefs;
import app.ui.adapter.album.AlbumAdapter;
import app.ui.library.LibraryFragment;
import app.ui.library.detail.CategoryFragment;
import app.ui.library.detail.SearchFragment;
import app.ui.mymusic.MyMusicFragment;
import vellaro.bananaone.data.model.DudeModel;

/** The karaoke tab's song list and category grids over the imported stub catalogue, a category, and search. */
@RunWith(RobolectricTestRunner.class)
public class KaraokeLibraryTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        main = TestSupport.startMain();
    }

    @Test
    public void gridsShowTheCategoriesAndACategoryItsSongs() {
        // Pages 1 to 3 of the tab show these columns in order: page 1 albums, page 2 artists, page
        // 3 genres.
        String[] columns = {"album", "artist", "genre"};
        for (int page = 1; page <= 3; page++) {
            RecyclerView grid = list(page(main, page));
            // Distinct values sorted ignoring case, the order the grid is expected to use.
            List<String> names = column("SELECT DISTINCT " + columns[page - 1] + " FROM midis ORDER BY 1 COLLATE NOCASE");
            // Waits for more items than names, because the adapter also holds rows with no title,
            // which titles() drops.
            TestSupport.waitUntil("the grid", () -> grid.getAdapter().getItemCount() > names.size());
            assertEquals(names, titles(grid));
        }
        row(list(page(main, 1)), "Golden Days").performClick();
        TestSupport.waitUntil("the category", () -> current(main) instanceof CategoryFragment);
        RecyclerView songs = list(current(main));
        TestSupport.waitUntil("its songs", () -> songs.getAdapter().getItemCount() > 0);
        // Compared as sets, so the category's song order is not checked.
        assertEquals(new HashSet<>(column("SELECT title FROM midis WHERE album = 'Golden Days'")), new HashSet<>(titles(songs)));
        assertEquals(main.getString(R.string.album), ((Toolbar) current(main).getView().findViewById(R.id.toolbar)).getTitle());

        // A song opens its karaoke preview.
        String title = titles(songs).get(0);
        row(songs, title).performClick();
        Intent preview = TestSupport.waitForStarted(main);
        assertEquals(KaraokePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the song's _id as a long extra. The SQL embeds the title, so the
        // title must not contain a quote.
        assertEquals((long) Long.valueOf(column("SELECT _id FROM midis WHERE title = '" + title + "'").get(0)),
                preview.getLongExtra(BaseKaraokeActivity.Companion.getKeyData(), -1));
    }

    @Test
    public void searchShowsMatchingSongsAndCategoriesOrTheEmptyState() {
        main.findViewById(R.id.myLaoutSearch).performClick();
        TestSupport.waitUntil("the search screen", () -> current(main) instanceof SearchFragment);
        Toolbar toolbar = current(main).getView().findViewById(R.id.toolbar);
        SearchView field = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        RecyclerView results = list(current(main));
        View empty = current(main).getView().findViewById(R.id.emptyView);

        field.setQuery("river", false);
        TestSupport.waitUntil("results", () -> results.getAdapter().getItemCount() > 0);
        List<String> expected = column("SELECT title FROM midis WHERE title LIKE '%river%' OR artist LIKE '%river%'");
        // Two category rows that match by name are expected besides the songs.
        expected.addAll(Arrays.asList("River Road", "Joe Rivers"));
        List<String> found = titles(results);
        assertEquals(new HashSet<>(expected), new HashSet<>(found));
        // Equal sizes on top of equal sets mean nothing is listed twice.
        assertEquals(expected.size(), found.size());
        assertEquals(View.GONE, empty.getVisibility());

        field.setQuery("zzz", false);
        // zzz matches nothing, so the empty view shows and the adapter holds no items.
        TestSupport.waitUntil("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());

        // A singer found by the search opens the singer's songs.
        field.setQuery("rivers", false);
        TestSupport.waitUntil("results", () -> results.getAdapter().getItemCount() > 0);
        row(results, "Joe Rivers").performClick();
        TestSupport.waitUntil("the singer", () -> current(main) instanceof CategoryFragment);
        RecyclerView songs = list(current(main));
        TestSupport.waitUntil("the singer's songs", () -> songs.getAdapter().getItemCount() > 0);
        assertEquals(new HashSet<>(column("SELECT title FROM midis WHERE artist = 'Joe Rivers'")), new HashSet<>(titles(songs)));
    }

    @Test
    public void allSongsShowTheSecondPageWhenScrolledAndTheTabIsRemembered() {
        RecyclerView songs = list(page(main, 0));
        // items is the app's loaded song list. Items from index 20 on form the second page, so the
        // first page holds 20 songs.
        List<LyricWord> items = ((App) RuntimeEnvironment.getApplication()).getItems();
        List<String> secondPage = new ArrayList<>();
        for (LyricWord song : items.subList(20, items.size())) secondPage.add(song.getTitle());
        // Row 0 is the first section's header, so the first song sits at row 1.
        assertEquals(items.get(0).getTitle(), title(rowAt(songs, 1)));
        // Before scrolling, none of the second page's songs is among the attached rows.
        assertFalse(shownTitles(songs).contains(secondPage.get(0)));

        // Scrolling to the last item makes the next page load.
        songs.scrollToPosition(songs.getAdapter().getItemCount() - 1);
        TestSupport.waitUntil("the second page", () -> shownTitles(songs).containsAll(secondPage));
        // Two pages, each a section with its header row.
        assertEquals(items.size() + 2, songs.getAdapter().getItemCount());

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Selecting tab 2 stores it in AppPrefs, and a new MainActivity must then open the karaoke
        // tab on that same page.
        assertEquals(2, AppPrefs.getInstance(main).getLastKaraPage());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("the karaoke tab", () -> current(again) instanceof LibraryFragment);
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Karaoke favourites: the account tab's entry lists the marked songs, and none once unmarked. */
    @Test
    public void anEmptyResultClearsTheShownList() {
        // is_approved marks a karaoke favourite and is stored as the text '1'.
        execSQL("UPDATE midis SET is_approved = '1' WHERE _id = 3");
        // visible() leaves the activity resumed, so it can be paused and resumed below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = controller.get();
        main.findViewById(R.id.myImageButtonAccound).performClick();
        TestSupport.waitUntil("the account tab", () -> current(main) instanceof MyMusicFragment);
        // Row 0 of the account menu is Favorite Karaoke.
        rowAt(list(current(main)), 0).performClick();
        TestSupport.waitUntil("the karaoke favourites", () -> current(main) instanceof CategoryFragment);
        RecyclerView songs = list(current(main));
        TestSupport.waitUntil("the favourite", () -> songs.getChildCount() > 0);
        assertEquals(column("SELECT title FROM midis WHERE _id = 3"), titles(songs));

        // Unmarked elsewhere: back on the screen the reloaded, empty result clears the rows shown.
        execSQL("UPDATE midis SET is_approved = '0'");
        controller.pause().resume();
        TestSupport.waitUntil("the empty state", () -> current(main).getView().findViewById(R.id.emptyView).isShown());
        // songs is the same RecyclerView as before, so the rows it showed earlier must have been
        // removed.
        assertEquals(0, songs.getChildCount());
    }

    /** A grid row reused between a plain and a promoted category shows each one's own description and icon. */
    @Test
    public void aReusedCategoryRowShowsItsOwnDescriptionAndIcon() throws Exception {
        // The icon comes from the stub server, so its load finishes after the bind has returned.
        DudeModel app = new Gson().fromJson("{\"title\":\"Drum Pad\",\"description\":\"Beats\",\"icon_url\":\""
                + TestSupport.server().getBaseUrl() + "img/app_1.png\"}", DudeModel.class);
        CategoryModel promoted = new CategoryModel();
        promoted.setDudeModel(app);
        // The first album group of the app's songs: a category without an app.
        CategoryModel plain = SongFilter.groupBy(((App) RuntimeEnvironment.getApplication()).getItems(), SongConstants.typeFirst()).iterator().next();
        AlbumAdapter adapter = new AlbumAdapter(main, R.layout.item_library_category, R.layout.item_song_header,
                Arrays.asList(plain, promoted), null);
        // Holders are made from inflated rows and bound by hand, without a RecyclerView, so reuse
        // can be staged exactly.
        RecyclerView.ViewHolder row = adapter.getItemViewHolder(View.inflate(main, R.layout.item_library_category, null));
        RecyclerView.ViewHolder other = adapter.getItemViewHolder(View.inflate(main, R.layout.item_library_category, null));
        adapter.onBindItemViewHolder(row, 0);
        // The same holder, rebound from the plain category to the promoted one, must take the
        // app's description.
        adapter.onBindItemViewHolder(row, 1);
        assertEquals("Beats", ((TextView) row.itemView.findViewById(R.id.myTextViewDes)).getText().toString());

        // Back to the plain category while the app's icon loads: that load, done for another row, leaves this one.
        adapter.onBindItemViewHolder(row, 0);
        // The icon the plain category set, captured before any load finishes.
        Drawable plainIcon = icon(row);
        adapter.onBindItemViewHolder(other, 1);
        Drawable placeholder = icon(other);
        // other's icon changing away from the placeholder shows that the app icon has loaded.
        TestSupport.until("the icon", () -> icon(other) != placeholder);
        // The same Drawable object, not just an equal one.
        assertSame(plainIcon, icon(row));
    }

    private static Drawable icon(RecyclerView.ViewHolder row) {
        return ((ImageView) row.itemView.findViewById(R.id.myImageViewIcon)).getDrawable();
    }

    @Test
    public void songFilterRules() {
        List<LyricWord> songs = Arrays.asList(song("Red River", "Ann", "Road", "Pop"), song("Blue Sky", "Bo", " road ", "pop"),
                song("Green", "Riverside", null, "Rock"), song("Gold", "Ann", "", null));
        // Categories group names ignoring case and blanks, sorted; a song without the field is in none.
        List<String> albums = new ArrayList<>();
        for (CategoryModel album : SongFilter.groupBy(songs, SongConstants.typeFirst())) {
            albums.add(album.getTitle() + "=" + album.getLyricWords().size());
        }
        // Road and " road " merge into one category of 2 songs; Green's null album and Gold's
        // empty one are left out.
        assertEquals(Arrays.asList("Road=2"), albums);
        // Artists Ann, Bo and Riverside: Ann's two songs make one category, giving 3.
        assertEquals(3, SongFilter.groupBy(songs, SongConstants.typeSecond()).size());
        // Genre POP matches Pop and pop, the first two songs.
        assertEquals(songs.subList(0, 2), SongFilter.filterSongs(songs, "POP", SongConstants.typeThird()));
        // Search: a song matches by title or singer, a category by a part of its name, all ignoring case.
        assertEquals(Arrays.asList(songs.get(0), songs.get(2)), SongFilter.filterByKeyword(songs, " river"));
        // " river" found Red River by its title and Green by its singer Riverside, so the
        // keyword's leading blank was trimmed. RIVER also matches the artist category Riverside.
        assertEquals("Riverside", SongFilter.matchSongs(songs, "RIVER", SongConstants.typeSecond()).get(0).getTitle());
        // No album name contains river, so the album search is empty.
        assertTrue(SongFilter.matchSongs(songs, "river", SongConstants.typeFirst()).isEmpty());
    }

    private static LyricWord song(String title, String artist, String album, String genre) {
        LyricWord song = new LyricWord();
        song.title = title;
        song.setArtist(artist);
        song.setAlbum(album);
        song.setGenre(genre);
        return song;
    }

    /** Page i of the karaoke tab (0 all songs, 1-3 the category grids). */
    static Fragment page(MainActivity main, int i) {
        Fragment library = current(main);
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id, a colon and
        // the position, which lets a page be found without its adapter; returns null when no
        // fragment is current.
        return library == null ? null : library.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    /**
     * Scrolling alone does not bind the row, so the wait lasts until layout has made a holder for
     * position i.
     */
    static View rowAt(RecyclerView list, int i) {
        list.scrollToPosition(i);
        TestSupport.waitUntil("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String title(View row) {
        TextView title = row.findViewById(R.id.myTextViewTitle);
        return title == null ? null : title.getText().toString();
    }

    /** The titles of all the list's rows, in order (header rows have none). */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Walks every adapter position, not only the attached children, scrolling to each in turn.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String title = title(rowAt(list, i));
            if (title != null) titles.add(title);
        }
        return titles;
    }

    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Returns the first row with exactly that title; rowAt is called again so the row is
            // freshly scrolled into place.
            if (title.equals(title(rowAt(list, i)))) return rowAt(list, i);
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Unlike titles, reads only the rows attached now, and a row without a title adds null.
     */
    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(title(list.getChildAt(i)));
        return titles;
    }

    /**
     * Writes straight to the karaoke database, bypassing the app's own data layer.
     */
    private static void execSQL(String sql) {
        KaraokeRoomDb.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase().execSQL(sql);
    }

    /**
     * Returns the first column of every result row as text, in query order.
     */
    private static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor c = KaraokeRoomDb.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase().query(sql)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }
}
