/*
 * Hosts the library screen: a tab strip bound to a ViewPager whose pages come from
 * LibraryPagerAdapter, plus a search view that opens library search in the host activity. onCreate
 * caches the host as MainActivity, onCreateView inflates the binding and wires clicks, and
 * onViewCreated builds the pager. The selected tab is saved to AppPrefs on every page change and
 * restored the next time the pager is built.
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
import androidx.viewpager.widget.ViewPager
import app.binding.databinding.FragmentLibraryBinding
import app.music.util.AppPrefs
import app.ui.adapter.album.LibraryPagerAdapter
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity

class LibraryFragment : Fragment(),
    SharedPreferences.OnSharedPreferenceChangeListener,
    ViewPager.OnPageChangeListener, View.OnClickListener {

    private var binding: FragmentLibraryBinding? = null

    private var pagerAdapter: LibraryPagerAdapter? = null
    /**
     * Set in onCreate; the cast throws if the host is another activity.
     */
    private var mainActivity: MainActivity? = null

    private fun initListeners() {
        // Header clicks go through onClick, which acts only on the search view's id.
        binding!!.headerLayout.setOnClickListener { v -> onClick(v) }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_library, container, false)
        initListeners()
        initSearch()
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity = activity as MainActivity?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding's references to the old views; the field still holds this object until
        // the next onCreateView replaces it.
        binding!!.unbind()
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Remember the selected page so it is restored next time
        AppPrefs.getInstance(activity!!)!!.lastKaraPage = position
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.myLaoutSearch -> {
                ((mainActivity as MusicBaseActivity?)!!).openLibrarySearch()
            }
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, s: String?) {

    }

    fun initSearch() {
        binding!!.myLaoutSearch.setOnClickListener(this)
        binding!!.setIsEmpty(false)
    }

    fun setupViewPager() {
        pagerAdapter = LibraryPagerAdapter(activity!!, childFragmentManager)
        binding!!.viewPager.adapter = pagerAdapter
        // Keeps every page alive off screen, e.g. 4 pages gives a limit of 3.
        binding!!.viewPager.offscreenPageLimit = pagerAdapter!!.count - 1
        binding!!.tabLayout.setupWithViewPager(binding!!.viewPager)
        // ViewPager clamps a stored index outside 0 to count-1 to the nearest valid page.
        binding!!.viewPager.currentItem = AppPrefs.getInstance(context!!)!!.lastKaraPage
        // Registered after the restore, so restoring the saved page does not write it back to
        // AppPrefs.
        binding!!.viewPager.addOnPageChangeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }
}
