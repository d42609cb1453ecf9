/*
 * Holds the app-wide state: the search settings read from a JSON config, the ignore lists, the
 * song and lyric lists and a screen size in dp. onCreate sets the download keys and headers, sets
 * up the image loader, measures the screen and creates the lists. It then calls updateConfig(null)
 * to reset the settings to empty values and starts PRDownloader last. updateConfig and
 * isSearchReady use the lists with !!, so onCreate must run before either of them is called.
 */
package com.altevo.freeofflinemusic.data.helper

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import androidx.multidex.MultiDex
import app.music.util.CommonUtils
import app.music.util.DownloadConstants
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.altevo.freeofflinemusic.data.model.SearchKeyword
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord
import com.altevo.freeofflinemusic.receiver.MessageCenterReceiver
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import ads.core.dialog.AdDialogs
import app.core.util.RandomUtil
import app.core.util.ScreenUtils
import core.app.util.KeyUtils
import vellaro.bananaone.data.model.DudeModel
import org.json.JSONObject

class App : AdDialogs() {

    var urlSearch: String? = null
        private set
    var searchNext: String? = null
        private set
    var urlSearchPlay: String? = null
        private set
    var clientId: String? = null
        private set
    var keywordIgnore: MutableList<String>? = null
        private set
    var trackIdIgnore: MutableList<String>? = null
        private set
    private var keywordSearch: MutableList<SearchKeyword>? = null
    fun getKeywordSearch(): MutableList<SearchKeyword> = keywordSearch!!
    var songList: MutableList<Song>? = null
        private set
    var downloadedSongs: MutableList<Song>? = null
        private set
    var items: MutableList<LyricWord>? = null
        private  set
    var screenSize: Int  = 360

        private  set

    /**
     * Also counts promo entries in keywordSearch. After onCreate, clientId is "", so this stays
     * false until a config with all four values arrives.
     */
    fun isSearchReady(): Boolean =
        !urlSearch.isNullOrEmpty() && !searchNext.isNullOrEmpty() && keywordSearch!!.isNotEmpty() && clientId!!.isNotEmpty()

