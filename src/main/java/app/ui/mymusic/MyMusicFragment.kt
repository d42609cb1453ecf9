/*
 * Shows the My Music screen as a four-row menu list inside a data-bound layout, with the layout's
 * toolbar set as the host's action bar. onCreate stores the host as a MainActivity, and
 * onCreateView then inflates the binding and builds the list, so the list setup depends on that
 * host reference. Row titles and icons come from two parallel resource arrays. Tapping a row index
 * calls the matching MainActivity opener, and scrolling drives the host's panel through hidePanel
 * and showPanel.
 */
package app.ui.mymusic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.databinding.FragmentDetailBinding
import app.data.source.remote.api.SongConstants
import app.event.listener.OnItemClickListener
import app.karaoke.music.ui.adapter.MyMusicAdapter
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.OptionItem
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import recyclerkit.ui.adapter.progress.ProgressRecyclerView

class MyMusicFragment: Fragment() {

    private var activity: MainActivity? = null

    private var binding: FragmentDetailBinding? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: ProgressRecyclerView? = null

    /**
     * Menu rows, refilled by loadItems every time the view is built. Their order decides which
     * click position opens which screen.
     */
    private val items: MutableList<OptionItem> = mutableListOf()

    private fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    private fun setupRecyclerView() {
        setupToolbar()
        loadItems()
        var menuItemAdapter: MyMusicAdapter? = null

        binding!!.setEmpty(false)

        // Must be set before the scroll listener fires, because the listener reads it through
        // getLayoutManager with !!.
        layoutManager =
            LinearLayoutManager(
                activity
            )
        adapter =
            ProgressRecyclerView()
        adapter!!.initialize()

        binding!!.recyclerview.setHasFixedSize(true)
        binding!!.recyclerview.setLayoutManager(layoutManager)
        binding!!.recyclerview.setItemAnimator(DefaultItemAnimator())
        binding!!.recyclerview.setVerticalScrollBarEnabled(false)
        binding!!.recyclerview.setAdapter(adapter)

        // Scrolling down always hides the panel. Scrolling up shows it unless the list is within
        // visibleThreshold rows of its end. With 20 items, 8 on screen and the first visible at
        // 10, 20 - 8 = 12 is not <= 11, so the panel shows; at 11, 12 <= 12 and it hides. A dy of
        // 0 changes nothing.
        binding!!.recyclerview.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy < 0) {
                    visibleCount = recyclerView.getChildCount()
                    totalItemCount = getLayoutManager()!!.itemCount
                    firstVisiblePosition = getLayoutManager()!!.findFirstVisibleItemPosition()
                    if (totalItemCount - visibleCount <= firstVisiblePosition + visibleThreshold) {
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

        val itemClickListener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Positions follow the order of TITLE_IDS, so reordering those arrays needs the
                // same change here. Any other position does nothing.
                when(position) {
                    0 -> { // Favourite Karaoke
                        mainActivity!!.openSongList("", SongConstants.favoriteKaraokeKey())
                    }
                    1 -> { // My Records
                        openRecords()
                    }
                    2 -> { // Favourite Songs
                        mainActivity!!.openFavorites()
                    }
                    3 -> { // Messages
                        mainActivity!!.openMessages()
                    }
                }
            }
        }
        // The row adapter gets items already filled by loadItems, and notifyDataSetChanged on the
        // wrapper then draws the rows.
        menuItemAdapter = MyMusicAdapter(activity!!, items, itemClickListener)
        adapter!!.setContentAdapter(menuItemAdapter)
        adapter!!.notifyDataSetChanged()
    }

    private fun setupToolbar() {
        binding!!.toolbar.setNavigationIcon(R.drawable.account)
        setHasOptionsMenu(true)
        activity!!.setSupportActionBar(binding!!.toolbar)
        binding!!.toolbar.setTitle(R.string.my_music)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail, container, false)
        setupRecyclerView()
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding!!.unbind()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        if (getActivity() == null)
            return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a MainActivity, because any other activity type throws
        // ClassCastException here.
        activity = getActivity() as MainActivity?
    }

    override fun onPause() {
        super.onPause()
    }

    protected val mainActivity: MainActivity?
        get() = activity

    /**
     * Scroll state written by the listener in setupRecyclerView. visibleThreshold is the row
     * margin from the end within which an upward scroll still hides the panel.
     */
    var firstVisiblePosition = 0
    var visibleCount = 0
    var totalItemCount = 0
    var visibleThreshold = 1

    fun openRecords() {
        activity!!.openRecords()
    }

    /**
     * Pairs TITLE_IDS[i] with ICON_IDS[i] by index, so ICON_IDS must be at least as long. Clearing
     * first stops a rebuilt view from doubling the rows. getString needs the fragment to be
     * attached.
     */
    fun loadItems() {
        items.clear()
        for (i in TITLE_IDS.indices) {
            val drawable = ICON_IDS[i]
            val name = getString(TITLE_IDS[i])
            val item =
                OptionItem(
                    drawable,
                    name
                )
            items.add(item)
        }
    }

    companion object {
        private val TITLE_IDS = intArrayOf(
            R.string.personal_fav_karaoke,
            R.string.personal_my_record,
            R.string.personal_fav_song,
            R.string.message_center
        )
        private val ICON_IDS = intArrayOf(
            R.drawable.heart,
            R.drawable.cassette,
            R.drawable.ic_queue_black,
            R.drawable.bell_ring
        )
    }
}
