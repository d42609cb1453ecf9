/*
 * Hosts one tab's screens in its own child back stack inside R.id.container_fragment. On the first
 * view creation, the "FragmentKey" argument picks a root screen, which is put in with replace and
 * pushed as the first stack entry. Each show method runs App.showAd and, when its callback
 * returns, adds a screen on top of the stack. The refresh and update methods look up the fragment
 * currently in the container and forward the call according to its type. onCreate must run before
 * any show method, because those methods dereference app with !!.
 */
package app.ui.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.home.fragment.BaseLiveFragment
import app.home.fragment.HomeFragment
import app.home.fragment.SongListFragment
import app.ui.detail.AlbumDetailFragment
import app.ui.detail.ArtistDetailFragment as DetailArtistFragment
import app.ui.detail.DetailFragment
import app.ui.detail.GenreDetailFragment
import app.ui.detail.SearchFragment as DetailSearchFragment
import app.ui.fragment.GameListFragment
import app.ui.fragment.SmartPlaylistDetailFragment
import app.ui.library.LibraryFragment
import app.ui.library.detail.ArtistDetailFragment
import app.ui.library.detail.CategoryFragment
import app.ui.library.detail.SearchFragment
import app.ui.library.MusicLibraryFragment
import app.ui.list.BaseListFragment
import app.ui.mymusic.MyMusicFragment
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.helper.App
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import ads.core.dialog.AdDialogs.AdCallback

class ContainerFragment : Fragment() {

    /**
     * Mirrors the child back stack's entry count. The value 0 means no root has been added yet, so
     * onViewCreated builds one. onCreateView and the back-stack listener keep this value current.
     */
    private var backStackCount = 0
    private var app: App? = null

    private var fragmentKey: Int = 0

