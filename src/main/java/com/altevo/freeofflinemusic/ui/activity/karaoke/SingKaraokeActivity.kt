/*
 * Plays a downloaded karaoke track with scrolling lyrics and, when the launching intent asks for
 * it, records the singer to an MP3 file. onCreate reads the recording flag, creates the player and
 * asks the view model to load the song. onDataLoaded then prepares the track behind a loading
 * dialog, and onPrepared starts playback, the recorder and a ValueAnimator that drives the seek
 * bar, time text and lyric highlight. Pause, resume, restart and completion keep the player,
 * recorder, animator and play/pause view in step through the shared prepared, playbackCompleted
 * and recording flags. Bottom-sheet menus lead to restarting, quitting, or saving the recording in
 * the background before the activity finishes.
 */
package com.altevo.freeofflinemusic.ui.activity.karaoke

import android.Manifest
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.binding.databinding.LayoutVolumeBinding
import app.karaoke.core.helper.adapter.OptionsAdapter
import app.util.ringtone.AppDataDir
import app.listener.DismissListener
import app.event.listener.OnItemClickListener
import app.music.util.CommonUtils
import app.music.util.DownloadConstants
import app.karaoke.core.util.record.AudioRecorder
import app.karaoke.core.util.record.encoder.AudioDataListener
import com.gauravk.audiovisualizer.visualizer.BarVisualizer
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.OptionItem
import com.altevo.freeofflinemusic.ui.widget.lyrics.LyricView
import com.altevo.freeofflinemusic.data.model.lyrics.LyricLine
import com.altevo.freeofflinemusic.ui.widget.playpause.PlayPauseView
import com.altevo.freeofflinemusic.ui.widget.playpause.PlayPauseView.PlayPauseState
import com.like.LikeButton
import com.like.OnLikeListener
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ListHolder
import com.orhanobut.dialogplus.ViewHolder
import es.dmoral.toasty.Toasty
import java.io.File

/**
 * Acts as its own listener for player preparation and completion, for view clicks and for
 * progress-animator frames.
 */
