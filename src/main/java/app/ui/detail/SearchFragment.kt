/*
 * Runs a live search and shows its results as up to three sections: songs, then albums, then
 * artists. onCreateOptionsMenu expands a SearchView and attaches this fragment as its query
 * listener. Each text change sends the trimmed query to both the activity and the view model. The
 * view model's search result, observed in initViews, drives applyResults, which rebuilds every
 * section from scratch. Collapsing the search item hides the keyboard and triggers back
 * navigation.
 */
package app.ui.detail

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import app.music.util.CommonUtils
import app.ui.adapter.genre.AlbumAdapter
import app.ui.adapter.genre.ArtistAdapter
import app.ui.songlist.adapter.SongHeaderAdapter
import app.event.listener.OnItemClickListener
import app.data.search.SearchResult
import com.karaoke.sing.karaoke.lite.free.R

class SearchFragment : DetailFragment(), SearchView.OnQueryTextListener {

    /**
     * Stays null until the options menu is created, which is why clearSearchFocus checks it.
     */
    private var searchView: SearchView? = null

    override fun setupToolbar() {
    }

    override fun initViews() {
        super.initViews()
        this.viewModel!!.getSearchResult().observe(this, Observer { result -> applyResults(result) })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is consumed by returning true without calling the parent, so the parent's handling
        // of home is skipped.
        return if (item.itemId != android.R.id.home) {
            super.onOptionsItemSelected(item)
        } else true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves the submit to SearchView's default handling; results already
        // follow each text change, so submitting only hides the keyboard.
        this.clearSearchFocus()
        return false
    }

    private fun applyResults(value: SearchResult?) {
        adapter!!.removeAllSections()
        // The empty state shows when the result is null or all three lists are empty. For example,
        // no songs, one album and no artists gives a single album section and no empty state.
        if (value == null || !(value.songs!!.isNotEmpty() || value.albums.isNotEmpty() || value.artists.isNotEmpty())) {
            binding!!.setEmpty(true)
        } else {
            if (value.songs.isNotEmpty()) {
                val headerAdapter = SongHeaderAdapter(
                    activity!!,
                    false,
                    R.layout.item_search_header,
                    value.songs,
                    object : OnItemClickListener {
                        override fun onItemClick(view: View?, position: Int) {
                            when (view!!.id) {
                                R.id.option_img -> {
                                    // Each handler captures this result, so its positions index
                                    // the lists that built its own section.
                                    activity!!.showSongMenu(view, value.songs[position])
                                }
                                R.id.root -> {
                                    activity!!.playListFrom(position, value.songs)
                                    adapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    })
                adapter!!.addSection(headerAdapter)
            }
            if (value.albums.isNotEmpty()) {
                val albumAdapter = AlbumAdapter(
                    activity!!,
                    R.layout.item_category_lanscapse_layout,
                    R.layout.item_search_header,
                    value.albums,
                    object : OnItemClickListener {
                        override fun onItemClick(view: View?, position: Int) {
                            activity!!.openAlbum(value.albums[position].getId(), -1)
                        }
                    })
                adapter!!.addSection(albumAdapter)
            }

            if (value.artists.isNotEmpty()) {
                val artistAdapter = ArtistAdapter(
                    activity!!,
                    R.layout.item_category_lanscapse_layout,
                    R.layout.item_search_header,
                    value.artists,
                    object : OnItemClickListener {
                        override fun onItemClick(view: View?, position: Int) {
                            activity!!.openArtist(value.artists[position].getId())
                        }
                    })
                adapter!!.addSection(artistAdapter)
            }
            // This is reached only when at least one section was added.
            binding!!.setEmpty(false)
        }
        // A single notify after all the section changes refreshes the whole list at once.
        adapter!!.notifyDataSetChanged()
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // The trim strips whitespace and control characters from both ends, so "  rock " becomes
        // "rock". The same trimmed text goes to the activity and then to the view model.
        activity!!.onSearchQueryChanged(newText.trim { it <= ' ' })
        viewModel!!.search(newText.trim { it <= ' ' })
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu.findItem(R.id.search)
        this.searchView = searchItem.actionView as SearchView
        this.searchView!!.queryHint = this.getString(R.string.search_hint)
        // Lifting the width cap lets the field span the toolbar instead of stopping at
        // SearchView's default maximum.
        this.searchView!!.maxWidth = Integer.MAX_VALUE
        // Expanding at once shows the search field as soon as the screen opens.
        searchItem.expandActionView()
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                clearSearchFocus()
                activity!!.onBackPressed()
                // Returning false stops the item from collapsing, since leaving the screen through
                // back replaces the collapse.
                return false
            }
        })
        // Posting delays attaching the listener until after this setup finishes, so any text
        // change made while the menu is being built reaches no listener.
        this.searchView!!.post { this.searchView!!.setOnQueryTextListener(this) }
    }

    fun clearSearchFocus() {
        // The guard covers calls made before the menu has created the SearchView.
        if (this.searchView != null) {
            CommonUtils.hideKeyboard(activity!!, this.searchView!!)
            this.searchView!!.clearFocus()
        }
    }

    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
