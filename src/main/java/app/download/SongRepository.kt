/*
 * Keeps a local song table that holds the queue, and runs song lookups, local scans and favorite
 * lookups in AsyncTasks that hand their results to listener callbacks. Queue edits either replace
 * the whole table (saveSongs, AddSongTask, AddSongsTask) or only add rows to it (InsertSongTask,
 * SaveSongsTask). The replacing paths zero id and order so that row ids follow list position.
 * AddSongTask and AddSongsTask read the current index from AppPrefs.curSong and splice the new
 * songs in after it. uploadSongCount and postRequest send network requests through Retrofit's
 * enqueue.
 */
package app.download

import android.app.Application
import android.os.AsyncTask
import app.data.dao.SongDao
import app.data.local.getFavorite
import app.data.local.removeSong
import app.data.local.scanSongs
import app.data.remote.api.ApiServiceBuilder
import app.data.remote.response.CountResponse
import app.data.remote.service.CountServiceProvider
import app.listener.DismissListener
import app.listener.db.OnCompleteListener
import app.listener.db.OnFavoriteListener
import app.listener.db.OnInsertDbListener
import app.listener.db.OnQueryListListener
import app.music.core.listener.song.OnSongListener
import app.music.util.AppPrefs
import app.music.util.Cipher
import app.music.util.CommonUtils
import app.music.util.DownloadConstants
import app.music.util.Preferences
import com.altevo.freeofflinemusic.data.helper.App
import com.altevo.freeofflinemusic.data.model.FavoriteSong
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.data.room.SongRoomDb
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

/**
 * Every public call runs its work on AsyncTask.THREAD_POOL_EXECUTOR and reports back through
 * onPostExecute on the main thread. Tasks run in parallel, so two calls made back to back have no
 * guaranteed order; only the writes to the queue's table run one at a time, in call order, on
 * AsyncTask.SERIAL_EXECUTOR, so none of them works from a list that another is still rewriting.
 */
class SongRepository(application: Application) {

    private val app: App
    private val songDao: SongDao

    /**
     * Construction throws ClassCastException if the Application is not an App. The !! throws
     * NullPointerException if SongRoomDb.getInstance returns null or has no songDao, so songDao is
     * never left unset.
     */
    init {
        this.app = application as App
        val db = SongRoomDb.getInstance(application)
        songDao = db?.songDao!!
    }

