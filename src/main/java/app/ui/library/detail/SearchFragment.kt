/*
 * Live search screen. Each edit in the toolbar SearchView is trimmed and passed both to
 * MainActivity and to CategoryViewModel.setQuery, and the view model's results LiveData feeds
 * showResults. showResults fills the inherited adapter with up to three sections: songs from
 * lines, then extras and notes as albums, each opening a different screen in MainActivity. It also
 * switches the empty state. onCreateOptionsMenu builds and expands the search item, and collapsing
 * it goes back, as the home button does. initViews must run before any typing, since it creates
 * the view model that onQueryTextChange unwraps.
 */
package app.ui.library.detail

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.event.listener.OnItemClickListener
import app.data.source.remote.api.SongConstants
import app.ui.adapter.album.AlbumAdapter
import app.ui.adapter.album.SongAdapter
import app.ui.detail.DetailFragment
import app.music.util.CommonUtils
import app.viewmodel.CategoryViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.lyrics.LyricsPage
import com.altevo.freeofflinemusic.ui.activity.MainActivity

class SearchFragment : DetailFragment(), SearchView.OnQueryTextListener {

    override fun initViews() {
        super.initViews()
        categoryViewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so LiveData delivers pages only while the
        // fragment is started.
        categoryViewModel!!.results.observe(this, Observer<LyricsPage> { showResults(it) })
    }

    private var categoryViewModel: CategoryViewModel? = null
    private var searchView: SearchView? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back. super still receives the item and decides the returned value.
        if (item.itemId == android.R.id.home) {
            activity!!.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    // Hides the keyboard and clears focus from the search field.
    override fun setupToolbar() {
        if (searchView != null) {
            CommonUtils.hideKeyboard(activity!!, searchView!!)
            searchView!!.clearFocus()
        }
    }


    private fun showResults(page: LyricsPage?) {

        adapter!!.hideProgress()

        // Content counts as present when any of the three lists has entries. For example, a page
        // with no lines and one note still shows the notes section and calls setEmpty(false).
        if (page != null && (!page.lines!!.isEmpty() || !page.extras.isEmpty() || !page.notes.isEmpty())) {
            if (!page.lines.isNullOrEmpty()) {
                val str = activity
                val songs = page.lines
                val headerId = R.layout.item_search_header
                // Song taps are filtered by view id. Only the sing button or the row root opens
                // the preview, with the row index widened to Long.
                adapter!!.setAdapter(SongAdapter(str!!, songs, headerId, object: OnItemClickListener {
                    override fun onItemClick(view: View?, index: Int) {
                        when {
                            view!!.id == R.id.myImageButtonSing || view.id == R.id.root -> {
                                (activity as MainActivity?)!!.openKaraokePreview(index.toLong())
                            }
                            else -> return
                        }
                    }
                }))
            }
            if (!page.extras.isNullOrEmpty()) {
                val albums = page.extras
                // Album taps open a title screen of the first type, and notes below use the
                // second. Each listener captures this page's list, so its indices refer to that
                // list.
                adapter!!.setAdapter(AlbumAdapter(activity!!,
                        R.layout.item_category_lanscapse_layout,
                        R.layout.item_search_header,
                        albums, object : OnItemClickListener {
                     override   fun onItemClick(view: View?, index: Int) {
                            (activity as MainActivity?)!!.showFragmentTitle(albums[index].title!!, SongConstants.typeFirst())
                        }
                    }))
            }
            if (!page.notes.isNullOrEmpty()) {
                val str = activity
                val artists = page.notes
                val headerId = R.layout.item_search_header
                adapter!!.setAdapter(AlbumAdapter(str!!, R.layout.item_category_lanscapse_layout, headerId, artists, object : OnItemClickListener {
                    override fun onItemClick(view: View?, index: Int) {
                        (activity as MainActivity?)!!.showFragmentTitle(artists[index].title!!, SongConstants.typeSecond())
                    }
                }))
            }
            binding!!.setEmpty(false)
        } else {
            binding!!.setEmpty(true)
        }
        // Called once on both branches, after every section has been set.
        adapter!!.notifyDataSetChanged()
    }

    override fun onQueryTextSubmit(s: String): Boolean {
        setupToolbar()
        // Returning false leaves SearchView's default submit handling in place. The query was
        // already sent on each change.
        return false
    }

    override fun onQueryTextChange(s: String): Boolean {
        (activity as MainActivity?)!!.setSearchString(s.trim { it <= ' ' })
        categoryViewModel!!.setQuery(s.trim { it <= ' ' })
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items already in this menu so the search item is shown on its own.
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView
        searchView!!.queryHint = getString(R.string.search_hint)
        // Lifts the default width cap so the field can span the toolbar.
        searchView!!.maxWidth = Integer.MAX_VALUE
        // The field opens on arrival. The expand listener is set only afterwards, so this first
        // expansion does not pass through it.
        searchItem.expandActionView()
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                setupToolbar()
                // Collapsing the field leaves the screen. Returning false refuses the collapse
                // itself.
                activity!!.onBackPressed()
                return false
            }
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }
        })
        // Attach the listener after the expanded view has been laid out
        searchView!!.post{
            searchView!!.setOnQueryTextListener(this)
        }
    }

    companion object {

        fun newInstance(): SearchFragment {
            val fragment = SearchFragment()
            return fragment
        }
    }
}
