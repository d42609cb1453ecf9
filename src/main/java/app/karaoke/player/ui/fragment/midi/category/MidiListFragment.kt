/*
 * Shows a shared song list, held in app.items, as adapter sections of 20 songs each.
 * setupRecyclerView attaches the adapter and observes the view model's MIDI list. Each emission
 * goes through setSongs, which replaces app.items and rebuilds every section through addSongPages.
 * If app.items is empty at setup, loading is requested; otherwise pages are built from the items
 * already held, and tapping the progress layout requests a reload.
 */
package app.karaoke.player.ui.fragment.midi.category

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.listener.OnItemClickListener
import app.ui.adapter.album.SongAdapter
import app.ui.list.BaseListFragment
import app.viewmodel.CategoryViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord

class MidiListFragment : BaseListFragment() {

    private var viewModel: CategoryViewModel? = null
    /**
     * Number of songs placed in each adapter section.
     */
    private val pageSize = 20


    override fun setupRecyclerView() {
        super.setupRecyclerView()

        layoutManager = LinearLayoutManager(mainActivity)
        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager

        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)

        // Every emission replaces the whole list rather than appending, because setSongs clears
        // items and sections first.
        viewModel!!.getMidiList().observe(this, { midi ->
            showContent()
            setSongs(midi)
        })
        // Request all songs!
        if (app!!.items!!.isEmpty()) {
            showLoading()
            viewModel!!.loadMidiList()
        } else {
            showContent()
            addSongPages()
        }

        binding!!.progressLayout.setOnclick(View.OnClickListener { viewModel!!.loadMidiList() })
    }

    fun addSongPages() {

        if (app!!.items != null && !app!!.items!!.isEmpty()) {
            // Round up so a last, partly filled page is shown as well
            val totalPages: Int = (app!!.items!!.size + pageSize - 1) / pageSize

            // With 45 items, totalPages is (45 + 19) / 20 = 3, giving pages 0..19, 20..39 and
            // 40..44.
            for (i in 0 until totalPages) {

                // The end is clamped to the list size, so for page 2 of 45 items, 60 becomes 45
                // and subList stays in range.
                var endIndex = i * pageSize + pageSize
                if (endIndex > app!!.items!!.size) {
                    endIndex = app!!.items!!.size
                }

                val currentPage =
                    app!!.items!!.subList(i * pageSize, endIndex)


                // Tapping the row root or the sing button passes the index reported by the adapter
                // to onSongSelected.
                val onItemClickListener = object : OnItemClickListener {
                    override fun onItemClick(v: View?, index: Int) {
                        when (v!!.id) {
                            R.id.root -> onSongSelected(index.toLong())
                            R.id.myImageButtonSing -> onSongSelected(index.toLong())
                        }
                    }

                }

                val pageAdapter =
                    SongAdapter(mainActivity!!, currentPage, R.layout.item_song_header, onItemClickListener)
                adapter!!.addSection(pageAdapter)

            }

            // The adapter is refreshed once, after all sections are added.
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }




    /**
     * An empty list leaves no items or sections and shows the error state instead of pages.
     */
    fun setSongs(midiList: List<LyricWord>) {
        app!!.items!!.clear()
        adapter!!.removeAllSections()
        if (midiList.isNotEmpty()) {
            app!!.items!!.addAll(midiList)
            addSongPages()
        } else {
            showError()
        }
        adapter!!.notifyDataSetChanged()
    }

    fun onSongSelected(index: Long?) {
        mainActivity!!.openKaraokePreview(index)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes any items already in the menu, so this fragment shows no options.
        menu.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
