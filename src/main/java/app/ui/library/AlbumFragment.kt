/*
 * Shows the songs in the app-wide song list grouped into albums as one grid section, and opens an
 * album when a cell is tapped. setupRecyclerView attaches the shared adapter to the list, creates
 * a fragment-scoped SongViewModel and observes its songs. Each emission replaces app.songList and
 * calls loadAlbums, which rebuilds the section from that list. onResume, loadData and the retry
 * button each start a reload, though onResume can skip it and reuse the songs already held in
 * app.songList.
 */
package app.ui.library

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.local.mapper.AlbumMapper
import app.event.listener.OnItemClickListener
import app.ui.adapter.genre.AlbumAdapter
import app.ui.list.GridListFragment
import app.viewmodel.SongViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Album
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.ui.activity.HomePlaybackActivity

class AlbumFragment : GridListFragment() {

    /**
     * Filled only by loadAlbums, and the click listener reads it by position, so its order must
     * match the section the adapter shows.
     */
    private lateinit var albums : MutableList<Album>
    private lateinit var albumAdapter : AlbumAdapter
    private var songViewModel: SongViewModel? = null

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        albums = ArrayList()

        binding?.recyclerview!!.adapter = adapter
        binding?.recyclerview!!.layoutManager = layoutManager

        songViewModel = ViewModelProviders.of(this)
            .get(SongViewModel::class.java)

        songViewModel!!.getSongs().observe(this, object : Observer<List<Song>> {
            override fun onChanged(songs: List<Song>?) {
                // Clearing first makes app.songList hold only the latest result. showContent runs
                // before the check, so a null or empty result ends in the error state. loadAlbums
                // still runs in that case and leaves an empty grid.
                app!!.songList!!.clear()
                showContent()
                if (songs != null && songs.size > 0) {
                    app!!.songList!!.addAll(songs)
                } else {
                    showError()
                }
                loadAlbums()
            }
        })

        binding!!.button.setOnclick(object : View.OnClickListener {
            override fun onClick(view: View) {
                showLoading()
                songViewModel!!.loadSongs()
            }
        })
    }


    fun loadAlbums() {
        albums.clear()
        // Every section is removed before the new one is added, so repeated calls from each
        // emission and each resume do not stack duplicate album sections.
        adapter!!.removeAllSections()

        albums.addAll(AlbumMapper.toAlbums(app!!.songList))

        albumAdapter = AlbumAdapter(
            activity!!,
            R.layout.item_library_category,
            R.layout.item_song_header,
            albums,
            object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    (activity as HomePlaybackActivity).openAlbum(
                        albums[position]!!.id, -1
                    )
                }
            })
        adapter!!.addSection(albumAdapter)
        adapter!!.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        // The songs come from App.
        var songs = app!!.songList!!
        // Cached songs are reused only when the list is non-empty and songsChanged is false.
        // Otherwise the flag is reset and songs are fetched again. The !! throws if
        // songsChanged is null.
        if (songs.size > 0 && !activity!!.songsChanged!!) {
            showContent()
            loadAlbums()
        } else {
            activity!!.songsChanged = false
            showLoading()
            songViewModel!!.loadSongs()
        }
    }

    override fun loadData() {
        super.loadData()
        showLoading()
        songViewModel!!.loadSongs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
