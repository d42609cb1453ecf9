/*
 * Loads karaoke songs, categories, search results and lyric details off the main thread, and hands
 * each result to a caller-supplied callback. Song lists come either from the Room DAOs or from
 * filtering the in-memory app.items list with SongFilter. Each public method starts one AsyncTask
 * on the shared thread pool, so several requests may run at once and finish in any order. Song
 * detail takes two steps: loadSongDetail reads the song and its MIDI record, then runDetailTask
 * parses the lyrics in a second task. Every callback fires from onPostExecute, which runs on the
 * main thread.
 */
package app.download

import android.annotation.SuppressLint
import android.app.Application
import android.os.AsyncTask
import app.karaoke.core.data.search.filter.SongFilter
import app.listener.DismissListener
import app.karaoke.core.listener.callback.CategoryCallback
import app.karaoke.core.listener.callback.DetailCallback
import app.karaoke.core.listener.callback.SearchCallback
import app.karaoke.core.listener.callback.SongListCallback
import app.data.dao.KeyValueDao
import app.data.dao.MediaDao
import app.data.source.remote.api.SongConstants
import app.music.util.CommonUtils
import com.altevo.freeofflinemusic.data.helper.App
import com.altevo.freeofflinemusic.data.model.lyrics.CategoryModel
import com.altevo.freeofflinemusic.data.model.lyrics.LyricLine
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord
import com.altevo.freeofflinemusic.data.model.lyrics.LyricsPage
import com.altevo.freeofflinemusic.data.model.entity.MidiTimeLine
import com.altevo.freeofflinemusic.data.room.KaraokeRoomDb
import app.core.util.RandomUtil

/**
 * Holds no per-request state beyond the two DAOs and the App reference, so one instance can serve
 * many overlapping requests.
 */
class SongLoader(application: Application) {

    /**
     * The cast throws ClassCastException unless the Application passed in is an App; that App
     * supplies the items and dudeModels lists read below.
     */
    private val app = application as App
    private val songDao: MediaDao
    private val midiDao: KeyValueDao

    init {
        val db = KaraokeRoomDb.getInstance(application)
        // The !! assertions fail at construction if the database or either DAO is null, so later
        // tasks can use the DAOs without null checks.
        songDao = db!!.mediaDao()!!
        midiDao = db.keyValueDao()!!
    }

