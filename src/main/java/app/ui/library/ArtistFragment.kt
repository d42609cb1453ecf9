/*
 * Shows the songs in the app-wide song list grouped by artist as one grid section, and opens an
 * artist when a cell is tapped. setupRecyclerView builds an initial empty artist section, attaches
 * the shared adapter, then observes songs from a fragment-scoped SongViewModel. Each emission
 * replaces app.songList and calls loadArtists, which discards every section and builds a fresh one
 * from that list. Reloads start from onResume, loadData or the retry button, and onResume reuses
 * the cached songs when allowed.
 */
package app.ui.library

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.local.mapper.ArtistMapper
import app.event.listener.OnItemClickListener
import app.ui.adapter.genre.ArtistAdapter
import app.ui.list.GridListFragment
import app.viewmodel.SongViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Artist
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.ui.activity.HomePlaybackActivity

class ArtistFragment : GridListFragment() {

    private var artists : MutableList<Artist>? = null
    private var artistAdapter : ArtistAdapter? = null
    private var songViewModel: SongViewModel? = null

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        artists  = ArrayList()

        // This first section shows nothing until loadArtists runs, because artists is still empty
        // here. loadArtists removes it and adds its own.
        artistAdapter = ArtistAdapter(
            activity!!,
            R.layout.item_library_category,
            R.layout.item_song_header,
            artists!!,
            object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    (activity as HomePlaybackActivity).openArtist(
                        artists!![position].id)
                }
            })
        adapter!!.addSection(artistAdapter!!)



        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager

        songViewModel = ViewModelProviders.of(this)
            .get(SongViewModel::class.java)

        // The fragment is the lifecycle owner, so the observer receives updates only while the
        // fragment is active and is removed when the fragment is destroyed.
        songViewModel!!.getSongs().observe(this, object : Observer<List<Song>> {
            override fun onChanged(songs: List<Song>?) {
                // A null or empty result still goes through loadArtists. showError replaces the
                // content state set just above, and the mapper gets an empty list, so the grid is
                // emptied as well.
                app!!.songList!!.clear()
                showContent()
                if (songs != null && songs.size > 0) {
                    app!!.songList!!.addAll(songs)
                } else {
                    showError()
                }
                loadArtists()
            }
        })

        binding!!.button.setOnclick(object : View.OnClickListener {
            override fun onClick(view: View) {
                showLoading()
                songViewModel!!.loadSongs()
            }
        })
    }


    fun loadArtists() {
        artists!!.clear()
        adapter!!.removeAllSections()

        // Sections are cleared above, so after each call exactly one artist section exists, built
        // from whatever app.songList holds at this moment.
        artists!!.addAll(ArtistMapper.toArtists(app!!.songList))

        artistAdapter = ArtistAdapter(
            activity!!,
            R.layout.item_library_category,
            R.layout.item_song_header,
            artists!!,
            object : OnItemClickListener {
                // The position indexes the same artists list that the adapter was given. That list
                // is cleared and refilled in place, so a tap maps to its current entry.
                override fun onItemClick(view: View, position: Int) {
                    (activity as HomePlaybackActivity).openArtist(
                        artists?.get(position)!!.id)
                }
            })
        adapter!!.addSection(artistAdapter!!)
        adapter!!.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        // The songs come from App.
        var songs = app!!.songList!!
        // Cached songs are reused only when the list is non-empty and songsChanged is false.
        // Otherwise the flag is cleared and songs are fetched again. The !! throws if
        // songsChanged is null.
        if (songs.size > 0 && !activity!!.songsChanged!!) {
            showContent()
            loadArtists()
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
