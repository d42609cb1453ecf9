/*
 * Lists songs from a fragment-scoped `SongViewModel` in a sectioned adapter, always requesting
 * page 0 from `setupToolbar`, `refreshData` and each `onResume`. The observer empties the adapter
 * and the shared `songs` list, refills the list, and rebuilds one `SongHeaderAdapter` section, or
 * else flips the binding to its empty state. Click and menu handlers read `songs` directly, so
 * positions and actions follow the list's latest contents. `onCreate` must create `songs` before
 * the observer can fire.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.event.listener.OnItemClickListener
import app.ui.detail.DetailFragment
import app.viewmodel.SongViewModel
import app.ui.songlist.adapter.SongHeaderAdapter
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song
import es.dmoral.toasty.Toasty

/**
 * Hosts the favorite songs list. The fragment keeps one `songs` list and refills it in place from
 * `songViewModel.songList`.
 */
class SmartPlaylistDetailFragment : DetailFragment() {

    /**
     * This is only ever set to 0, so every load asks for the first page.
     */
    private var page = 0
    /**
     * The same list object is handed to each `SongHeaderAdapter` and read by every handler, so it
     * is cleared and refilled rather than replaced.
     */
    protected var songs: MutableList<Song>? = null
    private var songViewModel: SongViewModel? = null

    private fun setTitle() {
        setToolbarTitle(getString(R.string.favorite))
    }

    private fun bindAdapter() {
        // Removing old sections first keeps repeated calls from stacking headers; the result is
        // one section.
        adapter!!.removeAllSections()
        val listener = object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                when (view!!.id) {
                    R.id.root -> {
                        // `position` indexes `songs`, so playback starts at the tapped song.
                        mainActivity!!.playListFrom(position, songs!!)
                        adapter!!.notifyDataSetChanged()
                    }
                    R.id.option_img -> {
                        mainActivity!!.showFavoriteMenu(view, songs!![position])
                    }
                }
            }
        }
        val headerAdapter = SongHeaderAdapter(
            mainActivity!!, false,
            R.layout.item_song_header, songs, listener
        )
        adapter!!.addSection(headerAdapter)
    }

    override fun setupToolbar() {
        // This override does no toolbar work and only requests songs.
        songViewModel!!.loadSongs(page)
    }

    fun refreshData() {
        songViewModel!!.loadSongs(page)
    }

    override fun initViews() {
        super.initViews()
        setTitle()
        // `this` is the owner, so the ViewModel lives as long as this fragment.
        songViewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)
        songViewModel!!.songList.observe(this, object : Observer<List<Song>> {
            override fun onChanged(t: List<Song>?) {
                // Clearing before the check means a null or empty result leaves no stale rows. For
                // example, 3 songs followed by null gives an empty list, no section and the empty
                // state.
                adapter!!.removeAllSections()
                songs!!.clear()
                if (t != null && !t.isEmpty()) {
                    songs!!.addAll(t)
                    bindAdapter()
                    binding!!.setEmpty(false)
                } else {
                    binding!!.setEmpty(true)
                }
                setToolbarTitle(getString(R.string.favorite))
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add_to_current_playing -> {
                mainActivity!!.addSongsToQueue(songs!!)
                return true
            }
            R.id.action_play -> {
                // An empty list shows a warning toast instead of starting playback.
                if (!songs!!.isEmpty()) {
                    mainActivity!!.playListFrom(0, songs!!)
                } else {
                    Toasty.warning(context!!, R.string.empty_list, Toast.LENGTH_SHORT)
                        .show()
                }
                return true
            }
            R.id.action_play_next -> {
                mainActivity!!.playNextAll(songs!!)
                return true
            }

            R.id.action_shuffle_playlist -> {
                mainActivity!!.playSongs(songs!!)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page = 0
        songs = ArrayList<Song>()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        // The inherited items are removed so that only this screen's menu appears.
        menu.clear()
        inflater.inflate(R.menu.menu_smart_playlist_detail, menu)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up changes made while the fragment was hidden.
        songViewModel!!.loadSongs(page)
    }

    companion object {

        fun newInstance(): SmartPlaylistDetailFragment {
            return SmartPlaylistDetailFragment()
        }
    }
}
