/*
 * Shows the songs of one artist, whose id arrives in the fragment arguments under
 * "EXTRA_PARENT_ID" (set by newInstance), as one ArtistHeaderAdapter section of the inherited
 * adapter. The view model's artist LiveData drives the screen: loadArtist is requested from
 * setupToolbar and again on every onResume, and each emission rebuilds the section from scratch.
 * Taps and menu actions hand the songs list to MainActivity for playback or queueing.
 */
package app.ui.library.detail

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import app.ui.songlist.adapter.ArtistHeaderAdapter
import app.ui.detail.DetailFragment
import app.event.listener.OnItemClickListener
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Artist
import com.altevo.freeofflinemusic.data.model.Song

class ArtistDetailFragment : DetailFragment() {
    private var artistId = ""
    /**
     * Cleared and refilled in place by the observer, never replaced after initViews, so click
     * handlers and menu actions read the current songs.
     */
    private var songs: MutableList<Song>? = null
    override fun setupToolbar() {
        viewModel!!.loadArtist(artistId)
    }

    protected fun getSongs(): List<Song>? {
        return songs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        artistId = arguments!!.getString("EXTRA_PARENT_ID")!!
    }

    override fun onResume() {
        super.onResume()
        viewModel!!.loadArtist(artistId)
    }

    override fun initViews() {
        super.initViews()
        songs = ArrayList()
        // Each emission empties the list and sections first; e.g. an artist with 3 songs yields 3
        // entries and one section, while a null artist or 0 songs shows the empty state and leaves
        // the title unchanged.
        viewModel!!.artist.observe(this, Observer<Artist?> { artist ->
            songs?.clear()
            adapter!!.removeAllSections()
            if (artist == null || artist.songs == null || artist.songs.isEmpty()) {
                binding!!.setEmpty(true)
            } else {
                songs?.addAll(artist.songs)
                addHeaderAdapter(artist)
                setToolbarTitle(artist.name)
                binding!!.setEmpty(false)
            }
            adapter!!.notifyDataSetChanged()
        })
    }

    private fun addHeaderAdapter(artist: Artist) {
        val headerAdapter = ArtistHeaderAdapter(mainActivity!!,
            R.layout.item_song_artist_detail_header, artist, songs,
            object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    when (view!!.id) {
                        // position is used as an index into the songs list, so header rows must
                        // line up with song order.
                        R.id.option_img -> mainActivity!!.showSongMenu(view, getSongs()!![position])
                        R.id.root -> {
                            mainActivity!!.playListFrom(position, getSongs()!!)
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            })
        adapter!!.addSection(headerAdapter)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_add_to_current_playing -> {
                // songs is created in initViews, so these actions depend on it having run.
                mainActivity!!.addSongsToQueue(songs!!)
                true
            }
            R.id.action_play_next -> {
                mainActivity!!.playNextAll(songs!!)
                true
            }
            R.id.action_shuffle_artist -> {
                mainActivity!!.playSongs(songs!!)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing before inflating leaves only the artist menu's items.
        menu.clear()
        inflater.inflate(R.menu.menu_artist_detail, menu)
    }

    companion object {
        fun newInstance(artist: String): ArtistDetailFragment {
            val artistDetailFragment = ArtistDetailFragment()
            val args = Bundle()
            args.putString("EXTRA_PARENT_ID", artist)
            artistDetailFragment.arguments = args
            return artistDetailFragment
        }
    }
}
