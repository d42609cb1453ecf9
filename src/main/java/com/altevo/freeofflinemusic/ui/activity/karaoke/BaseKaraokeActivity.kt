/*
 * Base for karaoke screens: it reads a numeric item id from the launch intent and receives that
 * item's lyrics through CategoryViewModel. onCreate stores the id. A subclass then sets its layout
 * and calls initViewModel, which needs the layout's toolbar and subscribes to the karaoke
 * LiveData. On each emission the LyricLine is stored and then onDataLoaded runs. The companion
 * holds the extra keys, permission list and request code that subclasses share.
 */
package com.altevo.freeofflinemusic.ui.activity.karaoke

import android.Manifest
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.viewmodel.CategoryViewModel
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.lyrics.LyricLine

abstract class BaseKaraokeActivity : vellaro.bananaone.ui.screen.BaseScreenActivity() {

    private var viewModel: CategoryViewModel? = null
    private var dataId: Long = 0
    private var karaokeData: LyricLine? = null

    /**
     * Configures an action bar.
     */
    private fun setupToolbar() {
        // The icon is set before the toolbar becomes the action bar; the !! throws if the current
        // layout has no R.id.toolbar.
        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.chevron_left_white)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    protected fun getKaraokeData(): LyricLine? {
        return karaokeData
    }

    fun getViewModel(): CategoryViewModel? {
        return viewModel
    }

    protected fun getDataId(): Long {
        return dataId
    }

    protected open fun initViewModel() {
        setupToolbar()
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        // Each emission, null included, replaces the stored line before onDataLoaded runs, so the
        // subclass reads the new value.
        viewModel!!.getKaraokeLiveData().observe(this, object : Observer<LyricLine> {
            override fun onChanged(lyricLine: LyricLine?) {
                setKaraokeData(lyricLine)
                onDataLoaded()
            }
        })
    }

    protected fun setKaraokeData(karaokeData: LyricLine?) {
        this.karaokeData = karaokeData
    }

    protected abstract fun onDataLoaded()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key makes getLong return 0. With no extras at all, finish() only schedules
        // closing, so a subclass onCreate still runs with dataId 0.
        if (getIntent().extras != null) {
            dataId = getIntent().extras!!.getLong(
                extraKeyData
            )
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Back is triggered for the home item, and the item is still passed to the superclass.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * These values are private and readable only through the getters below.
         */
        private var permissionRequestCode: Int = 12224
        private var extraKeyData = "KEY_DATA"
        private var extraKeyStartRecord = "KEY_START_RECORD"
        private val requiredPermissions = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE

        )

        fun getKeyData(): String {
            return extraKeyData
        }

        fun getKeyStartRecord(): String {
            return extraKeyStartRecord
        }

        fun getRequiredPermissions(): Array<String> {
            return requiredPermissions
        }

        fun getPermissionRequestCode(): Int {
            return permissionRequestCode
        }
    }
}
