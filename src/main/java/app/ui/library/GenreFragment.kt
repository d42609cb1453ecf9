/*
 * Shows genres from a fragment-scoped ArtistViewModel in one grid section, and opens a genre by
 * its id and name when a cell is tapped. setupRecyclerView creates the section once over the
 * genres list. It then observes the view model's genres and refills that same list in place on
 * each emission. The fragment reloads on every onResume and has no cached copy to reuse.
 */
package app.ui.library

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.event.listener.OnItemClickListener
import app.ui.adapter.genre.GenreAdapter
import app.ui.list.GridListFragment
import app.viewmodel.ArtistViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Genre
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity

class GenreFragment : GridListFragment() {

    private var genres : MutableList<Genre>? = null
    private var genreAdapter : GenreAdapter? = null
    private var genreViewModel: ArtistViewModel? = null

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        genres  = ArrayList()

        // The adapter is given genres only once. The observer changes this same list and never
        // replaces the adapter, so notifyDataSetChanged alone updates the grid.
        genreAdapter = GenreAdapter(
            activity, R.layout.item_song_header,
            genres!!, object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    (activity as MusicBaseActivity).openGenre(
                        genres!![position].id,genres!![position].name)
                }
            })
        adapter!!.addSection(genreAdapter!!)

        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager!!


        genreViewModel = ViewModelProviders.of(this)
            .get(ArtistViewModel::class.java)

        genreViewModel!!.getGenres().observe(this, object : Observer<MutableList<Genre>> {
            override fun onChanged(genreList: MutableList<Genre>?) {
                genres!!.clear()
                showContent()
                // Genres are cleared before the check, so a null or empty emission leaves an empty
                // grid, with the error state shown over the content state set just above.
                if (genreList != null && genreList.size > 0) {
                    genres!!.addAll(genreList)
                } else {
                    showError()
                }
                adapter!!.notifyDataSetChanged()
            }
        })

        binding!!.button.setOnclick(object : View.OnClickListener {
            override fun onClick(view: View) {
                showLoading()
                genreViewModel!!.loadGenres()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        genreViewModel!!.loadGenres()
    }

    override fun loadData() {
        super.loadData()
        showLoading()
        genreViewModel!!.loadGenres()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