    @SuppressLint("StaticFieldLeak")
    fun loadAllSongs(callback: SongListCallback?) {
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<String, Void, List<LyricWord>>() {
            override fun doInBackground(vararg voids: String): List<LyricWord> {
                return songDao.allSongs
            }

            override fun onPostExecute(mediaMetaDatas: List<LyricWord>) {
                super.onPostExecute(mediaMetaDatas)
                callback?.onSongsLoaded(mediaMetaDatas)
            }
        }
        // THREAD_POOL_EXECUTOR runs tasks in parallel, unlike the default serial executor, so
        // results from separate calls can arrive out of order.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @SuppressLint("StaticFieldLeak")
    fun searchSongs(type: Int, keyword: String?, callback: SongListCallback?) {
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<String, Void, List<LyricWord>>() {
            override fun doInBackground(vararg voids: String): List<LyricWord> {
                // Types A, B and D filter the in-memory app.items by keyword, so keyword must be
                // non-null for them. Any other type ignores keyword and returns the favourite
                // songs from the database, by title.
                return if (type == SongConstants.typeA() || type == SongConstants.typeB() || type == SongConstants.typeD()) SongFilter.filterSongs(app.items, keyword!!, type) else songDao.approvedMidis
            }

            override fun onPostExecute(mediaMetaDatas: List<LyricWord>) {
                super.onPostExecute(mediaMetaDatas)
                callback?.onSongsLoaded(mediaMetaDatas)
            }
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @SuppressLint("StaticFieldLeak")
    fun loadHomeList(type: Int, callback: CategoryCallback?) {
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<String, Void, List<CategoryModel>>() {
            override fun doInBackground(vararg voids: String): List<CategoryModel> {
                val result = ArrayList<CategoryModel>()
                // A type outside A, B and D falls back to the type A filter. The !! throws inside
                // the background thread if app.items has not been set.
                val songMetaDatas = if (type == SongConstants.typeA()) {
                    SongFilter.filterTypeA(app.items!!)
                } else if (type == SongConstants.typeB()) {
                    SongFilter.filterTypeB(app.items!!)
                } else if (type == SongConstants.typeD()) {
                    SongFilter.filterTypeD(app.items!!)
                } else {
                    SongFilter.filterTypeA(app.items!!)
                }
                result.addAll(songMetaDatas)
                // insert one DudeModel entry at a random spot within each block of nine
                if (result.size >= 9) {
                    val dudeModels = app.dudeModels
                    if (dudeModels != null && !dudeModels.isEmpty()) {
                        // Example: 20 filtered entries give 20 / 9 = 2 inserts, and lists shorter
                        // than nine get none. The list grows with each insert, so the second
                        // target index 9 + offset is counted after the first insert has shifted
                        // everything by one.
                        val count = result.size / 9
                        for (i in 0 until count) {
                            val model = CategoryModel()
                            // The index is limited by dudeModels.size - 1, so each inserted entry
                            // uses one of the existing DudeModels and the same one can repeat.
                            val index = RandomUtil.randomInt(0, dudeModels.size - 1)
                            model.dudeModel = dudeModels[index]
                            result.add(i*9 + RandomUtil.randomInt(0, 2), model)
                        }
                    }
                }
                return result
            }

            override fun onPostExecute(mediaMetaDatas: List<CategoryModel>) {
                super.onPostExecute(mediaMetaDatas)
                callback?.onCategoriesLoaded(mediaMetaDatas)
            }
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @SuppressLint("StaticFieldLeak")
    fun insertSong(song: LyricWord?, listener: DismissListener?) {
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<Void, Void, Long>() {
            override fun doInBackground(vararg voids: Void): Long {
                // A null song throws here on the worker thread. The row id that insert returns is
                // not used; the listener is only told that the insert finished.
                return songDao.insert(song!!)
            }

            override fun onPostExecute(aLong: Long) {
                super.onPostExecute(aLong)
                listener?.onDismiss()
            }
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @SuppressLint("StaticFieldLeak")
    fun loadSongDetail(id: Long?, callback: DetailCallback?) {
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<Int, Void, MidiTimeLine>() {
            override fun doInBackground(vararg ints: Int?): MidiTimeLine {
                // A null id throws here. The song and its MIDI record are both looked up by this
                // same id, and the MIDI may be missing.
                val song = songDao.getSongById(id!!)
                val midi = midiDao.getMidiById(id)
                return MidiTimeLine(song, midi)
            }

            override fun onPostExecute(songMetaData: MidiTimeLine) {
                super.onPostExecute(songMetaData)
                // This starts the second stage from the main thread, so the lyric parsing runs on
                // another pool thread and not inside this task.
                runDetailTask(songMetaData, callback)
            }
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * This can be called directly with an already built MidiTimeLine to skip the database lookup.
     */
    fun runDetailTask(midiTimeLine: MidiTimeLine?, callback: DetailCallback?) {
        val task = DetailTask(midiTimeLine, callback)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @SuppressLint("StaticFieldLeak")
    fun searchAll(keyword: String?, callback: SearchCallback?) {
        @SuppressLint("StaticFieldLeak")
        val task = object : AsyncTask<Int, Void, LyricsPage>() {
            override fun doInBackground(vararg ints: Int?): LyricsPage {
                // The three lists are all filtered from the same app.items with the same keyword:
                // one general keyword match, then type B and type A matches. They are passed to
                // LyricsPage.create in that order.
                val allSong = SongFilter.filterByKeyword(app.items, keyword!!)
                val singerName = SongFilter.matchSongs(app.items, keyword, SongConstants.typeB())
                val movie = SongFilter.matchSongs(app.items, keyword, SongConstants.typeA())
                return LyricsPage.create(allSong, singerName, movie)
            }

            override fun onPostExecute(searchResponse: LyricsPage) {
                super.onPostExecute(searchResponse)
                callback?.onSearchResult(searchResponse)
            }
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * It is a nested class rather than an inner one, so it holds no reference to SongLoader. It
     * only reads the MidiTimeLine and callback it is given.
     */
    class DetailTask internal constructor(
        private val midiTimeLine: MidiTimeLine?,
        private val callback: DetailCallback?
    ) : AsyncTask<Int, Void, LyricLine>() {

        override fun doInBackground(vararg ints: Int?): LyricLine {
            // Both branches parse the song's lyrics. The MIDI record is passed when present and
            // null otherwise, so a song without MIDI still gets parsed lyrics. midiTimeLine and
            // its song must be non-null or the task throws.
            val temp = if (midiTimeLine!!.midi != null) CommonUtils.parseLyrics(
                midiTimeLine.song!!,
                midiTimeLine.midi!!
            ) else CommonUtils.parseLyrics(midiTimeLine.song!!, null)
            // The parsed result and the original song are combined into the LyricLine that the
            // detail callback receives.
            return LyricLine.create(midiTimeLine.song!!, temp)
        }

        override fun onPostExecute(detailKaraokeResponse: LyricLine) {
            super.onPostExecute(detailKaraokeResponse)
            callback?.onDetailLoaded(detailKaraokeResponse)
        }
    }

}
