/*
 * Shows a grid of categories of one type, loaded through CategoryViewModel. setupRecyclerView
 * attaches the inherited adapter, observes the view model's categories and asks for a load only
 * while the local list is empty. Each emission goes through setCategories, which copies the
 * results into categoryModels and installs a fresh AlbumAdapter inside the outer adapter.
 * Subclasses pick the type with setCategoryType in onCreate. A tap forwards that item's title and
 * the current type to MainActivity.
 */
package app.ui.category

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.event.listener.OnItemClickListener
import app.data.source.remote.api.SongConstants
import app.ui.adapter.album.AlbumAdapter
import app.ui.list.GridListFragment
import app.viewmodel.CategoryViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.lyrics.CategoryModel
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import java.util.ArrayList

open class CategoryListFragment : GridListFragment() {

    private var viewModel: CategoryViewModel? = null
    private lateinit var categoryModels: MutableList<CategoryModel>
    private lateinit var karaCategoryAdapter: AlbumAdapter
    /**
     * Defaults to the first type. The load and click paths unwrap it with !!, so it must be
     * non-null by then.
     */
    private var categoryType: Int? = SongConstants.typeFirst()
    override fun setupRecyclerView() {
        super.setupRecyclerView()
        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        viewModel!!.categories.observe(this, Observer {
            showContent()
            setCategories(it!!)

        })
        showLoading()
        // Requests categories only when none are held yet. categoryModels is lateinit and created
        // in onCreate, so this must run after onCreate.
        if (categoryModels.isEmpty()) {
            viewModel!!.loadCategories(categoryType!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryModels = ArrayList()

    }

    override fun onDetach() {
        super.onDetach()
    }

    fun onCategoryClicked(index: Int) {
        (activity as MainActivity?)!!.showFragmentTitle(categoryModels.get(index).title!!, categoryType!!)
    }
    fun setCategoryType(type: Int?) {
        categoryType = type
    }

    /**
     * The list is refilled in place and handed to the adapter, so click indices match
     * categoryModels.
     */
    fun setCategories(result: List<CategoryModel>) {
        categoryModels.clear()
        categoryModels.addAll(result)
        adapter!!.hideProgress()
        // A new AlbumAdapter is built on every emission. Its click index points into
        // categoryModels.
        karaCategoryAdapter = AlbumAdapter(activity!!, R.layout.item_library_category,
                R.layout.item_song_header , categoryModels , object : OnItemClickListener {
            override fun onItemClick(itemView: View?, index: Int) {
                onCategoryClicked(index)
            }
        })
        adapter!!.setAdapter(karaCategoryAdapter)
        adapter!!.notifyDataSetChanged()

    }
}
