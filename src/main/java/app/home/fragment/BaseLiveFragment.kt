/*
 * Base fragment for a song screen: a toolbar with a back arrow above a sectioned RecyclerView
 * inside a loading layout. onCreate caches the host MainActivity, its App, a linear layout manager
 * and an empty sectioned adapter. onCreateView then inflates the binding and calls
 * setupRecyclerView, which subclasses override to add their sections and data. The loading helpers
 * switch that one loading layout between its loading and error states, and the binding is unbound
 * when the view is destroyed.
 */
package app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.databinding.FragmentLiveSongBinding
import app.viewmodel.SongViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.helper.App
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

abstract class BaseLiveFragment : Fragment() {
    /**
     * Application object of the host, cast to App in onCreate; only this class can assign it.
     */
    protected var app: App? = null
        private set
    protected var binding: FragmentLiveSongBinding? = null
    protected var activity: MainActivity? = null
    protected var adapter: SectionedRecyclerViewAdapter? = null
    protected var layoutManager: LinearLayoutManager? = null
    protected var viewModel: SongViewModel? = null
    /**
     * Public scroll counters for paging, kept beside visibleThreshold; no code in this class
     * changes them.
     */
    var lastVisibleItem = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    /**
     * The next page is asked for once no more than this many items are left below the last
     * visible one.
     */
    var visibleThreshold = 1
    protected var isLoading = false

    /**
     * Shows a back arrow in the toolbar and sets it as the action bar.
     */
    private fun setupToolbar() {
        binding!!.toolbar.setNavigationIcon(R.drawable.chevron_left)
        setHasOptionsMenu(true)
        activity!!.setSupportActionBar(binding!!.toolbar)
    }

    /**
     * Runs from onCreateView, so the adapter and layoutManager from onCreate already exist. The
     * view model comes from this fragment's ViewModel store, so the same instance is returned for
     * as long as the fragment lives.
     */
    protected open fun setupRecyclerView() {
        setupToolbar()
        setHasOptionsMenu(true)
        binding!!.recyclerview.setAdapter(adapter)
        binding!!.recyclerview.setLayoutManager(layoutManager)
        viewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)
    }

    /**
     * Each loading helper checks loadingLayout first and does nothing when it is absent.
     */
    protected fun showLoading() {
        if (binding!!.loadingLayout != null)
            binding!!.loadingLayout.show()
    }

    protected fun hideLoading() {
        if (binding!!.loadingLayout != null) binding!!.loadingLayout.hide()
    }

    fun notifyAdapterChanged() {
        adapter!!.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_song, container, false)
        setupRecyclerView()
        return binding?.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == android.R.id.home) {
            activity!!.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here, before onCreateView, because setupRecyclerView uses them.
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = getActivity() as MainActivity?
        layoutManager = LinearLayoutManager(activity)
        adapter = SectionedRecyclerViewAdapter()
        app = activity!!.application as App
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the data binding of the destroyed view; the next onCreateView inflates a new
        // one.
        binding!!.unbind()
    }

    protected fun showError() {
        if (binding!!.loadingLayout != null) {
            binding!!.loadingLayout.showError()
        }
    }


}