class SingKaraokeActivity : BaseKaraokeActivity(), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, View.OnClickListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Created once by initMediaPlayer in onCreate and released in onDestroy; most methods
     * dereference it with !! and assume it exists.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var outputDir: File? = null
    /**
     * Set only when startRecording first creates the recorder; saveRecording registers this file,
     * so it needs a recording to have started.
     */
    private var outputFile: File? = null
    /**
     * True from onCompletion until restartPlayback. It makes the play button restart instead of
     * resume, and keeps the finish button hidden.
     */
    private var playbackCompleted: Boolean = false
    private var blinkAnimation: Animation? = null
    private var fileStorage: AppDataDir? = null
    // The karaoke data the base class loaded: head is the song (midi), segments its lyrics.
    private val detailKaraokeResponse: LyricLine?
        get() = getKaraokeData()
    private var savingDialog: AlertDialog? = null
    private var menuDialog: DialogPlus? = null
    /**
     * False between each prepareAsync call and onPrepared, so the player is not paused before it
     * is ready.
     */
    private var prepared: Boolean = false
    /**
     * Animates the playback position in milliseconds; each frame reaches updateProgress through
     * onAnimationUpdate.
     */
    private var progressAnimator: ValueAnimator? = null
    private var loadingDialog: AlertDialog? = null
    private var recorder: AudioRecorder? = null
    /**
     * Assigned in onCreate from the intent extra and read with !! everywhere, so no code that
     * reads it may run before that assignment.
     */
    private var recording: Boolean? = null
    private var saveEarlyDialog: AlertDialog? = null
    /**
     * Music volume as seek-bar progress; it is divided by 100 to get the player gain, so the
     * default 100 means a gain of 1.0.
     */
    private var volume: Int = 100
    private var volumeDialog: DialogPlus? = null

    /**
     * Shows the saving dialog, finishes the MP3 on a pool thread, then shows a success toast,
     * broadcasts the done action and closes the activity.
     */
    fun saveRecording() {
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void): Boolean {
                // The recorder is stopped first, so the MP3 is complete when it is registered.
                recorder?.stop()
                // The media-store title is the song name, an underscore and the app name, e.g.
                // "Song_" followed by the app name.
                val titlePrefix = detailKaraokeResponse!!.midi!!.name + "_"
                CommonUtils.addRingtoneToMediaStore(titlePrefix + getString(R.string.app_name), context, outputFile!!)
                return true
            }

            override fun onPreExecute() {
                super.onPreExecute()
                showSavingDialog()
            }

            override fun onPostExecute(saved: Boolean?) {
                super.onPostExecute(saved)
                if (savingDialog != null && savingDialog!!.isShowing) {
                    savingDialog!!.dismiss()
                }
                Toasty.success(context, getString(R.string.file_saved_successfully), Toast.LENGTH_SHORT).show()
                sendRecordDoneBroadcast()
                finish()
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Creates the player only once; repeated calls keep the existing player and its listeners.
     */
    private fun initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
        }
    }

    /**
     * Replaces any running animator with one that runs from the current position to the end at
     * real-time speed.
     */
    fun restartProgressAnimator() {
        if (progressAnimator != null) {
            progressAnimator!!.cancel()
            progressAnimator = null
        }
        // While paused this method only cancels the old animator, which is how pausePlayback stops
        // the progress display.
        if (mediaPlayer!!.isPlaying) {
            // Example: duration 180000 ms and position 60000 ms give remaining 120000, so the
            // value moves linearly from 60000 to 180000 over 120 seconds, matching the track.
            val remaining = mediaPlayer!!.duration - mediaPlayer!!.currentPosition
            // No animator is started when nothing remains, e.g. at the very end of the track.
            if (mediaPlayer!!.currentPosition >= 0 && remaining > 0) {
                progressAnimator = ValueAnimator.ofInt(
                    mediaPlayer!!.currentPosition,
                    mediaPlayer!!.duration
                ).setDuration(remaining.toLong())
                progressAnimator!!.interpolator = LinearInterpolator()
                progressAnimator!!.addUpdateListener(this)
                progressAnimator!!.start()
            }
        }
    }

    fun sendRecordDoneBroadcast() {
        // saveRecording sends this action just before the activity finishes.
        val intent = Intent("com.altevo.freeofflinemusic.ui.activity.ACTION_RECORD_DONE")
        sendBroadcast(intent)
    }

    /**
     * Called from onPause, onCompletion and showExitOptions, so it must work whether or not the
     * player is playing.
     */
    fun pausePlayback() {
        if (recording!!) {
            pauseRecorder()
        }
        // Calling pause on a MediaPlayer that is not prepared is an invalid state for the player,
        // so both checks are required.
        if (prepared && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
        findViewById<PlayPauseView>(R.id.myPlayPauseView)!!.setState(PlayPauseState.PAUSED)
        restartProgressAnimator()
        // The finish button appears only for a pause in mid-song; after completion the completion
        // menu is shown instead.
        if (!playbackCompleted) {
            findViewById<Button>(R.id.myButtonFinish)!!.visibility = View.VISIBLE
        }
    }

    fun showLoadingDialog() {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                R.style.mySingAlertDialog
            )
        ).setView(R.layout.dialog_progress)
        // Not cancelable, so the user cannot dismiss it while the track is preparing.
        builder.setCancelable(false)
        // Stored in loadingDialog, which onPrepared dismisses.
        loadingDialog = builder.create()
        loadingDialog!!.show()
    }

    fun showSavingDialog() {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                R.style.mySingAlertDialog
            )
        ).setView(R.layout.dialog_progress)
        // Stored in savingDialog, which saveRecording dismisses after the background save.
        savingDialog = builder.create()
        savingDialog!!.show()
    }

    /**
     * Offers three exits: save the recording, keep singing by resuming playback, or quit by
     * finishing without adding the file to the media store.
     */
    fun showSaveEarlyDialog() {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                R.style.mySingAlertDialog
            )
        ).setTitle(R.string.save_early_title).setMessage(R.string.save_early_message)
            .setPositiveButton(R.string.save_early, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    saveRecording()
                }
            })
            .setNeutralButton(R.string.keep_singing, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    resumePlayback()
                }
            })
            .setNegativeButton(R.string.quit, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, id: Int) {
                    finish()
                }
            })
        saveEarlyDialog = builder.create()
        saveEarlyDialog!!.show()
    }

    /**
     * Builds a bottom sheet with a volume seek bar that starts at the stored volume and updates
     * the player live.
     */
    fun showVolumeDialog() {
        val mLayoutVolumeBinding =
            DataBindingUtil.inflate<LayoutVolumeBinding>(LayoutInflater.from(this), R.layout.layout_volume, null, false)
        val builder = DialogPlus.newDialog(this).setContentHolder(ViewHolder(mLayoutVolumeBinding.root)).setCancelable(true).setExpanded(false).setGravity(Gravity.BOTTOM)
        mLayoutVolumeBinding.mySeekBarMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, volume: Int, fromUser: Boolean) {
                // Only user drags change the volume; the programmatic progress assignment below
                // reports fromUser as false.
                if (fromUser) {
                    this@SingKaraokeActivity.volume = volume
                    // Example: progress 50 gives a gain of 0.5 on both the left and right
                    // channels.
                    mediaPlayer!!.setVolume(volume.toFloat() / 100.0f, volume.toFloat() / 100.0f)
                    mLayoutVolumeBinding.myTextViewVolume.text = volume.toString()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        mLayoutVolumeBinding.mySeekBarMusic.progress = volume
        mLayoutVolumeBinding.myTextViewVolume.text = volume.toString()
        // The close label is looked up in the created dialog's holder view, so this must follow
        // create().
        volumeDialog = builder.create()
        volumeDialog!!.holderView.findViewById<View>(R.id.myTextViewClose)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    volumeDialog!!.dismiss()
                }
            })
        volumeDialog!!.show()
    }

    /**
     * Without the required permissions the activity finishes instead of recording.
     */
    private fun startRecording() {
        if (CommonUtils.hasPermissions(this, *BaseKaraokeActivity.getRequiredPermissions())) {
            createOutputDirectory()
            // The recorder and its file are made only once, so after a restart the same recorder
            // and file are started again.
            if (recorder == null) {
                // The path is the record folder, the song name, a dash and the formatted current
                // time with an .mp3 extension.
                var sb =
                    StringBuilder().append(outputDir!!.absolutePath).append("/")
                sb = sb.append(detailKaraokeResponse!!.midi!!.name).append("-")
                sb =
                    sb.append(CommonUtils.formatDate(System.currentTimeMillis())).append(".mp3")
                outputFile = File(sb.toString())
                recorder = AudioRecorder(outputFile!!.absolutePath, 32000, EmptyAudioCallback())
            }
            recorder!!.start()
            findViewById<ImageView>(R.id.img_record)!!.startAnimation(blinkAnimation)
            return
        }
        finish()
    }

    /**
     * Order matters: the player must be stopped before prepareAsync, and onPrepared then restarts
     * playback, recording and the animator from the start.
     */
    fun restartPlayback() {
        playbackCompleted = false
        mediaPlayer!!.seekTo(0)
        mediaPlayer!!.stop()
        // While prepared is false, pausePlayback will not call pause() on the player.
        prepared = false
        mediaPlayer!!.prepareAsync()
    }

    /**
     * Hides the finish button, restarts the player and the recorder, and starts a new animator
     * from the current position.
     */
    fun resumePlayback() {
        findViewById<Button>(R.id.myButtonFinish)!!.visibility = View.GONE
        findViewById<PlayPauseView>(R.id.myPlayPauseView)!!.setState(PlayPauseState.PLAYING)
        mediaPlayer!!.start()
        if (recording!!) {
            // Needs a recorder created by startRecording, which onPrepared calls whenever
            // recording is on.
            recorder!!.resume()
        }
        restartProgressAnimator()
    }

    /**
     * The option list depends on the mode: with recording it is Restart, Save early, Quit (indices
     * 0, 1, 2); without it, Restart and Quit (0, 1).
     */
    fun showCompletionOptions() {
        val arrayList: ArrayList<OptionItem> = ArrayList()
        arrayList.add(
            OptionItem(
                R.drawable.refresh,
                getString(R.string.restart)
            )
        )
        if (recording!!) {
            arrayList.add(
                OptionItem(
                    R.drawable.content_save,
                    getString(R.string.save_early)
                )
            )
        }
        arrayList.add(
            OptionItem(
                R.drawable.close,
                getString(R.string.quit)
            )
        )
        val listener: OnItemClickListener = object : OnItemClickListener {
            // Index 1 means Save early only in recording mode; otherwise it is Quit. The menu is
            // dismissed after any choice.
            override fun onItemClick(view: View?, i: Int) {
                if (recording!!) {
                    if (i == 0) {
                        restartPlayback()
                    } else if (i != 1) {
                        if (i == 2) {
                            finish()
                        }
                    } else {
                        showSaveEarlyDialog()
                    }
                } else if (i == 0) {
                    restartPlayback()
                } else if (i == 1) {
                    finish()
                }
                menuDialog!!.dismiss()
            }
        }
        val adapter = OptionsAdapter(this, arrayList, listener)
        menuDialog =
            DialogPlus.newDialog(this).setContentHolder(ListHolder()).setCancelable(true).setExpanded(false).setAdapter(adapter).setGravity(Gravity.BOTTOM).setAdapter(adapter).create()
        menuDialog!!.show()
    }

    /**
     * Wires the controls, then reads recording, so onCreate must assign recording before calling
     * this.
     */
    override fun initViewModel() {
        super.initViewModel()
        findViewById<PlayPauseView>(R.id.myPlayPauseView)!!.setOnClickListener(this)
        findViewById<ImageButton>(R.id.myImageButtonVolume)!!.setOnClickListener(this)
        findViewById<Button>(R.id.myButtonFinish)!!.visibility = View.GONE
        findViewById<Button>(R.id.myButtonFinish)!!.setOnClickListener(this)
        // Disabled so the user cannot drag it; its progress comes only from the progress animator.
        findViewById<SeekBar>(R.id.mSmallSeekbar)!!.isEnabled = false
        this.blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha)
        if (recording!!) {
            findViewById<LinearLayout>(R.id.myLayoutRecord)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_record)!!.animation = blinkAnimation
        } else {
            findViewById<LinearLayout>(R.id.myLayoutRecord)!!.visibility = View.GONE
        }
        findViewById<Toolbar>(R.id.toolbar)!!.title = getString(if (recording!!) R.string.recording else R.string.singing)
        findViewById<SeekBar>(R.id.mSmallSeekbar)!!.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is in milliseconds and the lyric view takes whole seconds, e.g. 65400
                // ms highlights second 65.
                findViewById<LyricView>(R.id.myLyricView)!!.highlightAt(progress / 1000)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        findViewById<LikeButton>(R.id.myLikeButton)!!.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton?) {
                // Favorite is stored as the string "1" or "0", which onDataLoaded compares against
                // to set the button.
                detailKaraokeResponse!!.midi!!.favorite = "1"
                updateLikeState()
            }

            override fun unLiked(likeButton: LikeButton?) {
                detailKaraokeResponse!!.midi!!.favorite = "0"
                updateLikeState()
            }
        })
    }

    // Warns the user to unplug headphones when they are plugged in while recording
    private val headsetReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_HEADSET_PLUG == intent.action) {
                // The plug broadcast reports state 1 for plugged in; -1 is the fallback when the
                // extra is missing.
                if (intent.getIntExtra("state", -1) == 1) {
                    if (recording!!) {
                        Toasty.warning(context, R.string.recommend_unplug_headphone, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Called once the view model has loaded the song: it fills the like button and lyrics, then
     * prepares the track.
     */
    override fun onDataLoaded() {
        findViewById<LikeButton>(R.id.myLikeButton)!!.isLiked = detailKaraokeResponse!!.midi!!.favorite!! == "1"
        findViewById<LyricView>(R.id.myLyricView)!!.setLyrics(detailKaraokeResponse!!.lyrics)
        // The track path is the app data directory, a separator and the song's file name.
        val trackPath = fileStorage!!.getDir().absolutePath + File.separator + detailKaraokeResponse!!.midi!!.fileName
        mediaPlayer!!.setDataSource(trackPath)
        prepared = false
        mediaPlayer!!.prepareAsync()
        // onPrepared dismisses this dialog through loadingDialog once the track is ready.
        showLoadingDialog()
    }

    /**
     * Pauses first, so the menu is shown over a stopped player and recorder.
     */
    fun showExitOptions() {
        pausePlayback()
        val arrayList: ArrayList<OptionItem> = ArrayList()
        arrayList.add(OptionItem(R.drawable.play, getString(R.string.keep_singing)))
        arrayList.add(OptionItem(R.drawable.refresh, getString(R.string.restart)))
        arrayList.add(OptionItem(R.drawable.close, getString(R.string.quit)))

        val optionsAdapter = OptionsAdapter(this, arrayList, object : OnItemClickListener {
            override fun onItemClick(view: View?, i: Int) {
                // The three items are fixed, but in recording mode the third, labelled Quit, opens
                // the save-early dialog instead of finishing.
                if (recording!!) {
                    if (i == 0) {
                        resumePlayback()
                    } else if (i == 1) {
                        restartPlayback()
                    } else if (i == 2) {
                        showSaveEarlyDialog()
                    }
                } else if (i == 0) {
                    resumePlayback()
                } else if (i == 1) {
                    restartPlayback()
                } else if (i == 2) {
                    finish()
                }
                menuDialog!!.dismiss()
            }
        })
        menuDialog = DialogPlus.newDialog(this).setContentHolder(ListHolder()).setCancelable(true).setExpanded(false).setAdapter(optionsAdapter).setGravity(Gravity.BOTTOM).setAdapter(optionsAdapter).create()
        menuDialog!!.show()
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // The animated value is the playback position in milliseconds.
        updateProgress(valueAnimator!!.animatedValue as Int)
    }

    override fun onBackPressed() {
        // Back never closes the activity directly; it opens the exit menu.
        showExitOptions()
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.myButtonFinish -> {
                if (recording!!) {
                    showSaveEarlyDialog()
                } else {
                    finish()
                }
            }
            R.id.myImageButtonVolume -> showVolumeDialog()
            R.id.myPlayPauseView -> {
                // Toggle order: playing pauses, a completed track restarts from the start, and
                // anything else resumes.
                if (mediaPlayer!!.isPlaying) {
                    pausePlayback()
                } else if (playbackCompleted) {
                    restartPlayback()
                } else {
                    resumePlayback()
                }
            }
            else -> {
            }
        }
    }

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        // This is set before pausePlayback so that the finish button is not shown on completion.
        playbackCompleted = true
        pausePlayback()
        showCompletionOptions()
    }

    /**
     * Order matters: recording is read before initViewModel uses it, and the player exists before
     * loading can reach onDataLoaded.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_sing_karaoke)
        // Requires the launching intent to carry extras; the flag selects recording mode.
        recording = getIntent().extras!!.getBoolean(BaseKaraokeActivity.getKeyStartRecord())
        fileStorage = AppDataDir.getInstance(this)
        initMediaPlayer()
        val intentFilter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
        registerReceiver(headsetReceiver, intentFilter)
        initViewModel()
        getViewModel()!!.loadDetail(getDataId())
    }

    /**
     * Builds the root folder and its record subfolder, creating each if missing, and stores the
     * subfolder in outputDir.
     */
    private fun createOutputDirectory() {
        var file = File(DownloadConstants.ROOT_FOLDER)
        if (!file.exists()) {
            file.mkdirs()
        }
        file = File(file.absolutePath + File.separator + DownloadConstants.RECORD_FOLDER)
        outputDir = file
        if (!file.exists()) {
            outputDir!!.mkdirs()
        }
    }

    /**
     * Releases the player, stops any recorder in recording mode, releases the visualizer under the
     * same permission check onResume uses, and unregisters the receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer!!.release()
        if (recorder != null) {
            if (recording!!) {
                recorder!!.stop()
            }
        }
        if (CommonUtils.hasPermissions(this, *PERMISSIONS)) {
            findViewById<BarVisualizer>(R.id.visualizer)!!.release()
        }
        unregisterReceiver(headsetReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground pauses playback, recording and the progress display.
        pausePlayback()
    }

    private fun pauseRecorder() {
        // Pauses only when a recorder exists in recording mode and the permissions are still
        // granted.
        if (recording!! && recorder != null && CommonUtils.hasPermissions(this, *BaseKaraokeActivity.getRequiredPermissions())) {
            recorder!!.pause()
        }
    }

    /**
     * Also runs after each restartPlayback; then the stored loading dialog is the one already
     * dismissed after the first load.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        if (loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        // The seek bar works in milliseconds, so its max is the track duration.
        findViewById<SeekBar>(R.id.mSmallSeekbar)!!.max = this.mediaPlayer!!.duration
        findViewById<Button>(R.id.myButtonFinish)!!.visibility = View.GONE
        findViewById<PlayPauseView>(R.id.myPlayPauseView)!!.setState(PlayPauseState.PLAYING)
        prepared = true
        this.mediaPlayer!!.start()
        if (recording!!) {
            // Recording starts right after playback so the voice lines up with the track.
            startRecording()
        }
        restartProgressAnimator()
        // Sets the time text at once rather than waiting for the first animator frame.
        updateProgress(0)
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground scrolls the lyrics back to the first line.
        findViewById<LyricView>(R.id.myLyricView)!!.scrollToFirst()
        if (CommonUtils.hasPermissions(this, *PERMISSIONS)) {
            val audioInput = findViewById<BarVisualizer>(R.id.visualizer)!!
            audioInput.setAudioSessionId(0)
        }
    }

    /**
     * Shows "elapsed|total"; e.g. max 180000 and i 65400 give formatDuration(180, 65), "|" and
     * formatDuration(180, 180), with seconds truncated.
     */
    fun updateProgress(i: Int) {
        findViewById<SeekBar>(R.id.mSmallSeekbar)!!.progress = i
        findViewById<TextView>(R.id.myTextViewProgress)!!.text =
            CommonUtils.formatDuration(
                (findViewById<SeekBar>(R.id.mSmallSeekbar)!!.max / 1000).toLong(),
                (i / 1000).toLong()
            ) + "|" + CommonUtils.formatDuration(
                (findViewById<SeekBar>(R.id.mSmallSeekbar)!!.max / 1000).toLong(),
                (findViewById<SeekBar>(R.id.mSmallSeekbar)!!.max / 1000).toLong()
            )
    }

    fun updateLikeState() {
        // Passes the song with its changed favorite value to the view model, ignoring the dismiss
        // callback.
        getViewModel()!!.updateMidi(detailKaraokeResponse!!.midi!!, EmptyDismissCallback())
    }

    private class EmptyAudioCallback : AudioDataListener {
        /**
         * The recorder takes a data listener; this one ignores every buffer.
         */
        override fun onAudioData(data: ShortArray?, size: Int) {
        }
    }

    private class EmptyDismissCallback : DismissListener {
        override fun onDismiss() {
        }
    }

    companion object {
        /**
         * Only the record-audio permission; it gates the visualizer in onResume and onDestroy.
         */
        private val PERMISSIONS: Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)
    }
}
