/*
 * Sets up the offline media data: it fetches a remote config, asks a count service for an
 * encrypted descriptor, and, when the descriptor's version is newer, downloads a data file, turns
 * it into a zip, extracts it, imports the Room database and loads the media rows into app.items.
 * Each background stage starts the next one from its onPostExecute, so the order is download,
 * PrepareTask, UnzipTask, LoadDatabaseTask, then loadMediaList. linkFile, password and version are
 * set by requestDownloadInfo and read by the later stages, so fetchVersionInfo must start the
 * chain. If the descriptor can't be fetched or read, or isn't newer, the stored data is used when
 * prefs.version is positive.
 */
package app.download

import android.app.Application
import android.content.Context
import android.os.AsyncTask
import android.widget.Toast
import app.callback.DownloadListener
import app.data.dao.MediaDao
import app.data.remote.config.ConfigServiceProvider
import app.data.remote.service.CountServiceProvider
import app.data.remote.response.CountResponse
import app.util.ringtone.AppDataDir
import app.music.util.AppPrefs
import app.music.util.Cipher
import app.music.util.CommonUtils
import app.music.util.DownloadConstants
import app.music.util.Preferences
import com.google.gson.Gson
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.helper.App
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord
import com.altevo.freeofflinemusic.data.room.KaraokeRoomDb
import com.downloader.Error
import com.downloader.OnCancelListener
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress
import es.dmoral.toasty.Toasty
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class OfflineDownloader(application: Application) {
    /**
     * The Application passed in must be the App subclass, or this cast throws ClassCastException.
     */
    private val app: App = application as App
    private val storage: AppDataDir = AppDataDir.getInstance(app)
    val prefs: AppPrefs = AppPrefs.getInstance(app)
    /**
     * Taken from the current instance on each use, so the database importDb replaced is read. Throws
     * if the database instance or its DAO is null.
     */
    private val dao: MediaDao get() = KaraokeRoomDb.getInstance(app)?.mediaDao()!!
    /**
     * Filled from the decrypted descriptor. downloadDataFile, PrepareTask and LoadDatabaseTask
     * read these later, so they must be set before those stages run.
     */
    private var linkFile: String? = null
    private var password: String? = null
    private var version = 0
    /**
     * Holds the last whole percent reported, so the listener hears each percent only once.
     */
    var progress = 0
    var listener: DownloadListener? = null
    private fun requestDownloadInfo() {
        // Integer division truncates milliseconds to whole seconds, e.g. 1234567 ms gives "1234";
        // its MD5 is sent with the token.
        val time = (Date().time / 1000).toString() + ""
        val timeP = CommonUtils.md5(time)
        val call = CountServiceProvider.getInstance()!!.service!!.getCountInfo(DownloadConstants.getCountUrl(), getDownloadToken(), timeP)
        call!!.enqueue(object : Callback<CountResponse?> {
            override fun onFailure(call: Call<CountResponse?>, t: Throwable) {
                handleLocalVersion()
            }

            override fun onResponse(call: Call<CountResponse?>, response: Response<CountResponse?>) {
                // A null body is handled like a network failure, falling back to the stored data.
                val res = response.body()
                if (res == null) {
                    handleLocalVersion()
                    return
                }
                try {
                    val enc = res.data
                    // A missing data field, a decrypt error or bad JSON throws into the empty
                    // catch below, which ends in handleLocalVersion.
                    val json = JSONObject(Cipher.decrypt(enc!!))
                    app.updateConfig(json.optJSONObject("search"))
                    linkFile = json.optString("link_file")
                    password = json.optString("pw")
                    version = json.optInt("ver")
                    // Downloads only when the server version is strictly newer, e.g. stored 3 and
                    // server 4. A missing "ver" reads as 0 and a missing "link_file" as an empty
                    // string; the empty link blocks the download.
                    if (prefs.version < version && !linkFile.isNullOrEmpty()) {
                        prefs.version = -1
                        downloadDataFile()
                        return
                    }
                } catch (ignored: Exception) {
                }
                handleLocalVersion()
            }
        })
    }

    /**
     * On failure the request is still sent, with a null token.
     */
    private fun getDownloadToken(): String? {
        try {
            return Preferences.getToken(app)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A positive version means an earlier import finished; 0, or the -1 left by an interrupted
     * update, counts as no usable data.
     */
    private fun handleLocalVersion() {
        if (prefs.version > 0) {
            loadMediaList()
        } else if (listener != null) {
            listener!!.onFailed()
        }
    }

    /**
     * Reached when the config request fails: with an empty cached config it gives up, otherwise it
     * goes on to the descriptor request. The !! throws if no config was ever stored.
     */
    private fun validateAndFetch() {
        if (prefs.locConfig!!.isEmpty()) {
            listener!!.onFailed()
        } else {
            requestDownloadInfo()
        }
    }

    private fun downloadDataFile() {
        // Marks the local data unusable until LoadDatabaseTask stores the new version, so a run
        // that dies midway won't load a half-replaced database.
        prefs.version = -1
        progress = 0
        // Saves to FILE_NAME.data in the app data dir, the path PrepareTask reads next.
        val task = PRDownloader.download(linkFile, storage.getDir().absolutePath, DownloadConstants.FILE_NAME + ".data").build()
        task.setOnStartOrResumeListener(StartCallbackNoop)
        task.setOnPauseListener(PauseCallbackNoop)
        task.setOnCancelListener(object : OnCancelListener { override fun onCancel() {} },)
        task.setOnProgressListener(object : OnProgressListener {
            override fun onProgress(downloadProgress: Progress) {
                // Integer percent of bytes received, e.g. 5,242,880 of 10,485,760 gives 50.
                val percent = (downloadProgress.currentBytes * 100 / downloadProgress.totalBytes).toInt()
                if (progress != percent) {
                    progress = percent
                    listener!!.showMessage("$percent%", progress, false)
                }
            }
        })
        task.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                // Unpacking runs on the thread pool; PrepareTask reports back through its
                // onPostExecute.
                PrepareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }

            override fun onError(error: Error) {
                Toasty.error(app, R.string.download_failed, Toast.LENGTH_SHORT).show()
                // Removes the partial file. prefs.version stays -1, so a later handleLocalVersion
                // reports failure rather than loading old data.
                val file = File(storage.getDir().absolutePath + File.separator + DownloadConstants.FILE_NAME + ".data")
                if (file.exists()) {
                    file.delete()
                }
                listener!!.onFailed()
            }
        })
    }

    /**
     * Entry point. The listener must be set first, since it is dereferenced with !!. The config
     * response is cached before the descriptor is requested.
     */
    fun fetchVersionInfo() {
        listener!!.showLoading()
        listener!!.showMessage(app.getString(R.string.loading), 0, true)
        val call: Call<Any?>? = ConfigServiceProvider.getInstance()!!.service!!.getConfig()
        call!!.enqueue(object : Callback<Any?> {
            override fun onFailure(call: Call<Any?>, t: Throwable) {
                validateAndFetch()
            }

            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                // Gson writes a null body as "null", which is cached as the config.
                val json = Gson().toJson(response.body())
                prefs.locConfig = json
                requestDownloadInfo()
            }
        })
    }

    /**
     * Reads all rows through the current DAO on the pool, then adds them to app.items and signals
     * success on the main thread.
     */
    fun loadMediaList() {
        object : AsyncTask<String, Void, List<LyricWord>>() {
            override fun doInBackground(vararg strings: String): List<LyricWord> {
                return dao.getAllMedia()
            }

            override fun onPostExecute(mediaMetaDatas: List<LyricWord>) {
                super.onPostExecute(mediaMetaDatas)
                app.items!!.addAll(mediaMetaDatas)
                if (listener != null) {
                    listener!!.onSuccess()
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Turns the downloaded .data file into FILE_NAME.zip with CommonUtils.encryptFile and the
     * descriptor's password. The false branch stops the chain with onFailed.
     */
    inner class PrepareTask : AsyncTask<Void?, Void?, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
            listener!!.showMessage(app.getString(R.string.unpacking), 0, true)
        }

        override fun doInBackground(vararg aVoid: Void?): Boolean {
            val dataFile = storage.getDir().absolutePath + File.separator + DownloadConstants.FILE_NAME + ".data"
            val to = File(storage.getDir().absolutePath.toString() + "/" + DownloadConstants.FILE_NAME + ".zip")
            return CommonUtils.encryptFile(dataFile, to, password!!)
        }

        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            onPrepared(aBoolean)
        }

        private fun onPrepared(isSuccess: Boolean) {
            if (isSuccess) {
                UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                listener!!.onFailed()
            }
        }
    }

    /**
     * Unpacks the zip that PrepareTask wrote, then hands off to LoadDatabaseTask only on success.
     */
    inner class UnzipTask : AsyncTask<Void?, Void?, Boolean>() {
        override fun doInBackground(vararg voids: Void?): Boolean {
            return extractZip(app)
        }

        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            onExtracted(aBoolean)
        }

        private fun onExtracted(isSuccess: Boolean) {
            if (isSuccess) {
                LoadDatabaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                listener!!.onFailed()
            }
        }
    }

    /**
     * Imports the extracted database. The new version is saved only after the import reports
     * success, so an interrupted run leaves -1.
     */
    inner class LoadDatabaseTask : AsyncTask<Void?, Void?, Boolean>() {
        override fun doInBackground(vararg voids: Void?): Boolean {
            return KaraokeRoomDb.importDb(app)
        }

        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            onLoaded(aBoolean)
        }

        private fun onLoaded(isSuccess: Boolean) {
            if (isSuccess) {
                prefs.version = version
                loadMediaList()
            } else {
                listener!!.onFailed()
            }
        }
    }

    /**
     * Extracts every entry of FILE_NAME.zip into the data dir. It returns true only after all
     * entries are written; any exception, including the SecurityException below, returns false,
     * and files written so far stay on disk.
     */
    fun extractZip(context: Context): Boolean {
        val storage = AppDataDir.getInstance(context)
        var zis: ZipInputStream? = null
        try {
            val fileName: String = storage.getDir().absolutePath.toString() + File.separator + DownloadConstants.FILE_NAME + ".zip"
            val fis = FileInputStream(fileName)
            val bis = BufferedInputStream(fis)
            zis = ZipInputStream(bis)
            var ze: ZipEntry?
            val buffer = ByteArray(8 * 1024)
            // Canonical paths resolve ".." segments, so an entry such as "../x" lands outside the
            // base dir and is rejected below.
            val baseDirPath = File(storage.getDir().absolutePath).canonicalPath
            while (zis.nextEntry.also { ze = it } != null) {
                val newFile = File(storage.getDir().absolutePath, ze!!.name)
                val newFilePath = newFile.canonicalPath
                if (newFilePath != baseDirPath && !newFilePath.startsWith(baseDirPath + File.separator)) {
                    throw SecurityException("Entry is outside of the target dir: " + ze!!.name)
                }
                // A file entry needs its parent made first, e.g. "a/b.txt" creates "a". The
                // isDirectory check keeps mkdirs returning false for an existing dir from counting
                // as a failure.
                val dirs = if (ze!!.isDirectory) newFile else newFile.parentFile
                if (!dirs.isDirectory && !dirs.mkdirs()) throw FileNotFoundException("Failed to ensure directory: " + dirs.absolutePath)
                if (ze!!.isDirectory) continue
                val fos = FileOutputStream(newFile)
                // A read or write error ends the whole call with false, below.
                try {
                    var count = zis.read(buffer)
                    while (count != -1) {
                        fos.write(buffer, 0, count)
                        count = zis.read(buffer)
                    }
                } finally {
                    fos.close()
                }
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing the zip stream closes the buffered and file streams under it.
            zis?.close()
        }
        return false
    }

}