    /**
     * A null config resets every setting to empty. A non-null config overwrites the four URL and
     * id fields and fills the lists from the JSON.
     */
    fun updateConfig(config: JSONObject?) {
        if (config != null) {
            val jKeywordSearch = config.optJSONArray("keyword_search")
            // Keywords are replaced only when the array exists and has entries. A missing or empty
            // array keeps the keywords already held.
            if (jKeywordSearch != null && jKeywordSearch.length() > 0) {
                keywordSearch!!.clear()
                for (i in 0 until jKeywordSearch.length()) {
                    val jObject = jKeywordSearch.optJSONObject(i)
                    val k = SearchKeyword()
                    k.key = jObject.optString("key")
                    k.title = jObject.optString("title")
                    k.thumb = jObject.optString("thumb")
                    keywordSearch!!.add(k)
                }
            }
            // optString returns "" for a missing key, so a config without these keys empties the
            // fields and makes isSearchReady false.
            urlSearch = config.optString("url_search")
            searchNext = config.optString("search_next")
            urlSearchPlay = config.optString("url_search_play")
            clientId = config.optString("client_id")
            val jKeywordIgnore = config.optJSONArray("keyword_ignore")
            // Ignore entries are appended without clearing, so calling this again with the same
            // config repeats each entry. Only a null config empties these lists.
            if (jKeywordIgnore != null && jKeywordIgnore.length() > 0) {
                var i = 0
                while (i < jKeywordIgnore.length()) {
                    val keyword = jKeywordIgnore.optString(i)
                    keywordIgnore!!.add(keyword)
                    i++
                }
            }
            val jTrackIdIgnore = config.optJSONArray("track_id_ignore")
            if (jTrackIdIgnore != null && jTrackIdIgnore.length() > 0) {
                var i = 0
                while (i < jTrackIdIgnore.length()) {
                    val keyword = jTrackIdIgnore.optString(i)
                    trackIdIgnore!!.add(keyword)
                    i++
                }
            }
            // Inserts one random DudeModel entry per 9 keywords, near the start of each group of
            // 9. For 18 keywords, count is 2, with inserts at index 0..2 and 9..11. Earlier
            // inserts shift later keywords, so the groups are counted on the growing list. Promo
            // entries of an earlier call are removed first, so a kept keyword list does not pile them up.
            if (keywordSearch != null) {
                // Promo entries are the ones whose model is set. Ordinary keywords built above
                // never set it.
                keywordSearch!!.removeAll { it.model != null }
                if (keywordSearch!!.size >= 9) {
                    // When dudeModels is null or empty, no promo entries are added.
                    val lSearchModel: List<DudeModel>? = dudeModels
                    if (lSearchModel != null && lSearchModel.isNotEmpty()) {
                        val count = keywordSearch!!.size / 9
                        for (i in 0 until count) {
                            val model = SearchKeyword()
                            model.model = lSearchModel[RandomUtil.randomInt(0, lSearchModel.size - 1)]
                            val x = i * 9 + RandomUtil.randomInt(0, 2)
                            keywordSearch!!.add(x, model)
                        }
                    }
                }
            }
        } else {
            keywordSearch!!.clear()
            urlSearch = ""
            searchNext = ""
            urlSearchPlay = ""
            clientId = ""
            keywordIgnore!!.clear()
            trackIdIgnore!!.clear()
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in the secondary dex files can be loaded by everything
        // that follows.
        MultiDex.install(base)
    }

    override fun disableReceivers() {
        // MessageCenterReceiver is the only receiver disabled here.
        ScreenUtils.disableReceiver(this, MessageCenterReceiver::class.java)
    }



    override fun onCreate() {
        super.onCreate()
        // The download keys are set first, before the downloader or any other setup below can read
        // DownloadConstants.
        DownloadConstants.setFirstKey(KeyUtils.decode("CkxAQglOHwhCWllRXBxaVxcOSwkITAxARkMDShoMFV4MXlscWg4fC0FcWRg=".toByteArray()))
        DownloadConstants.setSecondKey(KeyUtils.decode("WBVGQ0QNHB1aTE0KXRVIAhREXlYXBloISl8WTERBCU4fCEZGWVJAHFJISAhdSAUMCRs=".toByteArray()))
        DownloadConstants.setThirdKey(KeyUtils.decode("DUMWSA4dHBdeE1tcGUBcQFhXVghRCANNFltRWEpKRhAHVhBNdUJDEh8SW11QfFJAUhZIDEgOEhcUDh0cTwtHDAoZFVdGWVwPXAhcVhlFXFFYSxcXTQQHERF1QkNKSkYMC1ApWUZTHRFYEQ==".toByteArray()))
        DownloadConstants.timeKey = "time"
        DownloadConstants.pkKey = "pk"
        // Puts in a fresh empty map and reads it back, so User-Agent is its only header.
        DownloadConstants.setHeaders(HashMap())
        val headers = DownloadConstants.getHeaders()
        headers["User-Agent"] = "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1"
        // Sets up the image loader before any screen can request an image.
        initImageLoader(this)
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        // getRealSize needs API 19. Older devices fall back to getSize, which leaves out the
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(size)
        } else {
            display.getSize(size)
        }
        // getRealSize includes system bars, so this is the full physical pixel size.
        val heightPx = size.y
        val widthPx = size.x
        // Takes the shorter side, so the value stays the same in portrait and landscape. For
        // 1080x1920 it is 1080.
        var minSide = if (heightPx > widthPx) widthPx else heightPx
        songList = ArrayList()
        downloadedSongs = ArrayList()
        items = ArrayList()
        minSide = CommonUtils.pxToDp(minSide.toFloat(), this).toInt()
        // Sets a floor of 360. A result of 320 becomes 360, while 411 stays 411.
        if(minSide < 360){
            minSide = 360
        }
        screenSize = minSide

        val lKeywordModel: MutableList<DudeModel?> = ArrayList()
        // These lists must exist before updateConfig(null), which clears them through !!.
        keywordIgnore = ArrayList()
        trackIdIgnore = ArrayList()
        val lKeywordSearch: MutableList<SearchKeyword?> = ArrayList()
        keywordSearch = ArrayList()
        updateConfig(null)

        // With the database enabled, PRDownloader keeps the state of each download in its
        // database.
        val options = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true).build()

        PRDownloader.initialize(this, options)
    }

    companion object {
        /**
         * Sets a 50 MB disk cache (52428800 bytes) with hashed file names and keeps one size per
         * image in memory. Threads run below normal priority, and LIFO order loads the newest
         * requests first.
         */
        fun initImageLoader(context: Context) {
            val config = ImageLoaderConfiguration.Builder(
                    context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(HashCodeFileNameGenerator())
                    .diskCacheSize(52428800)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()

                    .build()
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config)
        }
    }
}
