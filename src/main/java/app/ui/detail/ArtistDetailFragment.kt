/*
 * Shows one artist's songs in a list, following the same flow as the album screen but with only an
 * artist id. onCreate reads the id from the arguments set by newInstance. initViews observes the
 * artist from the view model and copies its songs into the songs list shared by the header
 * adapter, the row listener and the menu. Loading is requested by setupToolbar and again on every
 * onResume.
 */
package app.ui.detail

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import app.event.listener.OnItemClickListener
import app.ui.songlist.adapter.ArtistHeaderAdapter
import com.altevo.freeofflinemusic.data.model.Artist
import com.altevo.freeofflinemusic.data.model.Song
import com.karaoke.sing.karaoke.lite.free.R

class ArtistDetailFragment : DetailFragment() {
    private var artistId: Int = 0
    /**
     * Null until initViews runs, then cleared and refilled in place on each update.
     */
    protected var songs: MutableList<Song>? = null

    override fun setupToolbar() {
        viewModel!!.loadArtist(artistId)
    }

    override fun initViews() {
        super.initViews()
        songs = ArrayList()
        viewModel!!.getArtist().observe(this, object : Observer<Artist?>{
            override fun onChanged(artist: Artist?) {
                songs?.clear()
                adapter!!.hideProgress()

                // A null artist, a null song list and an empty list all show the empty state. The
                // header and toolbar title are not reset here.
                if (artist != null && artist.songs != null && !artist.songs.isEmpty()) {
                    songs?.addAll(artist.songs)
                    setupArtistHeader(artist)
                    setToolbarTitle(artist.name)
                    binding!!.setEmpty(false)
                } else {
                    binding!!.setEmpty(true)
                }
                // This runs in both branches, so the list redraws whether the songs were refilled
                // or only cleared.
                adapter!!.notifyDataSetChanged()
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This key matches the one in newInstance, and a missing key reads as 0.
        artistId = arguments!!.getInt("EXTRA_PARENT_ID")
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupArtistHeader(artist: Artist) {
        val listener: OnItemClickListener = object : OnItemClickListener {
            // i indexes songs. The option icon opens that song's menu, and a row tap plays the
            // whole list from position i before redrawing.
            override fun onItemClick(view: View?, i: Int) {
                if (view!!.id == R.id.option_img) {
                    activity!!.showSongMenu(view, songs!![i])
                } else if (view.id == R.id.root) {
                    activity!!.playListFrom(i, songs!!)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
        val header: ArtistHeaderAdapter =
            ArtistHeaderAdapter(activity!!, R.layout.item_song_artist_detail_header, artist, songs, listener)

        adapter!!.setAdapter(header)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add_to_current_playing -> {
                activity!!.addSongsToQueue(songs!!)
                return true
            }
            R.id.action_play_next -> {
                activity!!.playNextAll(songs!!)
                return true
            }
            R.id.action_shuffle_artist -> {
                activity!!.playSongs(songs!!)
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        // The menu is cleared first, so only the artist menu's items show.
        inflater.inflate(R.menu.menu_artist_detail, menu)
    }

    override fun onResume() {
        super.onResume()
        // The artist reloads on every resume, so returning to this screen fetches it again.
        viewModel!!.loadArtist(artistId)
    }

    companion object {

        fun newInstance(artistId: Int): ArtistDetailFragment {
            val fragment = ArtistDetailFragment()
            val args = Bundle()
            args.putInt("EXTRA_PARENT_ID", artistId)
            fragment.arguments = args
            return fragment
        }

    }

}
