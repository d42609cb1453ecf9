/*
 * Gathers stateless helpers used across the music app: number, byte, date and duration formatting,
 * case-insensitive match extraction, runtime permission checks, screen and density conversions,
 * and hashing. It also registers audio files with MediaStore and makes them the system ringtone,
 * alarm or notification sound, and XORs a file into a copy. parseLyrics turns a lyric record and
 * optional timestamp map into display lines. Every function works only on its arguments and the
 * system services it calls, so calls can come in any order; only saveRingtone calls another
 * member, setAsRingtone, after its insert succeeds.
 */
package app.music.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.media.RingtoneManager
import android.media.audiofx.AudioEffect
import android.os.Build
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.core.util.ScreenUtils

import com.altevo.freeofflinemusic.data.model.lyrics.KeyValue
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.altevo.freeofflinemusic.ui.widget.lyrics.model.LyricLine
import com.karaoke.sing.karaoke.lite.free.R

import vellaro.bananaone.data.model.DudeModel

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Random

/**
 * Static utilities class
 */

object CommonUtils {
    @JvmStatic
    fun formatCount(noComments: Long): String? {
        if (noComments < 1000) return "" + noComments
        val exp = (Math.log(noComments.toDouble()) / Math.log(1000.0)).toInt()
        return String.format("%d%s", (noComments / Math.pow(1000.0, exp.toDouble())).toInt(),
            ("" + "KMB"[exp - 1])
        )
    }

    @JvmStatic
    fun formatBytes(noBytes: Long): String? {
        if (noBytes < 1024) return "" + noBytes
        val exp = (Math.log(noBytes.toDouble()) / Math.log(1024.0)).toInt()
        return String.format("%d%sb", (noBytes / Math.pow(1024.0, exp.toDouble())).toInt(),
            ("" + "KMG"[exp - 1])
        )
    }

    fun formatDate(millis: Long): String? {
        // The pattern yields a dash-separated timestamp such as 2000-01-31-13-05-09, formatted in
        // the default time zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
        return simpleDateFormat.format(millis)
    }

    @JvmStatic
    fun extractMatch(suggestion: String?, query: String?): String? {
        if(query != null && query != "" && suggestion != null && suggestion != "") {
            val queryLower = query.lowercase()
            var startIdx = -1
            if (suggestion!=null && suggestion.lowercase().contains(queryLower)) {
                startIdx = suggestion.lowercase().indexOf(queryLower)
            }
            return if(startIdx != -1 && suggestion != null && query != null) suggestion.substring(startIdx, startIdx + query.length) else null
        }
        return null
    }

