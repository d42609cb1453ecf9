/*
 * Shows the songs of one genre, whose id and name arrive as arguments built by newInstance and
 * read in onCreate. Loads for that id are requested in setupToolbar and again in every onResume.
 * The observer set up in initViews rebuilds the screen on each result: it clears the shared songs
 * list and the adapter's sections, refills both when there are songs, and toggles the empty state.
 * Row clicks and the shuffle menu item all read that same songs list, so it has to stay in step
 * with the section shown.
 */
package app.ui.detail

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import app.ui.songlist.adapter.SongHeaderAdapter
import app.event.listener.OnItemClickListener
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song

class GenreDetailFragment : DetailFragment() {

    /**
     * Created only in initViews; the observer, the click handler and shuffle all share this one
     * list, so they rely on initViews having run first.
     */
    protected var songs: MutableList<Song>? = null
    private var parentId: Int = 0
    private var parentName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` throws if the fragment was created without arguments, so instances should come
        // from newInstance.
        this.parentId = this.arguments!!.getInt("EXTRA_PARENT_ID")
        this.parentName = this.arguments!!.getString("EXTRA_PARENT_NAME")
    }

    override fun setupToolbar() {
        this.viewModel!!.loadGenreSongs(this.parentId)
    }

    override fun onResume() {
        super.onResume()
        // Reloads whenever the screen comes back to the foreground; the observer then rebuilds the
        // list from the fresh result.
        this.viewModel!!.loadGenreSongs(this.parentId)
    }

    override fun initViews() {
        super.initViews()
        this.songs = ArrayList()
        this.viewModel!!.getGenreSongs().observe(this, Observer { sources ->
            songs?.clear()
            // Clearing the list and the sections first keeps a reload from appending duplicate
            // songs or stacking a second section.
            adapter!!.removeAllSections()
            if (sources != null && !sources.isEmpty()) {
                songs?.addAll(sources)
                // A section is added only for a non-empty result, so an empty genre shows the
                // empty state with no section.
                setupAdapter()
                binding!!.setEmpty(false)
            } else {
                binding!!.setEmpty(true)
            }
            adapter!!.notifyDataSetChanged()
            // The title is set to the genre name after every load, empty or not.
            setToolbarTitle(parentName)
        })
    }

    private fun setupAdapter() {
        val headerAdapter = SongHeaderAdapter(
            activity!!,
            false,
            R.layout.item_song_header,
            songs,
            object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    when (view!!.id) {
                        R.id.option_img -> {
                            // The position indexes songs directly because the section was built
                            // over this same list.
                            activity!!.showSongMenu(view, songs!![position])
                        }
                        R.id.root -> {
                            activity!!.playListFrom(position, songs!!)
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            })
        adapter!!.addSection(headerAdapter)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing drops any items already in the menu so that only the genre menu is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_genre_detail, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        getActivity() ?: return
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only shuffle is handled here; every other item goes to the parent.
        return if (item.itemId != R.id.action_shuffle_genre) {
            super.onOptionsItemSelected(item)
        } else {
            activity!!.playSongs(songs!!)
            true
        }
    }

    companion object {
        /**
         * The keys here must match the ones read in onCreate.
         */
        fun newInstance(parentId: Int, parentName: String?): GenreDetailFragment {
            val fragment = GenreDetailFragment()
            val args = Bundle()
            args.putInt("EXTRA_PARENT_ID", parentId)
            args.putString("EXTRA_PARENT_NAME", parentName)
            fragment.arguments = args
            return fragment
        }
    }
}
