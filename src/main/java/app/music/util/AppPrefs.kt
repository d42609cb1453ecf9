/*
 * Wraps one private SharedPreferences file with typed getters and setters for playback state,
 * library sort orders, alarm times and category layouts. Every accessor goes through the small
 * read and save helpers at the bottom, so defaults come from them: missing strings read as empty,
 * missing ints as -1 unless a default is passed, and missing booleans as false. Sort-order getters
 * turn an empty string into a fixed column expression, and the category-order getters parse stored
 * JSON with Gson, falling back to a built-in four-category list. Writes use commit, so each setter
 * blocks until the value is written.
 */
package app.music.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.altevo.freeofflinemusic.data.model.CategoryInfo
import java.lang.reflect.Type

class AppPrefs private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("funk_pref", Context.MODE_PRIVATE)

    companion object {
        // Created on the first getInstance call and reused afterwards; the context passed on that
        // first call decides which preferences are opened, and contexts passed later are ignored.
        private var instance: AppPrefs? = null

        @JvmStatic
        fun getInstance(context: Context): AppPrefs {
            if (instance == null) {
                instance = AppPrefs(context)
            }
            return instance!!
        }
    }

    /**
     * The value is used as a sort expression; an unset or empty stored string yields the
     * track-then-title default.
     */
    val albumSongOrder: String
        get() {
            var albumSongOrder = readString("key_album_song_order_config")
            if (albumSongOrder.isEmpty()) {
                albumSongOrder = "track, title_key"
            }
            return albumSongOrder
        }

    val albumOrder: String
        get() {
            var key = readString("key_album_order_config")
            if (key.isEmpty()) {
                key = "album_key"
            }
            return key
        }

    val artistAlbumOrder: String
        get() {
            var key = readString("key_Artist_Albulm_order_config")
            if (key.isEmpty()) {
                key = "album_key"
            }
            return key
        }

    val artistOrder: String
        get() {
            var key = readString("key_Artist_order_config")
            if (key.isEmpty()) {
                key = "artist_key"
            }
            return key
        }

    /**
     * Reads -1 when no index has been saved yet, because readInt uses -1 as its default.
     */
    var curSong: Int
        get() = readInt("Key_CurSonge")
        set(index) = saveInt("Key_CurSonge", index)
    /**
     * Like the start time, time position and version, this reads -1 until a value has been saved.
     */
    fun getCurTimeAlarm(): Int =
        readInt("CUR_TIME_ALARM")

    /**
     * Builds a new list on each access holding songs, albums, artists and genres, all enabled, so
     * a caller that changes it does not alter later defaults.
     */
    val defaultCategories: ArrayList<CategoryInfo>
        get() {
            var list = ArrayList<CategoryInfo>(4)
            list.add(CategoryInfo(CategoryInfo.CategoryKind.SONGS, true))
            list.add(CategoryInfo(CategoryInfo.CategoryKind.ALBUMS, true))
            list.add(CategoryInfo(CategoryInfo.CategoryKind.ARTISTS, true))
            list.add(CategoryInfo(CategoryInfo.CategoryKind.GENRES, true))
            return list
        }

    val genreOrder: String
        get() {
            var key = readString("key_genre_order_config")
            if (key.isEmpty()) {
                key = "name"
            }
            return key
        }
    var itemId: String?
        get() = readString("Key_ItemId")
        set(itemId) = saveString("Key_ItemId", itemId)


    /**
     * Parses the stored JSON array into CategoryInfo objects; an empty value or malformed JSON,
     * which is logged, returns defaultCategories instead.
     */
    val karaokeCategoryOrder: ArrayList<CategoryInfo>
        get() {
            val json = readString("KEY_Karaoke_category_order")
            if (json != null && !json.isEmpty()) {
                val gson = Gson()
                try {
                    val type: Type = object : TypeToken<ArrayList<CategoryInfo>>() {}.type
                    return gson.fromJson<ArrayList<CategoryInfo>>(json, type)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
            return defaultCategories
        }
    /**
     * Unlike the readInt-backed values, this falls back to 0 rather than -1 when nothing is
     * stored.
     */
    var lastKaraPage: Int
        get() = readIntOrDefault("KEY_last_kara_page", 0)
        set(page) = saveInt("KEY_last_kara_page", page)
    var lastPage: Int
        get() = readIntOrDefault("KEY_last_page", 0)
        set(page) = saveInt("KEY_last_page", page)

    val libraryCategoryOrder: ArrayList<CategoryInfo>
        get() {
            val json = readString("KEY_Library_category_order")
            if (json != null && json.isNotEmpty()) {
                val gson = Gson()
                try {
                    val type: Type = object : TypeToken<ArrayList<CategoryInfo>>() {}.type
                    return gson.fromJson<ArrayList<CategoryInfo>>(json, type)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
            return defaultCategories
        }
    var locConfig: String?
        get() = readString("LocConfig")
        set(config) = saveString("LocConfig", config)

    /**
     * Reads -1 when no mode has been saved; setRepeatMode stores the value read here.
     */
    val repeatMode: Int
        get() {
            return readInt("KEY_REPEAT")
        }

    val titleOrder: String
        get() {
            var key = readString("key_order_config")
            if (key.isEmpty()) {
                key = "title_key"
            }
            return key
        }
    fun getStartTimeAlarm(): Int =
        readInt("START_TIME_ALARM")

    fun getTimePos(): Int =
        readInt("Key_TimePos")

    var version: Int
        get() = readInt("Key_Version")
        set(version) = saveInt("Key_Version", version)

    /**
     * False until setFirstRun(true) is called, since readBoolean treats a missing key as false.
     */
    fun isFirstRun(): Boolean {
        return readBoolean("ISFIRSTED")
    }

    fun isShuffle(): Boolean {
        return readBoolean("KEY_SHUFFLE")
    }

    fun setStartTimeAlarm(time: Int) {
        saveInt("START_TIME_ALARM", time)
    }

    fun setVisualizerType(type: Int) {
        saveInt("Key_VisualizerType", type)
    }

    fun setCurTimeAlarm(time: Int) {
        saveInt("CUR_TIME_ALARM", time)
    }

    fun setRepeatMode(mode: Int) {
        saveInt("KEY_REPEAT", mode)
    }

    fun setShuffle(enabled: Boolean) {
        saveBoolean("KEY_SHUFFLE", enabled)
    }

    fun setSleepTimeEnable(enabled: Boolean) {
        saveBoolean("SleepTimeEnable", enabled)
    }


    fun setFirstRun(firstRun: Boolean) {
        saveBoolean("ISFIRSTED", firstRun)
    }

    /**
     * commit writes synchronously, so the value is stored when this returns; saveString and
     * saveBoolean follow the same pattern.
     */
    fun saveInt(key: String?, `val`: Int) {
        val edit = prefs.edit()
        edit.putInt(key, `val`)
        edit.commit()
    }

    fun readIntOrDefault(key: String?, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    /**
     * Missing keys come back as the empty string, which the order getters treat as unset.
     */
    fun readString(key: String?): String {
        return prefs.getString(key, "")!!
    }

    fun saveString(key: String?, `val`: String?) {
        val edit = prefs.edit()
        edit.putString(key, `val`)
        edit.commit()
    }

    fun setTimePos(position: Int) {
        saveInt("Key_TimePos", position)
    }

    /**
     * -1 is the shared default, so callers cannot tell a stored -1 from a missing key.
     */
    fun readInt(key: String?): Int {
        return prefs.getInt(key, -1)
    }

    /**
     * A null value throws at the non-null assertion before anything is written.
     */
    fun saveBoolean(key: String?, `val`: Boolean?) {
        val edit = prefs.edit()
        edit.putBoolean(key, `val`!!)
        edit.commit()
    }

    fun readBoolean(key: String?): Boolean {
        return prefs.getBoolean(key, false)
    }

}