    /**
     * Checks if all permissions are granted
     *
     * @param context
     * @param permissions
     * @return True if all permissions are granted
     */
    @JvmStatic
    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        val sdkVer = Build.VERSION.SDK_INT
        val sdkOk = sdkVer >= Build.VERSION_CODES.M
        // Below Android M, permissions are granted at install time, so the check passes; a null
        // context also passes.
        if (!sdkOk || context == null) return true
        for (permission in permissions) {
            // Returns false at the first permission not granted, so every permission must be held
            // for true.
            if (ContextCompat.checkSelfPermission(context, permission!!)
                !=PackageManager.PERMISSION_GRANTED)
                    return false
        }
        return true
    }

    /**
     * Checks if permission rationale is to be shown
     * @param context
     * @param permissions
     * @return True if no permissions need to show rationale
     */
    @JvmStatic
    fun needsPermissionRationale(context: Context?, vararg permissions: String?): Boolean {
        val sdkOk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        // The context must be an Activity once the SDK check passes, because of the cast below.
        // The result is false as soon as any permission wants a rationale shown.
        if (!sdkOk || context == null) return true
        for (permission in permissions) {
            val activity = context as Activity
            val show = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission!!)
            if (show) return false
        }
        return true
    }

    /**
     * Launches package of given data, or uses fallback url
     *
     * @param context The context used to launch
     * @param dudeModel The media to be launched
     */
    @JvmStatic
    fun launchPackage(context: Context?, dudeModel: DudeModel) {
        val packageName = dudeModel.packageName
        // Opens the app when its package is named and installed; otherwise falls back to the
        // model's link.
        if (packageName != null && packageName.isNotEmpty() &&
            ScreenUtils.isInstalled(packageName, context)) {
            ScreenUtils.launchApp(context, packageName)
        } else {
            ScreenUtils.openUrl(context, dudeModel.getLink())
        }
    }

    fun getScreenSize(c: Context): Point {
        val windowManager = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        // Fills the point with the default display's width and height in pixels.
        display.getSize(size)
        return size
    }

    fun md5(s: String): String {
        val m: MessageDigest
        try {
            m = MessageDigest.getInstance("MD5")
            m.update(s.toByteArray())
            val digest = m.digest()
            // Each digest byte is masked with 0xFF to read it as unsigned, then left-padded to two
            // hex digits. Byte 0x0A gives "a", which becomes "0a", so the 16-byte digest always
            // yields 32 lowercase characters.
            return buildString {
                for (i in digest.indices) {
                    val hex: String = Integer.toHexString(digest[i].toInt() and 0xFF)
                    var pre = ""
                    for (j in 0 until 2 - hex.length) {
                        pre += "0"
                    }
                    append(pre + hex)
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when MD5 is unavailable; callers then get an empty string.
        return ""
    }

    fun pxToDp(mpx: Float, context: Context) : Float{
        // Divides by the density scale, densityDpi over 160. On a 480 dpi screen the scale is 3,
        // so 90 px becomes 30 dp.
        return mpx / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    @JvmStatic
    fun formatDuration(duration: Long, progress: Long): String? {
        val hours = duration / 3600
        val hh = progress / 3600
        val mm = progress % 3600 / 60
        val ss = progress % 3600 % 60
        return if (hh <= 0 && hours <= 0) {
            String.format("%02d:%02d", mm, ss)
        } else {
            String.format("%02d:%02d:%02d", hh, mm, ss)
        }
    }


    /**
     * Close the keyboard
     *
     * @param context  The application context
     * @param searchView  The view to act as reference for keyboard
     */
    @JvmStatic
    fun hideKeyboard(context: Context, searchView: SearchView) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is dismissed for whatever window holds the search view, so the view must be
        // attached.
        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    fun randomInt(min: Int, max: Int): Int {
        val random = Random()
        // Both bounds are inclusive: min 3 and max 5 draw nextInt(3), which is 0 to 2, and shift
        // it to 3 to 5.
        return random.nextInt(max - min + 1) + min
    }

    @JvmStatic
    fun saveRingtone(title: String?, artist: String?, album: String?, context: Context,
                     ringtoneFile: File, kind: Int, setAsRingtone: Boolean): Boolean {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.Audio.Media.IS_RINGTONE, kind == 0)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, kind == 2)
        values.put(MediaStore.Audio.Media.IS_ALARM, kind == 1)
        values.put(MediaStore.Audio.Media.IS_MUSIC, true)
        values.put(MediaStore.MediaColumns.ARTIST,
            if (artist != null) artist else context.getString(R.string.app_name))
        values.put(MediaStore.Audio.Media.ALBUM,
            if (album == null) context.getString(R.string.app_name) else album)
        val uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.absolutePath)!!
        // Removes any row already pointing at this path so the insert below leaves one row per
        // file.
        context.contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?",
                arrayOf(ringtoneFile.absolutePath))
        // A null insert result means no row was created; the method then stops with false before
        // notifying or setting a default.
        val newUri = context.contentResolver.insert(uri, values) ?: return false
        try {
            context.contentResolver.notifyChange(newUri, null)
        } catch (e: Exception) {
        }
        // The default sound is set only after the row exists, since setAsRingtone looks the row up
        // by path.
        if (setAsRingtone) {
            setAsRingtone(context, ringtoneFile, kind)
        }
        return true
    }

    @JvmStatic
    fun setAsRingtone(context: Context, ringtoneFile: File, kind: Int): Boolean {
        val collection = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.absolutePath)!!
        // The default sound is the file's own row, not the whole collection.
        var uri = collection
        // When no row matches the path, the URI stays on the whole collection.
        context.contentResolver.query(collection, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=?",
            arrayOf(ringtoneFile.absolutePath), null)?.use { if (it.moveToFirst()) uri = ContentUris.withAppendedId(collection, it.getLong(0)) }
        // Any kind other than 0 or 1 is treated as a notification sound. The method returns true
        // without checking the outcome.
        if (kind == 0) { // ringtone
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri)
        } else if (kind == 1) { // alarm
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri)
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri)
        }
        return true
    }

    @JvmStatic
    fun addRingtoneToMediaStore(title: String?, context: Context, ringtoneFile: File): Boolean {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
        values.put(MediaStore.Audio.Media.IS_ALARM, false)
        values.put(MediaStore.Audio.Media.IS_MUSIC, true)
        values.put(MediaStore.MediaColumns.ARTIST,
            context.getString(R.string.app_name))
        values.put(MediaStore.Audio.Media.ALBUM,
            context.getString(R.string.app_name))
        val uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.absolutePath)!!
        // Deletes an earlier row for the same path before inserting, so repeated calls do not
        // stack rows.
        context.contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?",
                arrayOf(ringtoneFile.absolutePath))
        val newUri = context.contentResolver.insert(uri, values)
        // Failures while notifying observers are ignored and the method still returns true.
        try {
            context.contentResolver.notifyChange(newUri!!, null)
        } catch (e: Exception) {
        }
        return true
    }

    fun encryptFile(
        path: String,
        file: File?,
        keycode : String
    ): Boolean {
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        try {
            fis = FileInputStream(path)
            fos = FileOutputStream(file)
            val buffer = ByteArray(1024)
            val encryptedBuffer = ByteArray(1024)
            val key = keycode.toByteArray()
            var i = fis.read(buffer)
            while (i > 0) {
                // XOR every byte of the block with the repeating key
                var j = 0
                while (j < buffer.size) {
                    encryptedBuffer[j] = (buffer[j].toInt() xor key[j % key.size].toInt()).toByte()
                    j++
                }
                // Only the i bytes actually read are written, so a short final block does not pad
                // the output.
                fos.write(encryptedBuffer, 0, i)
                i = fis.read(buffer)
            }
            fis.close()
            fos.close()
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closes what a failed step left open; closing again after the closes above does nothing.
            fis?.close()
            fos?.close()
        }
        return false
    }

    fun getTimeOffset(context: Context) : Long {
        // Subtracts the offset returned by TimeFormatter for argument 3 from the current
        // wall-clock milliseconds.
        return System.currentTimeMillis() - (TimeFormatter().getOffset(3))
    }

    @JvmStatic
    fun openEqualizer(activity: MusicBaseActivity, id: Int) {
        // ERROR_BAD_VALUE marks a missing audio session, so a toast is shown instead of the panel.
        if (id == AudioEffect.ERROR_BAD_VALUE) Toast.makeText(activity, activity.resources.getString(R.string.no_audio_ID), Toast.LENGTH_LONG).show() else {
            try {
                // Opens the system effect panel for the given session and labels the content as
                // music. The ActivityNotFoundException catch covers devices with no equalizer app.
                var i = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, id)
                i.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC)
                activity.startActivityForResult(i, 0)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, activity.resources.getString(R.string.no_equalizer), Toast.LENGTH_SHORT).show()
            }
        }
    }

    @JvmStatic
    fun parseLyrics(midi: LyricWord, timeStamp: KeyValue?) : MutableList<LyricLine>? {
        var lyricLines = mutableListOf<LyricLine>()
        var lyricLine = LyricLine()
        lyricLine.setText(midi.getTitle() + "\n" + midi.getArtist() + "\n....................")
        lyricLines.add(lyricLine)
        val lines = midi.getLyrics().split("\\r\\n\\r\\n")
        if (!lines.isEmpty()) {
            for (i in lines.indices) {
                val ls = lines[i].split("\\r\\n")
                if (!ls.isEmpty()) {
                    for (j in ls.indices) {
                        lyricLine= LyricLine()
                        lyricLine.setText(ls[j])
                        lyricLines.add(lyricLine)
                    }
                    if (i != lines.size -1) {
                        lyricLine = LyricLine()
                        lyricLine.setText("...")
                        lyricLines.add(lyricLine)
                    }
                } else {
                    lyricLine = LyricLine()
                    lyricLine.setText(lines[i])
                    lyricLines.add(lyricLine)
                }

            }
        } else {
            val ls = midi.getLyrics().split("\\r\\n")
            if (!ls.isEmpty()) {
                for (i in ls.indices) {
                    lyricLine = LyricLine()
                    lyricLine.setText(ls[i])
                    lyricLines.add(lyricLine)
                }
            } else {
                lyricLine = LyricLine()
                lyricLine.setText(midi.getLyrics())
                lyricLines.add(lyricLine)
            }
        }
        // The value reads "time=line,time=line", where line indexes the list built above, header
        // and separators included. "1200=1,3400=2" sets 1200 on index 1 and 3400 on index 2.
        if (timeStamp != null) {
            if (!timeStamp!!.getValue().isEmpty()) {
                var timeAndLinesList = timeStamp!!.getValue().split(",")
                if (!timeAndLinesList.isEmpty()) {
                    var endTimeAndLine = timeAndLinesList[timeAndLinesList.size -1].split("=")
                    for (lineAndTime in timeAndLinesList) {
                        var timeAndLine = lineAndTime.split("=") //[0] time, [1] line number
                        // A pair that is not two integers joined by "=" throws out of the method
                        // rather than being skipped.
                        var time = timeAndLine[0].toInt()
                        var line = timeAndLine[1].toInt()
                        // Index 0, the header, and indices past the end are ignored, so they never
                        // receive a time.
                        if (line < lyricLines.size && line > 0) {
                            lyricLines[line].time = time
                        }
                    }
                }
            }
        }
        return lyricLines

    }
}