   companion object{
        /**
         * The key is stored under "FragmentKey", the same name onViewCreated reads. It is meant to
         * be one of the MainActivity TAB_ constants.
         */
        fun newInstance(fragmentKey: Int): Fragment {
            val fragment = ContainerFragment()
            val args = Bundle()
            args.putInt("FragmentKey", fragmentKey)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * findFragmentById returns the fragment most recently added to the container. The refresh
     * happens only when the smart playlist screen is on top; with any other screen on top, nothing
     * happens.
     */
    fun refreshFavorites(){
       when(val current = childFragmentManager.findFragmentById(R.id.container_fragment)){
           is SmartPlaylistDetailFragment -> current.refreshData()
       }
   }

   /**
    * The back-stack listener calls this when only the root entry is left, so it acts on the root
    * screen. A DetailFragment rebuilds its toolbar, a MusicLibraryFragment refreshes its pages,
    * and any other type is ignored.
    */
   fun updateChildFragment() {
       when (val current = childFragmentManager.findFragmentById(R.id.container_fragment)) {
           is DetailFragment -> {
               current.setupToolbar()
           }
           is MusicLibraryFragment -> {
               current.refreshFragments()
           }
       }
   }

    /**
     * This does nothing unless a MusicLibraryFragment is the fragment currently in the container.
     */
    fun updatePermission(granted: Boolean) {
        when (val current = childFragmentManager.findFragmentById(R.id.container_fragment)) {
            is MusicLibraryFragment -> {
                current.setPermissionState(granted)
                // The pager is rebuilt only when granted is true. A false value only updates the
                // permission state.
                if(granted) current.setupPager()
            }

        }
    }

    /**
     * The call goes to the first branch whose type matches the current fragment. A fragment
     * matching none of the three types is left unchanged.
     */
    fun refreshCurrent() {
        when (val current = childFragmentManager.findFragmentById(R.id.container_fragment)) {
            is BaseListFragment -> {
                current.refresh()
            }
            is BaseLiveFragment -> {
                current.notifyAdapterChanged()
            }
            is MusicLibraryFragment -> {
                current.refreshFirstTab()
            }
        }
    }

    fun showSongList(query:String?,name:String?){
      // The ad result is ignored, so the song list opens whether or not an ad was shown. add keeps
      // the screen below alive under the new one, and each screen's class simple name is used as
      // its back-stack entry name. commitAllowingStateLoss lets the commit go through without
      // throwing even if the callback arrives after the state has been saved.
      app!!.showAd(object:AdCallback{
          override fun onAdResult(result: Boolean) {
              childFragmentManager.beginTransaction().apply {
                  add(R.id.container_fragment, SongListFragment.newInstance(name, query))
                  addToBackStack(SongListFragment::class.java.simpleName)
                  commitAllowingStateLoss()
              }
          }
      })

    }

    /**
     * This follows the same ad-then-add pattern as showSongList, and opens the library
     * CategoryFragment with the given title and type.
     */
    fun showCategory(title: String, type: Int) {
        app!!.showAd(object:AdCallback{
            override fun onAdResult(result: Boolean) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.container_fragment, CategoryFragment.newInstance(title, type))
                    addToBackStack(CategoryFragment::class.java.simpleName)
                    commitAllowingStateLoss()
                }
            }
        })

    }

    /**
     * This follows the same pattern and passes the genre id and name to GenreDetailFragment.
     */
    fun showGenreDetail(genreId: Int, name: String?) {
        app!!.showAd(object:AdCallback{
            override fun onAdResult(result: Boolean) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.container_fragment, GenreDetailFragment.newInstance(genreId, name))
                    addToBackStack(GenreDetailFragment::class.java.simpleName)
                    commitAllowingStateLoss()
                }
            }
        })
    }

    /**
     * This follows the same pattern, and the album screen receives both the album id and the
     * artist id.
     */
    fun showAlbumDetail(albumId: Int, artistId: Int) {
        app!!.showAd(object:AdCallback{
            override fun onAdResult(result: Boolean) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.container_fragment, AlbumDetailFragment.newInstance(albumId, artistId))
                    addToBackStack(AlbumDetailFragment::class.java.simpleName)
                    commitAllowingStateLoss()
                }
            }
        })
    }

    /**
     * This uses app.ui.library.detail.ArtistDetailFragment, which is looked up by artist name.
     * showArtistDetail uses the aliased app.ui.detail class, which is looked up by numeric id.
     */
    fun showArtist(artist: String) {
        app!!.showAd(object:AdCallback{
            override fun onAdResult(result: Boolean) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.container_fragment, ArtistDetailFragment.newInstance(artist))
                    addToBackStack(ArtistDetailFragment::class.java.simpleName)
                    commitAllowingStateLoss()
                }
            }

        })
    }

    /**
     * DetailArtistFragment is the import alias for app.ui.detail.ArtistDetailFragment.
     */
    fun showArtistDetail(artistId: Int) {
        app!!.showAd(object:AdCallback{
            override fun onAdResult(result: Boolean) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.container_fragment, DetailArtistFragment.newInstance(artistId))
                    addToBackStack(DetailArtistFragment::class.java.simpleName)
                    commitAllowingStateLoss()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On recreation, the child manager has already restored its stack, so copying its count
        // here makes onViewCreated skip adding a second root.
        if (savedInstanceState != null) {
            backStackCount = childFragmentManager.backStackEntryCount
        }
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity!! cast throws if the fragment is not attached yet.
        app = activity!!.application as App
    }
    fun showSmartPlaylistDetail(){
        app!!.showAd(object:AdCallback{
            override fun onAdResult(result: Boolean) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.container_fragment, SmartPlaylistDetailFragment.newInstance())
                    addToBackStack(GenreDetailFragment::class.java.simpleName)
                    commitAllowingStateLoss()
                }
            }
        })
    }
    /**
     * This follows the same ad-then-add pattern and opens the app.ui.detail search screen, which
     * is imported as DetailSearchFragment.
     */
    fun showDetailSearch(){
        app!!.showAd(object:AdCallback{
            override fun onAdResult(result: Boolean) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.container_fragment, DetailSearchFragment.newInstance())
                    addToBackStack(DetailSearchFragment::class.java.simpleName)
                    commitAllowingStateLoss()
                }
            }
        })
    }
    /**
     * This follows the same pattern and opens the library SearchFragment.
     */
    fun showLibrarySearch(){
        app!!.showAd(object:AdCallback{
            override fun onAdResult(result: Boolean) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.container_fragment, SearchFragment.newInstance())
                    addToBackStack(SearchFragment::class.java.simpleName)
                    commitAllowingStateLoss()
                }
            }
        })

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            fragmentKey = it.getInt("FragmentKey")

            // The root is built only when the stack is empty.
            if (backStackCount == 0){
                // TAB_MUSIC and any unknown key both open MusicLibraryFragment. A missing argument reads
                // as 0.
                when(fragmentKey){
                    MainActivity.TAB_MUSIC -> {
                        childFragmentManager.beginTransaction().apply {
                            // The root screen is itself a back-stack entry. A count of 1 therefore
                            // means only the root is shown, which is why the listener checks for
                            // that value.
                            replace(R.id.container_fragment, MusicLibraryFragment())
                            addToBackStack(MusicLibraryFragment::class.java.simpleName)
                            commit()
                        }
                    }
                    // TAB_TREND opens HomeFragment as the root screen.
                    MainActivity.TAB_TREND -> {
                        childFragmentManager.beginTransaction().apply {
                            replace(R.id.container_fragment, HomeFragment())
                            addToBackStack(HomeFragment::class.java.simpleName)
                            commit()
                        }
                    }
                    // TAB_KARAOKE opens LibraryFragment as the root screen.
                    MainActivity.TAB_KARAOKE -> {
                        childFragmentManager.beginTransaction().apply {
                            replace(R.id.container_fragment, LibraryFragment())
                            addToBackStack(LibraryFragment::class.java.simpleName)
                            commit()
                        }
                    }
                    // TAB_GAME opens GameListFragment as the root screen.
                    MainActivity.TAB_GAME -> {
                        childFragmentManager.beginTransaction().apply {
                            replace(R.id.container_fragment, GameListFragment())
                            addToBackStack(GameListFragment::class.java.simpleName)
                            commit()
                        }
                    }
                    // TAB_ACCOUNT opens MyMusicFragment as the root screen.
                    MainActivity.TAB_ACCOUNT -> {
                        childFragmentManager.beginTransaction().apply {
                            replace(R.id.container_fragment, MyMusicFragment())
                            addToBackStack(MyMusicFragment::class.java.simpleName)
                            commit()
                        }
                    }
                    else -> {
                        childFragmentManager.beginTransaction().apply {
                            replace(R.id.container_fragment, MusicLibraryFragment())
                            addToBackStack(MusicLibraryFragment::class.java.simpleName)
                            commit()
                        }
                    }
                }
            }
        }


        // This runs after every push or pop. For example, with one detail screen open the count is
        // 2; pressing back pops it to 1, and if MainActivity.fragmentPermission is true the flag
        // is cleared and updateChildFragment refreshes the root.
        childFragmentManager.addOnBackStackChangedListener(object: FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // Keeping this count current lets a later view recreation know that a root already
                // exists.
                backStackCount = childFragmentManager.backStackEntryCount

                if(backStackCount == 1){
                    // The flag is reset before updateChildFragment is called, so each time the
                    // flag is set it causes at most one refresh. The cast throws if the host
                    // activity is not a MainActivity.
                    if((activity as MainActivity).fragmentPermission){
                        (activity as MainActivity).fragmentPermission = false

                        updateChildFragment()
                    }

                }

            }
        })
    }
}