    fun getSongById(itemId: String, listener: OnSongListener?) {
        object : AsyncTask<String, Void, Song>() {
            /**
             * itemId is captured from the enclosing call; the vararg stays empty because
             * executeOnExecutor is called without params.
             */
            override fun doInBackground(vararg strings: String): Song? {
                return songDao.findById(itemId)
            }

            /**
             * song is null when no row matches itemId.
             */
            override fun onPostExecute(song: Song?) {
                super.onPostExecute(song)

                listener?.onResult(song)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun loadLocalSongs(listener: OnQueryListListener?) {
        object : AsyncTask<String, Void, List<Song>>() {
            override fun doInBackground(vararg strings: String): List<Song> {
                // The list comes from scanSongs(app), and songDao is not touched, so the queue
                // table plays no part in this result.
                return scanSongs(app)
            }

            override fun onPostExecute(songs: List<Song>) {
                super.onPostExecute(songs)

                listener?.onResult(songs)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun saveSongs(songList: List<Song>, listener: DismissListener?) {
        object : AsyncTask<String, Void, Void>() {
            override fun doInBackground(vararg strings: String): Void? {
                // Clearing first makes the table hold exactly songList afterwards, and an empty
                // songList leaves it empty. The loop changes the caller's own Song objects on the
                // background thread, so the caller sees id and order zeroed afterwards.
                songDao.deleteAll()
                for (song in songList) {
                    song.order = 0
                    // Fresh row ids in list order: the queue is read back in row-id order.
                    song.id = 0
                }
                songDao.insertAll(songList)
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)

                listener?.onDismiss()
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    /**
     * Removes one row by itemId. It runs on SERIAL_EXECUTOR, so it is ordered with the queue
     * rewrites, and it passes true to the listener whenever doInBackground returns.
     */
    fun deleteSong(itemId: String, listener: OnCompleteListener?) {
        object : AsyncTask<String, Void, Void>() {
            override fun doInBackground(vararg strings: String): Void? {
                songDao.deleteById(itemId)
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)

                listener?.onComplete(true)
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    /**
     * removeFavorite and removeSongFromDb both delegate to removeSong overloads, one keyed by
     * itemId and one by Song. They run on the thread pool rather than serially and report true
     * once removeSong returns.
     */
    fun removeFavorite(itemId: String, listener: OnCompleteListener?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                removeSong(app, itemId)
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)

                listener?.onComplete(true)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun removeSongFromDb(song: Song, listener: OnCompleteListener?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                removeSong(app, song)
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)

                listener?.onComplete(true)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * insertSongAsync adds a single row without clearing the table. insertSong instead rewrites
     * the whole table with the song placed after the current one. Both go through SERIAL_EXECUTOR.
     */
    fun insertSongAsync(song: Song, listener: OnInsertDbListener?) {
        InsertSongTask(songDao, listener).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, song)
    }

    /**
     * Likewise, insertSongsAsync splices the list in after the current song and rewrites the
     * table, whereas insertSongs only inserts the given rows.
     */
    fun insertSongsAsync(songs: List<Song>, onInsertDbListener: OnInsertDbListener) {
        AddSongsTask(songDao, onInsertDbListener).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, songs)
    }

    fun getFavoriteSong(id: String, listener: OnFavoriteListener?) {
        object : AsyncTask<Void, Void, FavoriteSong>() {
            override fun doInBackground(vararg voids: Void): FavoriteSong? {
                return getFavorite(app, id)
            }

            override fun onPostExecute(song: FavoriteSong?) {
                super.onPostExecute(song)

                listener?.onResult(song)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun getAllSongs(onQueryListListener: OnQueryListListener) {
        object : AsyncTask<String, Void, List<Song>>() {
            override fun doInBackground(vararg strings: String): List<Song> {
                return songDao.all
            }

            override fun onPostExecute(songs: List<Song>) {
                super.onPostExecute(songs)

                onQueryListListener?.onResult(songs)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun insertSongs(songs: List<Song>, onInsertDbListener: OnInsertDbListener) {
        SaveSongsTask(songDao, onInsertDbListener).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, songs)
    }

    fun insertSong(song: Song, listener: OnInsertDbListener?) {
        AddSongTask(songDao, listener).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, song)
    }

    /**
     * Uses the counter name "play_count" when isPlayCount is true and "love_count" otherwise. If
     * buildPushParam fails, params is null and is still passed to count().
     */
    fun uploadSongCount(isPlayCount: Boolean, itemId: String) {
        var params: String? = null
        if (isPlayCount) {
            params = buildPushParam("play_count", itemId)
        } else {
            params = buildPushParam("love_count", itemId)
        }
        // The third argument is the MD5 of the current time in whole seconds, written as a decimal
        // string: for Date().time of 12345678 ms, the hash is taken of "12345". Each !! throws
        // NullPointerException if the provider, its service or the built call is null.
        val call = CountServiceProvider.getInstance()!!
                .service!!
                .count(
                        DownloadConstants.appKey,
                        params,
                        CommonUtils.md5("" + Date().time / 1000))!!
        call.enqueue(object : Callback<CountResponse> {
            override fun onResponse(call: Call<CountResponse>, response: Response<CountResponse>) {

            }

            override fun onFailure(call: Call<CountResponse>, t: Throwable) {

            }
        })
    }

    /**
     * Reads the stored param string under "push_count" for this type and itemId, then encodes it
     * with Cipher. Any exception from either step is printed and becomes a null return.
     */
    private fun buildPushParam(type: String, itemId: String): String? {
        try {
            val paramsStr = Preferences.readPushParam(app, "push_count", type, itemId)

            return Cipher.encode(paramsStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }


    /**
     * params is used both to build the service and as the argument of request. The !! calls throw
     * if build or request returns null, and the outcome goes to the caller's callback.
     */
    fun postRequest(params: String, callback: Callback<Any>) {
        val call = ApiServiceBuilder(params)
                .build()!!
                .request(params)!!
        call.enqueue(callback)
    }

    private inner class InsertSongTask constructor(private val songDao: SongDao,
                                                   private val listener: OnInsertDbListener?) : AsyncTask<Song, Void, Long>() {

        /**
         * Only the first Song in the vararg is inserted, and insertSongAsync always passes exactly
         * one. The Long from songDao.insert is handed to onPostExecute.
         */
        override fun doInBackground(vararg mediaMetaData: Song): Long? {
            return songDao.insert(mediaMetaData[0])
        }

        override fun onPostExecute(aLong: Long) {
            onSongInserted(aLong)
        }

        /**
         * The listener is notified without the returned row id, which goes only to
         * super.onPostExecute.
         */
        protected fun onSongInserted(aLong: Long) {
            listener?.onInserted()
            super.onPostExecute(aLong)
        }
    }

    private inner class AddSongTask constructor(private val songDao: SongDao,
                                                private val listener: OnInsertDbListener?) : AsyncTask<Song, Void, Void>() {

        override fun doInBackground(vararg mediaMetaData: Song): Void? {
            // The whole table is read here, inside the serial task, so it reflects every rewrite
            // queued before this one.
            val newSongs = songDao.all
            val appPrefs = AppPrefs.getInstance(app)
            // The !! throws if AppPrefs.getInstance returns null. With 5 rows and curSong 2, the
            // test 2 < 4 passes and the song goes in at index 3. With curSong 4 the test fails and
            // the song is appended at index 5, the same place index + 1 would give.
            val index = appPrefs!!.curSong
            // Place the new song right after the one currently playing
            if (index < newSongs.size - 1) {
                newSongs.add(index + 1, mediaMetaData[0])
            } else {
                newSongs.add(mediaMetaData[0])
            }
            // As in saveSongs, zeroing id lets insertAll assign fresh row ids in the new list
            // order. Here that covers both the old rows and the new one.
            for (song in newSongs) {
                song.order = 0
                song.id = 0
            }
            // The table is rewritten here, in this task, so the next queued rewrite reads it with
            // this song. The listener is called once, after the rewrite.
            songDao.deleteAll()
            songDao.insertAll(newSongs)
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            listener?.onInserted()
        }
    }

    private inner class AddSongsTask(private val songDao: SongDao, private val listener: OnInsertDbListener?) : AsyncTask<List<Song>, Void, Void>() {

        override fun doInBackground(vararg tracks: List<Song>): Void? {
            // tracks[0] is the whole list passed by insertSongsAsync, and addAll keeps its
            // internal order. With 5 rows, curSong 1 and two new songs, the new songs take indexes
            // 2 and 3, and the former rows 2 to 4 move to 4 to 6.
            val newSongs = songDao.all
            val appPrefs = AppPrefs.getInstance(app)
            val index = appPrefs!!.curSong
            // Place the new songs right after the one currently playing
            if (index < newSongs.size - 1) {
                newSongs.addAll(index + 1, tracks[0])
            } else {
                newSongs.addAll(tracks[0])
            }
            // The same zeroing as in AddSongTask is applied to the old rows and all the added
            // ones, so the rewritten table gets ids in spliced order.
            for (song in newSongs) {
                song.order = 0
                song.id = 0
            }
            // As in AddSongTask, the table is rewritten in this task, and then the listener is
            // notified.
            songDao.deleteAll()
            songDao.insertAll(newSongs)
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            listener?.onInserted()
        }

    }

    /**
     * Unlike saveSongs, this neither clears the table nor zeroes id or order, so tracks[0] is
     * inserted with whatever ids its songs carry. What happens when one clashes with an existing
     * id depends on SongDao.insertAll.
     */
    private inner class SaveSongsTask constructor(private val songDao: SongDao,
                                                  private val listener: OnInsertDbListener?) : AsyncTask<List<Song>, Void, Void>() {

        override fun doInBackground(vararg tracks: List<Song>): Void? {
            songDao.insertAll(tracks[0])
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // The listener is called before super.onPostExecute, as in InsertSongTask, and
            // receives no information about the inserted rows.
            listener?.onInserted()
            super.onPostExecute(aVoid)
        }

    }
}
