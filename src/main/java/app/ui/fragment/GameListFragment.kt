/*
 * Shows a game list in a data-bound layout and wires its callbacks to the host `MainActivity` and
 * the `App` object. Tapping a game asks `App.showAd` to run a callback, and only that callback
 * starts `GamePlayActivity` with the game's fields as extras. Scroll callbacks hide the host's
 * panel when more items are requested and show it again on scrolling up. `onCreate` must set
 * `mainActivity` and `app` before `onCreateView`, because the listeners dereference both with
 * `!!`.
 */
package app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.binding.databinding.FragmentGameBinding
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.helper.App
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import vellaro.bananaone.ui.screen.GamePlayActivity
import vellaro.bananaone.ui.widget.more.GameListLayout
import vellaro.bananaone.ui.widget.more.model.GameInfo

class GameListFragment : Fragment() {
    private var binding: FragmentGameBinding? = null
    protected var mainActivity: MainActivity? = null
    private var app: App? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is assigned before `setupListeners`, which reads it with `!!`.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_game, container, false)
        setupListeners()
        return binding?.root
    }

    private fun setupListeners() {
        setupToolbar()
        binding!!.gameList.setOnGameClickListener(object : GameListLayout.OnGameClickListener {
            // `launchGame` is not called here directly, so no game starts unless `showAd` invokes
            // the lambda.
            override fun onGameClick(gameInfo: GameInfo) {
                // The game is opened from the app's callback
                app!!.showAd { launchGame(gameInfo) }

            }
        })

        binding!!.gameList.setOnRecycleViewScroll(object : GameListLayout.OnScrollListener {
            override fun onLoadMore() {
                mainActivity!!.hidePanel()
            }

            override fun onScrolledUp() {
                mainActivity!!.showPanel()
            }

        })
    }

    private fun setupToolbar() {
        binding!!.toolbar.setNavigationIcon(R.drawable.gamepad)
        // This makes the fragment receive `onCreateOptionsMenu`, where the menu is then emptied.
        setHasOptionsMenu(true)
        // The fragment's own toolbar becomes the activity's action bar, so the menu cleared below
        // is the one shown.
        mainActivity!!.setSupportActionBar(binding!!.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the host is not a `MainActivity`, the cast throws; a null activity leaves
        // `mainActivity` null, and the next line then throws.
        mainActivity = activity as MainActivity?
        app = mainActivity!!.application as App
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing drops any items others added, so this screen shows an empty options menu.
        menu.clear()
    }

    private fun launchGame(gameInfo: GameInfo) {
        val intent = Intent(mainActivity, GamePlayActivity::class.java)
        // Each `GameInfo` field is sent under its own string key.
        intent.putExtra("url_home", gameInfo.url)
        intent.putExtra("title", gameInfo.title)
        intent.putExtra("rotate", gameInfo.rotate)
        intent.putExtra("icon", gameInfo.icon)
        startActivity(intent)
    }
}
