/*
 * Shows the device song list as one header section in the sectioned adapter, backed by the song
 * list held by the App object. A SongViewModel delivers songs as LiveData. Each emission clears
 * and refills that shared list, then either rebuilds the section or shows the error state. Loads
 * start from onResume, from loadData and from a tap on the loading layout, and all of them report
 * back through the same observer. onResume skips the load when the shared list already has songs
 * and the activity has not flagged a change.
 */
package app.ui.library

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.list.BaseListFragment
import app.viewmodel.SongViewModel
import app.event.listener.OnItemClickListener
import app.ui.songlist.adapter.SongHeaderAdapter
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song

class SongListFragment : BaseListFragment() {

    private var songViewModel: SongViewModel? = null


    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // The adapter is given app.songList itself, so refilling that list in the observer is what
        // updates its rows; click positions index the same list.
        val headerAdapter = SongHeaderAdapter(activity!!, false, R.layout.item_song_header,
                app!!.songList, object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                when(view!!.id) {
                    R.id.option_img -> activity!!.showSongMenu(view, app!!.songList!![position])
                    R.id.root -> {
                        activity!!.playListFrom(position, app!!.songList!!)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        })
        layoutManager = LinearLayoutManager(activity)
        // The section is added before any data arrives; each emission removes all sections and
        // adds this one back only when songs exist.
        adapter!!.addSection(headerAdapter)
        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager

        songViewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)

        // Example: three songs arrive, so the list becomes those three and the section is added
        // back. An empty or null result leaves no section and shows the error.
        songViewModel!!.getSongs().observe(this, Observer<List<Song>> { songs ->
            app!!.songList!!.clear()
            showContent()
            adapter!!.removeAllSections()
            if (songs != null && songs.size > 0) {
                app!!.songList!!.addAll(songs)
                adapter!!.addSection(headerAdapter)
            } else {
                showError()
            }
            adapter!!.notifyDataSetChanged()

        })
        // Retry from the loading layout; the result comes back through the observer above.
        binding!!.loadingLayout.setOnclick(View.OnClickListener {
            showLoading()
            songViewModel!!.loadSongs() })
    }

    fun refreshAdapter() {
        adapter!!.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Reuse the cached songs unless the activity asks for a reload
        if (app!!.songList!!.isNotEmpty() && !activity!!.songsChanged!!) {
            showContent()
            adapter!!.notifyDataSetChanged()
        } else {
            // The flag is cleared first so that a later resume reuses the list this load fills.
            activity!!.songsChanged = false
            showLoading()
            songViewModel!!.loadSongs()
        }
    }

    /**
     * Same path as a retry tap: show loading, then let the observer handle the result.
     */
    override fun loadData() {
        super.loadData()
        showLoading()
        songViewModel!!.loadSongs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
