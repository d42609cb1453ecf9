/*
 * Builds the library tabs from the user's category order, keeping only the visible kinds, and maps
 * each kind to its fragment and tab title. getItem creates a fragment only when the fragment
 * manager has none for that position. instantiateItem records whichever instance is in use, so
 * getFragment can hand it out.
 */
package app.karaoke.player.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.music.util.AppPrefs
import app.ui.library.AlbumFragment
import app.ui.library.ArtistFragment
import app.ui.library.GenreFragment
import app.ui.library.SongListFragment
import com.altevo.freeofflinemusic.data.model.CategoryInfo.CategoryKind
import com.karaoke.sing.karaoke.lite.free.R

/**
 * Pages of the music library, in the visible order of AppPrefs.libraryCategoryOrder: songs, albums,
 * artists, genres. getFragment returns the page the pager holds at that position.
 */
class LibraryPagerAdapter(private val activity: FragmentActivity, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Read once, so a later change to the order or visibility needs a new adapter; e.g. visible
     * ALBUMS then SONGS makes page 0 the album list.
     */
    private val kinds = AppPrefs.getInstance(activity)!!.libraryCategoryOrder.filter { it.visible }.map { it.kind }
    private val fragments = arrayOfNulls<Fragment>(kinds.size)

    override fun getCount(): Int {
        return kinds.size
    }

    override fun getItem(position: Int): Fragment {
        return when (kinds[position]) {
            CategoryKind.SONGS -> SongListFragment()
            CategoryKind.ALBUMS -> AlbumFragment()
            CategoryKind.ARTISTS -> ArtistFragment()
            CategoryKind.GENRES -> GenreFragment()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Also the page restored by the fragment manager, which getItem does not make again.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments[position] = fragment
        return fragment
    }

    /**
     * Null for any position whose page has not been instantiated yet.
     */
    fun getFragment(position: Int): Fragment? {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Exhaustive over CategoryKind, so a new kind must be added here and in getItem.
        return activity.getString(when (kinds[position]) {
            CategoryKind.SONGS -> R.string.ui_tab_songs
            CategoryKind.ALBUMS -> R.string.albums
            CategoryKind.ARTISTS -> R.string.artists
            CategoryKind.GENRES -> R.string.ui_tab_genres
        })
    }
}
