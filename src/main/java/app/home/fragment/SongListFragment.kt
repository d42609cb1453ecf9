/*
 * Shows a paged list of songs for a search query, held in the shared app!!.downloadedSongs list,
 * under a toolbar titled by title or the query. onCreate reads the query and title from the
 * arguments that newInstance writes, and setupRecyclerView then wires scroll paging, retry and
 * swipe refresh to viewModel.load and observes getLoadResult. Each load state toggles the loading
 * views and isLoading. SUCCESS replaces the shared list, SUCCESS_MORE appends to it, and both
 * rebuild the adapter section through setupToolbar. Click positions index straight into that
 * shared list, so the adapter and the list must stay in the same order.
 */
package app.home.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.data.result.LoadResult
import app.data.result.LoadState
import app.event.listener.OnItemClickListener
import app.ui.songlist.adapter.SongHeaderAdapter
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song

class SongListFragment : BaseLiveFragment() {
    private var searchQuery: String? = null
    private var title: String? = null
    private val itemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            when (view.id) {
                R.id.option_img -> {
                    // The clicked position is used as an index into the shared song list, so it
                    // must match the order the section was built from.
                    val localSong: Song = app!!.downloadedSongs!![position]
                    activity!!.showSongMenu(view,localSong)
                }
                R.id.root -> {
                    // Playback gets the whole shared list and the start position, and then every
                    // row is rebound.
                    activity!!.playListFrom(position, app!!.downloadedSongs!!)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    private fun setupToolbar() {
        // The section is built over the shared list and the same click listener, so later changes
        // to that list show after a notify.
        val songHeaderAdapter = SongHeaderAdapter(activity!!, false, R.layout.item_song_header, app!!.downloadedSongs!!, itemClickListener)
        adapter!!.addSection(songHeaderAdapter)
        adapter!!.notifyDataSetChanged()
    }
    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // A null title falls back to the search query.
        binding!!.toolbar.title = title?: searchQuery
        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)
                visibleItemCount = view.childCount
                totalItemCount = layoutManager!!.itemCount
                lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()
                // Loads the next page once the scroll nears the end. For example, with 50 items,
                // 10 attached children, last visible position 38 and visibleThreshold 2: 50 - 10 = 40
                // <= 38 + 2, so it triggers. It needs a positive total count and a non-empty song
                // list.
                if (!isLoading && totalItemCount - visibleItemCount <= lastVisibleItem + visibleThreshold && viewModel!!.getTotalCount() > 0 && app!!.downloadedSongs!!.size > 0) {
                    // Nothing is loaded once the list holds at least the total count, for example
                    // 50 songs against a total of 50.
                    if (app!!.downloadedSongs!!.size >= viewModel!!.getTotalCount()) {
                        // No more items to show
                    } else {
                        // A null or empty page token means there is no next page to ask for.
                        if (viewModel!!.getNextPageToken() != null && viewModel!!.getNextPageToken()  !="") {
                            viewModel!!.load(LoadState.LOADING_MORE, searchQuery!!)
                        }
                    }
                }
                // Scrolling up near the end hides the panel and scrolling up elsewhere shows it.
                // Scrolling down always hides it, and dy of 0 leaves it as it is.
                if (dy < 0) {
                    if (totalItemCount - visibleItemCount <= lastVisibleItem + visibleThreshold) {
                        activity!!.hidePanel()
                    } else {
                        activity!!.showPanel()
                    }
                } else if (dy > 0) {
                    activity!!.hidePanel()
                }
            }
        })
        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.setLayoutManager(layoutManager)
        binding!!.retryView.setOnclick(View.OnClickListener {
            // Retry only loads with a non-empty query; by the time it can be tapped, the query has
            // already been given its default value.
            if (searchQuery != null && !searchQuery!!.isEmpty()) {
                viewModel!!.load(LoadState.LOADING, searchQuery!!)
            }
        })
        binding!!.swipeContainer.setOnRefreshListener {
            try {
                // The refresh spinner is cleared at once, and the REFRESH load runs without it.
                // Any exception here shows the error view.
                hideLoading()
                binding!!.swipeContainer.isRefreshing = false
                if (searchQuery != null && !searchQuery!!.isEmpty()) {
                    viewModel!!.load(LoadState.REFRESH, searchQuery!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showError()
            }
        }
        binding!!.swipeContainer.isEnabled = true
        binding!!.swipeContainer.isRefreshing = false
        val finish = Observer { loadResult: LoadResult ->
            if (loadResult.state === LoadState.LOADING) {
                // isLoading stays true while a load is in progress and is reset by SUCCESS,
                // SUCCESS_MORE and ERROR.
                isLoading = true
                binding!!.myLayoutRootView.visibility = View.GONE
                showLoading()
                binding!!.swipeContainer.isRefreshing = false
            } else if (loadResult.state === LoadState.REFRESH) {
                isLoading = true
                binding!!.myLayoutRootView.visibility = View.GONE
                hideLoading()
            } else if (loadResult.state === LoadState.LOADING_MORE) {
                isLoading = true
                hideLoading()
                binding!!.swipeContainer.isRefreshing = false
                binding!!.myLayoutRootView.visibility = View.VISIBLE
            } else if (loadResult.state === LoadState.SUCCESS) {
                binding!!.myLayoutRootView.visibility = View.GONE
                hideLoading()
                binding!!.swipeContainer.isRefreshing = false
                val allItemList = app!!
                        .downloadedSongs!!
                // The list is cleared before the result is checked, so an empty SUCCESS leaves no
                // songs and shows the error view.
                allItemList.clear()
                val favorites = loadResult.songs
                if (favorites != null && favorites.size > 0) {
                    // Old sections are removed first, so setupToolbar adds a single fresh section
                    // over the updated list.
                    adapter!!.removeAllSections()
                    app!!.downloadedSongs!!.addAll(favorites)
                    setupToolbar()
                } else {
                    showError()
                }
                isLoading = false
            } else if (loadResult.state === LoadState.SUCCESS_MORE) {
                binding!!.myLayoutRootView.visibility = View.GONE
                hideLoading()
                val playLists = loadResult.songs
                if (playLists != null && playLists.size > 0) {
                    adapter!!.removeAllSections()
                    // Further pages are appended to the existing songs; an empty page changes
                    // nothing but clears isLoading.
                    app!!.downloadedSongs!!.addAll(playLists)
                    setupToolbar()
                }
                isLoading = false
            } else if (loadResult.state === LoadState.ERROR) {
                binding!!.myLayoutRootView.visibility = View.GONE
                binding!!.swipeContainer.isRefreshing = false
                // An error with no cached songs shows the error view; with cached songs they stay
                // on screen, as after the success states.
                if (app!!.downloadedSongs!!.size == 0) {
                    showError()
                } else {
                    hideLoading()
                }
                isLoading = false
            }
        }
        // The observer is tied to this fragment's lifecycle, so results arrive only while it is
        // active.
        viewModel!!.getLoadResult().observe(this, finish)
        // The app name string is the default query when none was passed; this must come before any
        // load, since load uses searchQuery!!.
        if(searchQuery.isNullOrEmpty()) searchQuery = getString(R.string.app_name)
        // Songs already in the shared list are shown again without a new load.
        if (app!!.downloadedSongs!!.isEmpty()) {
            viewModel!!.load(LoadState.LOADING, searchQuery!!)
        }else{
            setupToolbar()
            hideLoading()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val args = arguments
        // Arguments must be set, as newInstance does; a missing key leaves the field null.
        searchQuery = args!!.getString("Key_search")
        title = args.getString("Key_title")
    }

    companion object {
        /**
         * Both values may be null, and a null search is replaced by the default query later.
         */
        fun newInstance(title: String?, search: String?): SongListFragment {
            val fragment = SongListFragment()
            val args = Bundle()
            args.putString("Key_search", search)
            args.putString("Key_title", title)
            fragment.setArguments(args)
            return fragment
        }
    }
}
