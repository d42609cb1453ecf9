/*
 * Runs the app's bottom-tab home screen. It keeps one ContainerFragment at a time in content_main,
 * one per tab. When the tab changes, it saves the outgoing fragment's state in a SparseArray keyed
 * by button id, and it seeds that state back in when the tab is shown again; both the array and
 * the current tab go into the instance bundle. Permission results are split by two request codes,
 * and most other public methods forward to the container that is currently shown. Once playback is
 * ready, the launch intent is acted on, either as a play-from-search request or as a URI whose
 * songs are loaded in the background.
 */
package com.altevo.freeofflinemusic.ui.activity

import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.util.SparseArray
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.ui.container.ContainerFragment
import app.music.util.CommonUtils
import app.music.util.MusicUtils
import app.data.source.remote.api.SongConstants
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.ui.activity.karaoke.BaseKaraokeActivity
import com.altevo.freeofflinemusic.ui.activity.karaoke.KaraokePreviewActivity
import app.dialog.NativeAdDialog
import ads.core.dialog.AdDialogs
import message.center.util.ConfigurationCenterPref
import app.core.util.ScreenUtils
import app.core.util.MessageUtils

class MainActivity : HomePlaybackActivity(), View.OnClickListener {
    /**
     * Built by setupExitDialog during onCreate; onBackPressed dereferences it with !!, so it must
     * be set before any back press.
     */
    private var exitDialog: NativeAdDialog? = null
    /**
     * Nullable but starts as false. Readers must handle null if it is set to null.
     */
    var songsChanged: Boolean? = false

