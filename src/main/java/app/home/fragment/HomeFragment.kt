/*
 * Shows a grid of song sections built from the application's keyword-search list, and fetches that
 * list through a view model when none is held yet. onCreate captures the host activity and the App
 * object, then onCreateView inflates the binding and calls setupViews, which wires the grid,
 * scroll, refresh and retry listeners and observes the view model's live data. Each load state
 * drives the loading layout and the swipe spinner. On SUCCESS the payload is decrypted, handed to
 * App.updateConfig, and showSongs rebuilds the adapter from App. Scrolling tells MainActivity to
 * show or hide its panel.
 */
package app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.databinding.FragmentHomeBinding
import app.data.result.LoadState
import app.home.adapter.SongAdapter
import app.music.util.Cipher
import app.viewmodel.ArtistViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.helper.App
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import org.json.JSONObject

class HomeFragment : Fragment() {
    /**
     * Scroll metrics, rewritten by onScrolled on each upward scroll and used only for the panel
     * test there.
     */
    var firstVisibleItem: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0

    private var viewModel: ArtistViewModel? = null
    private var binding: FragmentHomeBinding? = null
    private var layoutManager: GridLayoutManager? = null
    private var adapter: SectionedRecyclerViewAdapter? = null

    private var app: App? = null
    protected var mainActivity: MainActivity? = null

    /**
     * Rows of slack at the end of the list; within this distance an upward scroll still hides the
     * panel.
     */
    var loadThreshold = 1
    private var spanCount = 2

    /**
     * Clears App's downloaded-song list before asking MainActivity to open a song list for the
     * tapped action and value.
     */
    private val songListener = object : SongAdapter.SongListener {
        override fun onSongAction(action: String, value: String) {
            app!!.downloadedSongs!!.clear()
            mainActivity!!.openSongList(action, value)
        }
    }

    /**
     * Replaces every section with a single SongAdapter over App's keyword-search list; when that
     * list is empty the grid is left with no sections.
     */
    private fun showSongs() {
        adapter!!.removeAllSections()
        val songs = app!!.getKeywordSearch()
        if (songs.size > 0) {
            val movies = app!!.getKeywordSearch()
            adapter!!.addSection(SongAdapter(mainActivity!!, R.layout.item_song_header, movies, songListener))
            adapter!!.notifyDataSetChanged()

        }
    }

