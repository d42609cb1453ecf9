/*
 * Works over a list of LyricWord already in memory. categoryOf picks the album, artist or genre
 * field for a type code. The public functions either keep the songs of one category, group all
 * songs into sorted categories, or match a keyword against titles, artists or category names. A
 * null list acts as an empty one.
 */
package app.karaoke.core.data.search.filter

import app.data.source.remote.api.SongConstants
import com.altevo.freeofflinemusic.data.model.lyrics.CategoryModel
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord
import java.util.Locale
import java.util.TreeMap

/**
 * Filters the in-memory karaoke songs. A category of type A is a movie/album, of type B a singer, of
 * type D a genre (see SongConstants); songs without that field belong to no category.
 */
object SongFilter {

    /**
     * Returns the trimmed field, or null for a blank field or an unknown type; e.g. an album of "
     * Hits " yields "Hits", and type 0 yields null for every song.
     */
    private fun categoryOf(song: LyricWord, type: Int): String? = when (type) {
        SongConstants.typeA() -> song.album
        SongConstants.typeB() -> song.artist
        SongConstants.typeD() -> song.genre
        else -> null
    }?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Lower-cases both sides in the default locale but trims only the keyword, so a blank keyword
     * matches every non-null text.
     */
    private fun contains(text: String?, keyword: String): Boolean =
        text != null && text.lowercase(Locale.getDefault()).contains(keyword.trim().lowercase(Locale.getDefault()))

    /** The songs of the category named keyword (compared ignoring case). */
    @JvmStatic
    fun filterSongs(items: List<LyricWord>?, keyword: String, type: Int): List<LyricWord> =
        items.orEmpty().filter { categoryOf(it, type)?.equals(keyword.trim(), ignoreCase = true) == true }

    /** Every category of the type with its songs, by name. */
    @JvmStatic
    fun groupBy(items: List<LyricWord>?, type: Int): Collection<CategoryModel> {
        // Case-insensitive keys merge "Rock" and "rock" into one category named by the spelling
        // met first, and the values come out sorted by name.
        val groups = TreeMap<String, CategoryModel>(String.CASE_INSENSITIVE_ORDER)
        for (song in items.orEmpty()) {
            val name = categoryOf(song, type) ?: continue
            groups.getOrPut(name) { CategoryModel(name) }.lyricWords.add(song)
        }
        return groups.values
    }

    @JvmStatic
    fun filterTypeA(items: List<LyricWord>?): Collection<CategoryModel> = groupBy(items, SongConstants.typeA())

    @JvmStatic
    fun filterTypeB(items: List<LyricWord>?): Collection<CategoryModel> = groupBy(items, SongConstants.typeB())

    @JvmStatic
    fun filterTypeD(items: List<LyricWord>?): Collection<CategoryModel> = groupBy(items, SongConstants.typeD())

    /** The songs whose title or artist contains keyword. */
    @JvmStatic
    fun filterByKeyword(items: List<LyricWord>?, keyword: String): List<LyricWord> =
        items.orEmpty().filter { contains(it.title, keyword) || contains(it.artist, keyword) }

    /** The categories of the type whose name contains keyword. */
    @JvmStatic
    fun matchSongs(items: List<LyricWord>?, keyword: String, type: Int): List<CategoryModel> =
        groupBy(items, type).filter { contains(it.title, keyword) }
}