    // Saved state of each tab's fragment, keyed by the tab's button id
    private val savedFragmentStates = SparseArray<Fragment.SavedState?>()
    /**
     * Holds a button id, not a TAB_ number, and is the key used in savedFragmentStates; the
     * default matches the karaoke tab chosen on a fresh start.
     */
    private var currentTabId: Int = R.id.myImageButtonKaraoke
    /**
     * A record-done broadcast marks the songs as changed, so the music pages reload them.
     */
    private val recordDoneReceiver = object : BroadcastReceiver() {
        // Sets the flag whatever the intent holds; nothing here resets it to false.
        override fun onReceive(context: Context?, intent: Intent?) {
            songsChanged = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupListeners()
        if (savedInstanceState == null) {
            // On a fresh start no tagged fragment exists yet, so selectTab goes on to create the
            // karaoke container.
            selectTabForButton(R.id.myImageButtonKaraoke)
        } else {
            // Recreated: the restored tab stays shown, with the states its tabs had.
            currentTabId = savedInstanceState.getInt(KEY_CURRENT_TAB, currentTabId)
            val states = savedInstanceState.getSparseParcelableArray<Fragment.SavedState>(KEY_TAB_STATES)
            // The !! runs only when states is non-null, because a null array gives the empty range
            // 0 until 0.
            for (i in 0 until (states?.size() ?: 0)) savedFragmentStates.put(states!!.keyAt(i), states.valueAt(i))
            syncBottomTab(currentTabId)
        }
        setupPlayer()
        setupExitDialog()
        // Registered once per activity instance and paired with unregisterReceiver in onDestroy.
        registerReceiver(
            recordDoneReceiver,
            IntentFilter("com.altevo.freeofflinemusic.ui.activity.ACTION_RECORD_DONE")
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_TAB, currentTabId)
        outState.putSparseParcelableArray(KEY_TAB_STATES, savedFragmentStates)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(recordDoneReceiver)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The two request codes lead to different follow-ups. A storage result updates the
        // fragment's loading state, and a write result continues openRecords.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // When needsPermissionRationale returns false, the result counts as denied without
            // checking the grants; otherwise the current grant state decides.
            if (!CommonUtils.needsPermissionRationale(this, *getPermissions())) {
                MessageUtils.makeText(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
                setFragmentPermission(false)
            } else {
                if (!CommonUtils.hasPermissions(this, *getPermissions())) {
                    setFragmentPermission(false)
                    MessageUtils.makeText(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
                } else {
                    setFragmentPermission(true)
                }
            }
        } else if (requestCode == REQUEST_CODE_WRITE_PERMISSION) {
            // Checks the whole permission set again rather than grantResults. On success it
            // finishes what openRecords began.
            if (CommonUtils.hasPermissions(this, *getPermissions())) {
                val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
                if (fragment is ContainerFragment) {
                    fragment.showArtist(getString(R.string.app_name))
                }
            } else {
                MessageUtils.makeText(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The tag is TAG_TAB_ID plus the tab number, for example "Tab_0" for music. If a fragment with
     * that tag is already attached, as when the current tab is tapped again, nothing is saved or
     * replaced.
     */
    private fun selectTab(newCurrentTabId: Int, newTagId: Int) {
        if (supportFragmentManager.findFragmentByTag(TAG_TAB_ID + newTagId.toString()) == null) {
            rememberTab(newCurrentTabId)
            showTab(newCurrentTabId, newTagId)
        }
    }

    /**
     * The outgoing state must be stored under the old currentTabId before it is overwritten;
     * reversing the two steps would file it under the new tab's key.
     */
    private fun rememberTab(newCurrentTabId: Int) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment != null) savedFragmentStates.put(
            currentTabId, supportFragmentManager.saveFragmentInstanceState(
                fragment
            )
        )
        currentTabId = newCurrentTabId
    }

    /**
     * Ids not in this list are ignored, so no fragment change happens for them.
     */
    private fun selectTabForButton(buttonId: Int) {
        when (buttonId) {
            R.id.myImageButtonMusic -> selectTab(buttonId, TAB_MUSIC)
            R.id.myImageButtonTrend -> selectTab(buttonId, TAB_TREND)
            R.id.myImageButtonKaraoke -> selectTab(buttonId, TAB_KARAOKE)
            R.id.myImageButtonGame -> selectTab(buttonId, TAB_GAME)
            R.id.myImageButtonAccound -> selectTab(buttonId, TAB_ACCOUNT)
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.myImageButtonMusic, R.id.myImageButtonKaraoke, R.id.myImageButtonTrend, R.id.myImageButtonGame, R.id.myImageButtonAccound -> {
                selectTabForButton(view!!.id)
                // Switches the fragment first, then moves the bottom-bar highlight to match.
                syncBottomTab(view.id)
            }
        }
    }

    /**
     * Always creates a new container and seeds it with the stored state, which is null on a tab's
     * first visit, so the tab starts fresh. replace removes the previous tab's fragment, and
     * commit only schedules the change.
     */
    private fun showTab(newCurrentTabId: Int, newTagId: Int) {
        val containerFragment = ContainerFragment.newInstance(newTagId)
        containerFragment.setInitialSavedState(
            savedFragmentStates[newCurrentTabId]
        )

        val transaction = supportFragmentManager.beginTransaction()

        transaction.replace(R.id.content_main, containerFragment, TAG_TAB_ID + newTagId.toString())
        transaction.commit()
    }

    override fun onLibraryChanged() {
        super.onLibraryChanged()
        isActive = true
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.updateChildFragment()
        }
    }

    override fun onDialogDismissed() {
        super.onDialogDismissed()
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.refreshFavorites()
        }
    }

    override fun onPlaybackReady() {
        // The intent is handled here rather than in onCreate because handleIntent dereferences
        // mediaBrowserHelper.
        handleIntent(intent)
    }

    override fun onStateRefresh() {
        super.onStateRefresh()
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.refreshCurrent()
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        setupClickListeners()
        // Highlights karaoke to match the default currentTabId; on recreation, onCreate then moves
        // the highlight to the restored tab.
        binding.setSelection(TAB_KARAOKE)
    }

    /**
     * Changes only the bottom-bar highlight and never swaps the fragment.
     */
    fun syncBottomTab(buttonId: Int) {

        when (buttonId) {
            R.id.myImageButtonMusic -> binding.setSelection(TAB_MUSIC)
            R.id.myImageButtonTrend -> binding.setSelection(TAB_TREND)
            R.id.myImageButtonKaraoke -> binding.setSelection(TAB_KARAOKE)
            R.id.myImageButtonGame -> binding.setSelection(TAB_GAME)
            R.id.myImageButtonAccound -> binding.setSelection(TAB_ACCOUNT)
        }
    }

    /**
     * With permission it opens the artist screen at once. Without it, it asks under
     * REQUEST_CODE_WRITE_PERMISSION, and onRequestPermissionsResult opens the screen once the
     * request is granted.
     */
    fun openRecords() {
        if (hasStoragePermissions()) {
            var fragment = getSupportFragmentManager().findFragmentById(R.id.content_main)
            if (fragment is ContainerFragment) {
                fragment.showArtist(getString(R.string.app_name))
            }
        } else
            ActivityCompat.requestPermissions(
                this, getPermissions(), REQUEST_CODE_WRITE_PERMISSION
            )
    }

    /**
     * True only when every permission from getPermissions is held.
     */
    fun hasStoragePermissions(): Boolean {
        return CommonUtils.hasPermissions(this, *getPermissions())
    }

    fun setupClickListeners() {
        binding.myImageButtonKaraoke.setOnClickListener(this)
        binding.myImageButtonMusic.setOnClickListener(this)
        binding.myImageButtonTrend.setOnClickListener(this)
        binding.myImageButtonGame.setOnClickListener(this)
        binding.myImageButtonAccound.setOnClickListener(this)
    }

    /**
     * Its result goes to the storage branch of onRequestPermissionsResult, which ends in
     * setFragmentPermission.
     */
    fun requestStoragePermissions() {
        ActivityCompat.requestPermissions(
            this, getPermissions(), REQUEST_CODE_STORAGE_PERMISSION
        )
    }

    companion object {
        /**
         * The two codes differ so onRequestPermissionsResult can tell which follow-up to run.
         */
        const val REQUEST_CODE_STORAGE_PERMISSION = 10102
        const val REQUEST_CODE_WRITE_PERMISSION = 1232
        /**
         * Tab numbers are passed to ContainerFragment.newInstance, built into fragment tags and
         * used for binding.setSelection.
         */
        const val TAB_MUSIC = 0
        const val TAB_TREND = 1
        const val TAB_KARAOKE = 2
        const val TAB_GAME = 3
        const val TAB_ACCOUNT = 4
        const val TAG_TAB_ID = "Tab_"
        private const val KEY_CURRENT_TAB = "current_tab"
        private const val KEY_TAB_STATES = "tab_states"
    }

    override fun onBackPressed() {
        // Only top-level fragments are checked. The first with more than one entry in its child
        // back stack is popped once, and the search string is cleared; a count of one counts as
        // that tab's root screen.
        for (fragment in supportFragmentManager.getFragments()) {
            if (fragment != null && fragment.isAdded) {
                val childFragmentManager = fragment.childFragmentManager
                if (childFragmentManager.backStackEntryCount > 1) {
                    setSearchString("")
                    childFragmentManager.popBackStackImmediate()
                    return
                }
            }
        }
        // Reached only when no child back stack can be popped.
        exitDialog!!.show()
    }

    /**
     * appInfo is read once here, so the rate button uses the configuration as it was in onCreate.
     */
    private fun setupExitDialog() {
        val configurationCenterPref = ConfigurationCenterPref.getInstance(this)
        val appInfo = configurationCenterPref.getAppInfo()
        val builder =
            NativeAdDialog.Builder(this)
        builder.setTitle(getString(R.string.exit_app))
        builder.setMessage(getString(R.string.rate_me))
        builder.setNegativeButton(
            getString(R.string.cancel)
        ) { dialog, which ->
            exitDialog!!.onDismissed()
        }
        builder.setPositiveButton(
            getString(R.string.exit)
        ) { dialog, which -> finish() }
        builder.setNeutralButton(
            getString(R.string.rate_now)
        ) { dialog, which ->
            // Open the configured link if there is one, otherwise this app's store page
            if (appInfo != null && appInfo.nextone != null && appInfo.nextone.isNotEmpty()) ScreenUtils.openUrl(
                context, appInfo.nextone
            ) else ScreenUtils.openAppPage(context, packageName)
            exitDialog!!.onDismissed()
        }
        builder.setExitAfterAd(true)
        builder.setIcon(R.drawable.ic_exit)
        exitDialog = builder.build()
    }

    /**
     * Pauses playback first when a media browser helper exists; transportControls may still be
     * null, hence the safe call.
     */
    fun openKaraokePreview(songId: Long?) {
        if (mediaBrowserHelper != null) {
            mediaBrowserHelper!!.transportControls?.pause()
        }
        adDialogs.showAd(object :
            AdDialogs.AdCallback {
            override fun onAdResult(success: Boolean) {
                val intent = Intent(this@MainActivity, KaraokePreviewActivity::class.java)
                val bundle = Bundle()
                // Runs whether or not the ad succeeded. A null songId throws here, after the ad,
                // not when openKaraokePreview is called. The key is the one BaseKaraokeActivity
                // reads the data id from.
                bundle.putLong(BaseKaraokeActivity.getKeyData(), songId!!)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
    }

    fun setFragmentPermission(granted: Boolean) {
        // The container refreshes its root screen once when the user comes back to it.
        fragmentPermission = granted
        // Nothing is forwarded if the shown fragment is not a ContainerFragment, though the flag
        // is still stored.
        var fragment = getSupportFragmentManager().findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.updatePermission(granted)
        }
    }

    /** Opens the karaoke category with this title and type. */
    fun showFragmentTitle(title: String, type: Int) {
        // Does nothing when there is no container.
        getContainer()?.showCategory(title, type)
    }

    /** Opens the song list of this query and name; the karaoke favourites key opens those. */
    fun openSongList(query: String?, name: String?) {
        // Only an exact match with the favourites key opens the favourites category; any other
        // name, or null, goes to the song list.
        if (name == SongConstants.favoriteKaraokeKey()) {
            getContainer()?.showCategory(getString(R.string.favorite), SongConstants.favoriteType())
        } else {
            getContainer()?.showSongList(query, name)
        }
    }

    /** Opens the favourite songs. */
    fun openFavorites() {
        getContainer()?.showSmartPlaylistDetail()
    }

    /** Opens the music search. */
    fun openSearch() {
        getContainer()?.showDetailSearch()
    }

    fun openMessages() {
        startActivity(Intent(this, MessageActivity::class.java))
    }

    /**
     * The search check and the URI check are independent, so an intent that has both runs both.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val uri = intent.data
        if (intent.action != null && intent.action == MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) {
            // If transportControls is null, the search is skipped and the intent stays in place,
            // so a later onPlaybackReady sees it again.
            if (mediaBrowserHelper!!.transportControls != null) {
                mediaBrowserHelper!!.transportControls!!.stop()
                // Then plays the songs the query names, once (a reconnect does not search again).
                mediaBrowserHelper!!.transportControls!!.playFromSearch(intent.getStringExtra(SearchManager.QUERY), intent.extras)
                setIntent(Intent())
            }
        }
        if (uri != null && uri.toString().isNotEmpty()) {
            // Runs on the thread pool, so it is not queued behind other serial AsyncTasks.
            LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri)
        }
    }

    /**
     * Inner, so it uses the activity's context and replaces its intent.
     */
    private inner class LoadSongsTask : AsyncTask<Uri, Void?, List<Song>?>() {
        override fun doInBackground(vararg uris: Uri): List<Song>? {
            // Only the first URI is used.
            val uri = uris[0]
            return MusicUtils.getSongsFromUri(
                context,
                uri
            )
        }

        override fun onPostExecute(songs: List<Song>?) {
            super.onPostExecute(songs)
            if (songs != null && songs.isNotEmpty()) {
                // Plays the loaded songs starting at index 0. An empty or null result plays
                // nothing.
                playListFrom(0, songs)
            }
            // The intent is cleared whether or not songs were found, so a later onPlaybackReady
            // does not load the same URI again.
            intent = Intent()
        }
    }
}
