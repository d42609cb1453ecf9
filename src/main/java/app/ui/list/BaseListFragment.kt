/*
 * Gives every list screen the same life cycle: onCreate caches the host MainActivity and App, and
 * onCreateView inflates the layout, creates a fresh SectionListAdapter, then calls the initViews
 * and setupRecyclerView hooks in that order. Subclasses fill the adapter from loadData, which
 * refresh calls again. The loading helpers work on the binding, so they need a created view.
 */
package app.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.databinding.FragmentRecycleviewBinding
import app.ui.container.ContainerFragment
import com.altevo.freeofflinemusic.data.helper.App
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import com.karaoke.sing.karaoke.lite.free.R

/**
 * Base of the list screens on fragment_recycleview: one sectioned adapter on a RecyclerView and a
 * loading widget over it. onCreateView inflates the binding, makes the adapter, then runs
 * initViews() and setupRecyclerView(); refresh() reloads through loadData().
 */
abstract class BaseListFragment : Fragment() {
    protected var binding: FragmentRecycleviewBinding? = null
    protected var adapter: SectionListAdapter? = null
    protected var layoutManager: RecyclerView.LayoutManager? = null
    protected var activity: MainActivity? = null
    protected var mainActivity: MainActivity? = null
    protected var app: App? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so subclasses can use them from their own onCreate on, after super.onCreate.
        activity = getActivity() as MainActivity?
        mainActivity = activity
        // The host must be a MainActivity for the cast above. activity!! throws if getActivity()
        // gave null, and this cast fails unless the application is an App.
        app = activity!!.application as App
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycleview, container, false)
        // A new adapter is made for each created view, so sections added to an earlier view are
        // not kept. It exists before initViews, so subclasses can fill it there.
        adapter = SectionListAdapter()
        // A screen the tab's container shows on its own (not a pager page) has its toolbar as the
        // action bar, for its title and its menu (e.g. the search field).
        if (parentFragment is ContainerFragment) {
            binding!!.toolbar.visibility = View.VISIBLE
            activity!!.setSupportActionBar(binding!!.toolbar)
        }
        // initViews runs before setupRecyclerView, so an override of the latter can rely on
        // whatever initViews set up.
        initViews()
        setupRecyclerView()
        return binding?.root
    }

    open fun initViews() {
    }

    open fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerview.layoutManager = layoutManager
        binding!!.recyclerview.adapter = adapter
    }

    open fun loadData() {
    }

    fun refresh() {
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.unbind()
    }

    protected fun setToolbarTitle(title: String?) {
        binding?.toolbar?.title = title
    }

    /**
     * Like showLoading and showError, this dereferences binding and throws if it is called before
     * onCreateView.
     */
    protected fun showContent() {
        binding!!.loadingLayout.hide()
    }

    protected fun showLoading() {
        binding!!.loadingLayout.show()
    }

    protected fun showError() {
        binding!!.loadingLayout.showError()
    }
}
