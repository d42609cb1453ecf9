/*
 * Saves a song file as a ringtone, alarm or notification sound through CommonUtils.saveRingtone on
 * AsyncTask's background thread, passing the song's title, artist and album, then reports the
 * outcome on the main thread. onPreExecute calls the optional callback's start. doInBackground
 * performs the save, and onPostExecute passes the boolean to showResult, which calls onSuccess or
 * onFailure and shows a Toasty message.
 */
package app.util.ringtone

import android.content.Context
import android.os.AsyncTask
import android.widget.Toast
import app.music.util.CommonUtils
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song
import es.dmoral.toasty.Toasty
import java.io.File

/**
 * Get the song file info, such as title, artist, etc, then set it as ringtone, alarm or notification sound.
 */

class SetRingtoneTask(
    private val context: Context,
    private val song: Song,
    private val file: File,
    private val type: Int,
    private val callback: Callback?
) : AsyncTask<Void?, Void?, Boolean>() {

    override fun doInBackground(vararg params: Void?): Boolean {
        return CommonUtils.saveRingtone(song.title, song.artist, song.album, context, file, type, true)
    }

    override fun onPostExecute(result: Boolean) {
        showResult(result)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        if (callback != null) {
            callback.start()
        }
    }

    protected fun showResult(result: Boolean) {
        super.onPostExecute(result)
        if (callback != null) {
            if (result) {
                callback.onSuccess()
            } else {
                callback.onFailure()
            }
        }
        // type picks the message: 0 for ringtone, 1 for alarm, 2 for notification. Any other value
        // still reaches the callback but shows no toast.
        when (type) {
            0 -> if (result) {
                Toasty.success(context, R.string.success_set_ringtone, Toast.LENGTH_SHORT).show()
            } else {
                Toasty.error(context, R.string.fail_set_ringtone, Toast.LENGTH_SHORT).show()
            }
            1 -> if (result) {
                Toasty.success(context, R.string.success_set_alarm, Toast.LENGTH_SHORT).show()
            } else {
                Toasty.error(context, R.string.fail_set_alarm, Toast.LENGTH_SHORT).show()
            }
            2 -> if (result) {
                Toasty.success(context, R.string.success_set_notification, Toast.LENGTH_SHORT).show()
            } else {
                Toasty.error(context, R.string.fail_set_notification, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Hooks called on the main thread: start before the save, then onSuccess or onFailure once it
     * finishes.
     */
    interface Callback {
        fun start()
        fun onSuccess()
        fun onFailure()
    }

}