    private fun setupViews() {
        setupToolbar()
        val itemWidth = resources.getDimension(R.dimen._100sdp)


        // number of grid columns that fit the screen width, at least 2
        val dp = (itemWidth / resources.displayMetrics.density).toInt()
        // Example: itemWidth 300 px at density 3 gives dp 100, so screenSize 720 yields 7 columns,
        // while screenSize 150 yields 1 and falls back to 2.
        spanCount = if (app!!.screenSize / dp >= 2) app!!.screenSize / dp else 2

        layoutManager = GridLayoutManager(mainActivity, spanCount)
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // items of view type 0 span the whole row
            override fun getSpanSize(position: Int): Int {
                // Header rows take all spanCount columns, so each section starts on its own row;
                // every other item fills one column.
                return if (adapter!!.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) spanCount else 1
            }
        }
        adapter = SectionedRecyclerViewAdapter()
        adapter!!.removeAllSections()
        binding!!.recyclerview.setHasFixedSize(true)
        binding!!.recyclerview.layoutManager = layoutManager
        binding!!.recyclerview.itemAnimator = DefaultItemAnimator()
        binding!!.recyclerview.isVerticalScrollBarEnabled = false
        binding!!.recyclerview.adapter = adapter
        // Tapping the loading layout retries by putting the view model back into LOADING.
        binding!!.loadingLayout.setOnclick(View.OnClickListener { viewModel!!.setState(LoadState.LOADING) })
        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy < 0) {
                    visibleItemCount = recyclerView.childCount
                    totalItemCount = layoutManager!!.itemCount
                    firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()

                    // Example: total 20, visible 6, first 13, threshold 1 gives 14 <= 14, so the
                    // panel stays hidden near the end; first 5 would give 14 <= 6 false and show
                    // it.
                    if (totalItemCount - visibleItemCount <= firstVisibleItem + loadThreshold) {
                        mainActivity!!.hidePanel()
                    } else {
                        mainActivity!!.showPanel()
                    }
                } else if (dy > 0) {
                    mainActivity!!.hidePanel()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        binding!!.swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    // The spinner is stopped here, but the observer turns it back on when the
                    // REFRESH state arrives, and SUCCESS or ERROR stops it again.
                    hideLoading()
                    binding!!.swipeContainer!!.setRefreshing(false)
                    viewModel!!.setState(LoadState.REFRESH)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showError()
                }

            }
        })
        binding!!.swipeContainer.isEnabled = true
        binding!!.swipeContainer!!.setRefreshing(false)

        // The listeners above only read viewModel when the user triggers them, and this assignment
        // has run by then.
        viewModel = ViewModelProviders.of(this).get(ArtistViewModel::class.java!!)

        // The observer is tied to this view's lifecycle, so a recreated view adds the only one.
        viewModel!!.liveData.observe(viewLifecycleOwner, Observer { resource ->
            if (resource != null) {
                val state = resource.getState()
                if (state === LoadState.LOADING) {
                    showLoading()
                } else if (state === LoadState.REFRESH) {
                    binding!!.swipeContainer!!.setRefreshing(true)
                } else if (state === LoadState.SUCCESS) {
                    binding!!.swipeContainer!!.setRefreshing(false)
                    hideLoading()
                    try {
                        // The payload's "data" string is decrypted into JSON whose "search" object
                        // becomes App's config; any parse or decrypt failure lands in the catch
                        // and shows the error view.
                        val result = JSONObject(resource.getData() as String?).optString("data")
                        val decrypt = Cipher.decrypt(result!!)
                        val jsonObject = JSONObject(decrypt)
                        app!!.updateConfig(jsonObject.optJSONObject("search"))
                        // isSearchReady decides between rebuilding the grid and showing the error
                        // view.
                        if (app!!.isSearchReady()) showSongs() else showError()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError()
                    }
                } else if (state === LoadState.ERROR) {
                    binding!!.swipeContainer!!.setRefreshing(false)
                    showError()
                }
            }
        })

        // When App already holds search results, they are shown at once and no request is made.
        if (app!!.getKeywordSearch()!!.size > 0) {
            hideLoading()
            showSongs()
        } else {
            // Otherwise the loading view is shown and LOADING is set, and the observer handles the
            // result.
            showLoading()
            viewModel!!.setState(LoadState.LOADING)
        }
    }

    private fun setupToolbar() {
        binding!!.toolbar.setNavigationIcon(R.drawable.finance)
        setHasOptionsMenu(true)
        mainActivity!!.setSupportActionBar(binding!!.toolbar)
    }

    /**
     * The loading, error and hide helpers all act only on the binding's loading layout.
     */
    fun showError() {
        if (binding!!.loadingLayout != null)
            binding!!.loadingLayout!!.showError()
    }

    fun showLoading() {
        if (binding!!.loadingLayout != null)
            binding!!.loadingLayout!!.show()
    }

    fun hideLoading() {
        if (binding!!.loadingLayout != null)
            binding!!.loadingLayout!!.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the data-binding bindings when the fragment itself is destroyed.
        binding!!.unbind()
    }

    override fun onDetach() {
        super.onDetach()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        setupViews()
        return binding?.root
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Returns early when detached; nothing else is prepared here.
        activity ?: return
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Both fields are set before onCreateView calls setupViews, which dereferences them with
        // !!.
        mainActivity = activity as MainActivity?
        app = activity!!.application as App
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears the menu so that this fragment's toolbar shows no option items.
        menu!!.clear()

    }

}
