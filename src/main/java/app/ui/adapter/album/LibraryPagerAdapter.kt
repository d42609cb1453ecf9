/*
 * Builds the library tabs from the saved category order. The kinds list is taken once, and
 * getCount, getItem and getPageTitle all index into it, so each position maps to the same kind for
 * both fragment and title.
 */
package app.ui.adapter.album

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.karaoke.player.ui.fragment.midi.category.MidiListFragment
import app.music.util.AppPrefs
import app.ui.category.FirstCategoryFragment
import app.ui.category.SecondCategoryFragment
import app.ui.category.ThirdCategoryFragment
import com.altevo.freeofflinemusic.data.model.CategoryInfo.CategoryKind
import com.karaoke.sing.karaoke.lite.free.R

/**
 * Pages of the karaoke library, in the visible order of AppPrefs.karaokeCategoryOrder: all songs
 * (MidiListFragment) and the three category grids (typeFirst albums, typeSecond artists, typeThird
 * genres).
 */
class LibraryPagerAdapter(private val activity: FragmentActivity, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * A snapshot taken at construction, so a later change to the order or to visibility needs a
     * new adapter. Hidden kinds are removed, so positions count only visible pages.
     */
    private val kinds = AppPrefs.getInstance(activity)!!.karaokeCategoryOrder.filter { it.visible }.map { it.kind }

    override fun getCount(): Int {
        return kinds.size
    }

    override fun getItem(position: Int): Fragment {
        // The when covers all four kinds with no else, so a new CategoryKind will not compile here
        // until it is mapped.
        return when (kinds[position]) {
            CategoryKind.SONGS -> MidiListFragment()
            CategoryKind.ALBUMS -> FirstCategoryFragment()
            CategoryKind.ARTISTS -> SecondCategoryFragment()
            CategoryKind.GENRES -> ThirdCategoryFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return activity.getString(when (kinds[position]) {
            CategoryKind.SONGS -> R.string.ui_tab_songs
            CategoryKind.ALBUMS -> R.string.albums
            CategoryKind.ARTISTS -> R.string.artists
            CategoryKind.GENRES -> R.string.ui_tab_genres
        })
    }
}
