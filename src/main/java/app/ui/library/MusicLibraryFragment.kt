/*
 * Hosts the library tabs behind a storage-permission gate. onCreate captures the MainActivity
 * host, and onCreateView inflates the binding and wires the permission and search buttons.
 * onViewCreated either builds the pager or shows the prompt and asks MainActivity for permission;
 * in that case pagerAdapter stays null until setupPager is called. The pager restores and saves
 * the last tab through AppPrefs, and songs that SongViewModel emits are passed to MainActivity to
 * play.
 */
package app.ui.library

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.binding.databinding.FragmentLibraryBinding
import app.karaoke.player.ui.adapter.LibraryPagerAdapter
import app.ui.list.BaseListFragment
import app.music.util.AppPrefs
import app.viewmodel.SongViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.ui.activity.MainActivity

class MusicLibraryFragment : Fragment(), SharedPreferences.OnSharedPreferenceChangeListener,
    ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Set in onCreateView and kept even after onDestroyView unbinds it; most methods dereference
     * it with !!, so they must run only after onCreateView.
     */
    private var binding: FragmentLibraryBinding? = null
    private var pagerAdapter: LibraryPagerAdapter? = null
    private var viewModel: SongViewModel? = null

    private var mainActivity: MainActivity? = null

    private fun setupListeners() {
        // The click is sent to onClick, which chooses the action by view id.
        binding!!.myButtonRequestPermission.setOnClickListener { view -> onClick(view!!) }

        // Without this, onCreateOptionsMenu below is never called.
        setHasOptionsMenu(true)
    }

    /**
     * Needs setupPager to have run, because pagerAdapter stays null until storage permission is
     * granted.
     */
    fun refreshFragments() {
        val count = pagerAdapter!!.count
        for (i in 0 until count) {
            // Every page must be a BaseListFragment, or this cast throws ClassCastException.
            val baseListFragment: BaseListFragment =
                pagerAdapter!!.getFragment(i) as BaseListFragment
            baseListFragment.refresh()
        }
    }


    fun setupPager() {
        // Makes a new adapter on each call, reading the current category order; the fragment must
        // be attached to an activity.
        pagerAdapter = LibraryPagerAdapter(activity!!, childFragmentManager)
        binding!!.viewPager.adapter = pagerAdapter
        // Keeps every page alive so switching tabs doesn't recreate them. ViewPager treats values
        // below 1 as 1.
        binding!!.viewPager.offscreenPageLimit = pagerAdapter!!.count - 1
        // The tab labels come from the adapter's getPageTitle.
        binding!!.tabLayout.setupWithViewPager(binding!!.viewPager)
        // Restores the tab saved in onPageSelected. The listener is added only afterwards, so this
        // restore doesn't write the page back.
        binding!!.viewPager.currentItem = AppPrefs.getInstance(context!!)!!.lastPage
        binding!!.viewPager.addOnPageChangeListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_library,
            container,
            false
        )

        setupListeners()
        setupClickListeners()

        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when not attached, and any host other than MainActivity throws ClassCastException.
        mainActivity=activity as MainActivity?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // unbind detaches the binding from the data it observes; the field is not cleared
        // afterwards.
        binding!!.unbind()
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Every selection, whether a swipe or a tab tap, stores the index. If the category order
        // changes, the same index may point to another tab, and an index past the last page is
        // clamped by ViewPager when restored.
        AppPrefs.getInstance(
            activity!!
        )!!.lastPage = position
    }

    override fun onPageScrollStateChanged(state: Int) {}

    fun setPermissionState(hasPermission: Boolean) {
        // The binding flag is the inverse, so true shows the permission prompt.
        binding!!.setNeedPermission(!hasPermission)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both branches pass the action to the host, and ids not listed here are ignored.
            R.id.myButtonRequestPermission -> mainActivity!!.requestStoragePermissions()
            R.id.myLaoutSearch -> {
                mainActivity!!.openSearch()
            }
        }
    }

    protected fun getMainActivity(): MainActivity? {
        return mainActivity
    }

    /**
     * Called from onCreateView after setupListeners; the search row shares onClick with the
     * permission button.
     */
    fun setupClickListeners() {
        binding!!.myLaoutSearch.setOnClickListener(this)
    }

    fun refreshFirstTab() {
        // Guarded because the pager exists only once permission is granted. Page 0 is a
        // SongListFragment, or null until the pager has built it again after a recreation.
        if (pagerAdapter != null && pagerAdapter!!.count > 0) {
            val songListFragment: SongListFragment? =
                pagerAdapter!!.getFragment(0) as SongListFragment?
            songListFragment?.refreshAdapter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so a
        // recreated view does not collect duplicate observers; each emitted list goes straight to
        // playSongs.
        viewModel!!.getSongs().observe(viewLifecycleOwner, { songs ->
            getMainActivity()!!.playSongs(songs)
        })

        // Display Library
        if (mainActivity!!.hasStoragePermissions()) {
            setPermissionState(true)
            // The pager is built only with storage permission; otherwise only the prompt is shown
            // and permission is requested.
            setupPager()
        } else {
            // No pager is built on this branch, so refreshFragments must not run until setupPager
            // has.
            setPermissionState(false)
            mainActivity!!.requestStoragePermissions()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clearing first drops items added by the activity or other fragments, so only menu_main
        // remains.
        menu.clear()

        if (binding!!.viewPager == null) {
            return
        }

        // Inflated after the clear on every menu rebuild, so menu_main items never appear twice.
        inflater.inflate(R.menu.menu_main, menu)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, s: String?) {
    }
}
