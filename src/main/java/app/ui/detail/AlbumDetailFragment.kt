/*
 * Shows one album's songs in a list. newInstance stores the album and artist ids as arguments, and
 * onCreate reads them back. initViews observes the album from the view model and copies its songs
 * into the songs list, which the header adapter, the row click listener and the options menu all
 * read. Loading is requested through setupToolbar and again on every onResume, and each non-empty
 * result rebuilds the header. Menu actions pass the song list or the loaded album to the hosting
 * activity.
 */
package app.ui.detail

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import app.event.listener.OnItemClickListener
import app.ui.songlist.adapter.AlbumHeaderAdapter
import com.altevo.freeofflinemusic.data.model.Album
import com.altevo.freeofflinemusic.data.model.Song
import com.karaoke.sing.karaoke.lite.free.R

class AlbumDetailFragment : DetailFragment() {
    private var albumId: Int=0
    private var artistId: Int = 0
    private var album: Album? = null
    /**
     * Null until initViews runs. After that it is cleared and refilled in place, so the adapter
     * and listener keep holding the same list object.
     */
    protected var songs: MutableList<Song>? = null

    override fun setupToolbar() {
        viewModel!!.loadAlbum(albumId, artistId);
    }

    override fun initViews() {
        super.initViews()

        songs = ArrayList()
        viewModel!!.getAlbum().observe(this, object : Observer<Album?> {
            override fun onChanged(album: Album?) {
                songs?.clear()
                adapter!!.hideProgress()
                // A null album, a null song list or an empty list all show the empty state. The
                // album field is only set in this branch, so after such an update the menu still
                // acts on the album loaded earlier.
                if (album != null && album.songs != null && !album.songs.isEmpty()) {
                    this@AlbumDetailFragment.album = album
                    songs?.addAll(album.songs)
                    // A new header adapter is built for each non-empty result.
                    setupHeaderAdapter(album)
                    setToolbarTitle(album.title)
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
        // These keys match the ones in newInstance, and a missing key reads as 0.
        albumId = arguments!!.getInt("EXTRA_PARENT_ID")
        artistId = arguments!!.getInt("EXTRA_SUB_ID")
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupHeaderAdapter(album: Album) {
        val listener: OnItemClickListener = object : OnItemClickListener {

            // i indexes songs. The option icon opens that song's menu, and a tap on the row plays
            // the whole list starting at position i.
            override fun onItemClick(view: View?, i: Int) {
                if (view!!.id == R.id.option_img) {
                    activity!!.showSongMenu(view, songs!![i])
                } else if (view.id == R.id.root) {
                    activity!!.playListFrom(i, songs!!)
                    adapter!!.notifyDataSetChanged()
                }
            }

        }
        val header: AlbumHeaderAdapter =
            AlbumHeaderAdapter(activity!!, R.layout.item_song_album_detail_header, album, songs!!, listener)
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
            R.id.action_go_to_artist -> {
                // This uses the loaded album's own artistId, not the artistId argument, and does
                // nothing before an album has loaded.
                album?.let { activity!!.openArtist((album!!.artistId)) }
                return true
            }
            R.id.action_shuffle_album -> {
                activity!!.playSongs(songs!!)
                return true
            }
            R.id.action_delete_from_device -> {
                album?.let { activity!!.deleteAlbum(it) }
                return true
            }
            R.id.action_tag_editor -> {
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops any items already in the menu, so only the album menu's items show.
        menu.clear()
        inflater.inflate(R.menu.menu_album_detail, menu)

    }

    override fun onResume() {
        super.onResume()
        // The album reloads on every resume, so returning to this screen fetches it again.
        viewModel!!.loadAlbum(albumId, artistId)
    }

    companion object {

        fun newInstance(albumId: Int, artistId: Int): AlbumDetailFragment {
            val fragment  = AlbumDetailFragment()
            val args = Bundle()
            args.putInt("EXTRA_PARENT_ID", albumId)
            args.putInt("EXTRA_SUB_ID", artistId)
            fragment.arguments = args
            return fragment
        }

    }
}
