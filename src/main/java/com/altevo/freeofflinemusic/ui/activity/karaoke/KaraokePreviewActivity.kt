/*
 * Previews a karaoke item's lyrics and starts the singing screen. onCreate sets the layout, wires
 * the two buttons inside initViewModel and asks the view model to load the item, after which
 * onDataLoaded fills the lyric view. Sing launches at once. Record first checks the required
 * permissions, requests them if any is missing, and launches from the permission result once all
 * are held. Every launch goes through an ad dialog and passes the item id and a record flag to
 * SingKaraokeActivity.
 */
package com.altevo.freeofflinemusic.ui.activity.karaoke

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.core.app.ActivityCompat
import app.music.util.CommonUtils
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.ui.widget.lyrics.LyricView
import ads.core.dialog.AdDialogs
import app.core.util.MessageUtils

class KaraokePreviewActivity : BaseKaraokeActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViewModel, which looks up the toolbar and buttons in
        // it; loading comes last, so results reach an observer that already exists.
        setContentView(R.layout.activity_karaoke_preview)
        initViewModel()
        getViewModel()!!.loadKaraokeData(getDataId())
    }

    override fun initViewModel() {
        super.initViewModel()
        findViewById<Button>(R.id.myButtonSing)!!.setOnClickListener(this)
        findViewById<Button>(R.id.myButtonRecord)!!.setOnClickListener(this)
    }

    override fun onDataLoaded() {
        val lastTime = findViewById<LyricView>(R.id.myLyricView)!!
        // Needs a non-null LyricLine, because a null emission makes the !! throw.
        lastTime.setLyrics(getKaraokeData()!!.segments)
    }

    fun hasAudioPermission(): Boolean {
        // Passes the whole required list, so the storage permissions count as well as audio.
        return CommonUtils.hasPermissions(this, *BaseKaraokeActivity.getRequiredPermissions())
    }

    fun requestAudioPermission() {
        ActivityCompat.requestPermissions(
            this, BaseKaraokeActivity.getRequiredPermissions(),
            BaseKaraokeActivity.getPermissionRequestCode()
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The state is read again through hasAudioPermission rather than from grantResults, and
        // recording starts only when every permission is held.
        if (requestCode == getPermissionRequestCode()) {
            if (!hasAudioPermission()) {
                MessageUtils.make(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
            } else if (!hasAudioPermission()) {
                MessageUtils.make(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
            } else {
                startSinging(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen resumes, so the lyrics show from the top again.
        findViewById<LyricView>(R.id.myLyricView)!!.scrollToFirst()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.myButtonSing -> {
                startSinging(false)
            }
            R.id.myButtonRecord -> {
                if (hasAudioPermission()) {
                    startSinging(true)
                } else {
                    requestAudioPermission()
                }
            }
        }
    }

    fun startSinging(startRecord: Boolean) {
        adDialogs.showAd(object : AdDialogs.AdCallback {
            // isSuccess is not checked, so the singing screen opens whatever the ad result.
            override fun onAdResult(isSuccess: Boolean) {
                // This replaces the activity's own intent, so later getIntent() calls here return
                // the singing launch intent.
                this@KaraokePreviewActivity.setIntent(
                    Intent(
                        this@KaraokePreviewActivity.context, SingKaraokeActivity::class.java
                    )
                )
                val args = Bundle()
                // Written under the base-class keys: Record passes true for the flag and Sing
                // passes false.
                args.putLong(BaseKaraokeActivity.getKeyData(), this@KaraokePreviewActivity.getDataId())
                args.putBoolean(BaseKaraokeActivity.getKeyStartRecord(), startRecord)
                this@KaraokePreviewActivity.getIntent().putExtras(args)
                this@KaraokePreviewActivity.startActivity(this@KaraokePreviewActivity.getIntent())
            }
        })
    }
}
