/*
 * Lists the LyricWord entries of one category type, titled as album, artist, genre or favorite,
 * with type and title taken from the arguments that newInstance writes. onCreate reads them,
 * initViews creates the CategoryViewModel and observes categorySongs, and onResume asks it to
 * reload with the same type and title. Each non-empty result is copied into a fresh list and shown
 * through a new SongAdapter section; tapping a row or its sing button opens the karaoke preview in
 * MainActivity.
 */
package app.ui.library.detail

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.source.remote.api.SongConstants
import app.ui.adapter.album.SongAdapter
import app.ui.list.BaseListFragment
import app.event.listener.OnItemClickListener
import app.viewmodel.CategoryViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.helper.App
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord

class CategoryFragment : BaseListFragment() {
    private var viewModel: CategoryViewModel? = null
    private var songAdapter: SongAdapter? = null
    private var categories: MutableList<LyricWord>? = null
    private var type: Int = 0
    private var title: String? = null

    fun getCategories(): MutableList<LyricWord>? {
        return categories
    }

    override fun onResume() {
        super.onResume()
        viewModel!!.loadCategories(type, title)
    }

    override fun initViews() {
        super.initViews()
        // Any type matching none of the three constants falls through to the favorite label.
        setToolbarTitle(if (type == SongConstants.albumType()) getString(R.string.album) else if (type == SongConstants.artistType()) getString(
            R.string.artist
        ) else if (type == SongConstants.genreType()) getString(R.string.genre) else getString(R.string.favorite))
        // Scoped to this fragment, so onResume uses the instance created here.
        viewModel =
            ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        viewModel!!.categorySongs.observe(this, Observer<List<LyricWord>> { categories ->
            adapter!!.removeAllSections()
            if (categories == null || categories.isEmpty()) {
                binding!!.setEmpty(true)
                adapter!!.notifyDataSetChanged()
            } else {
                binding!!.setEmpty(false)
                // A new list per emission rather than clearing the old one, which the removed
                // SongAdapter was built on.
                setCategories(ArrayList())
                this@CategoryFragment.getCategories()!!.addAll(categories)
                setupAdapter()
            }
        })
    }

    fun setCategories(categories: MutableList<LyricWord>?) {
        this.categories = categories
    }

    fun openCategory(position: Long?) {
        mainActivity!!.openKaraokePreview(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key yields 0 for type and null for title, per Bundle defaults.
        type = arguments!!.getInt(getKeyType())
        title = arguments!!.getString(getKeyTitle())
        val application = mainActivity!!.application as App

    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    companion object {

        fun getKeyType(): String {
            return "Key_Type"
        }

        fun getKeyTitle(): String {
            return "Key_Title"
        }

        fun newInstance(title: String, type: Int): CategoryFragment {
            val fragment = CategoryFragment()
            val args = Bundle()
            args.putInt(getKeyType(), type)
            args.putString(getKeyTitle(), title)
            fragment.arguments = args
            return fragment
        }
    }

    private fun setupAdapter() {
        // Built on the categories list just filled by the observer; both click targets make the
        // same openCategory call.
        songAdapter = SongAdapter(mainActivity!!, categories, R.layout.item_category_header_empty_layout,
            object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    when (view!!.id) {
                        R.id.root -> {
                            // Both the row and its sing button pass the song's id (SongAdapter
                            // reports the lyric id), as a Long.
                            openCategory(position.toLong())
                        }
                        R.id.myImageButtonSing -> {
                            openCategory(position.toLong())
                        }
                    }
                }
            })
        adapter!!.addSection(songAdapter!!)
        adapter!!.notifyDataSetChanged()
    }
}
