/*
 * Names the karaoke category type codes, with several aliases for each code so callers can ask by
 * letter, by position or by meaning.
 */
package app.data.source.remote.api

/**
 * The karaoke category types. The first (type A) groups songs by movie/album, the second (type B) by
 * singer, the third (type D) by genre; a category screen titles itself album, artist or genre by
 * them, and any other type (the favourite list) lists the favourite songs.
 */
object SongConstants {
    /**
     * The codes are 1, 2 and 4; the favourite type 0 matches none of them, so SongFilter finds no
     * category for it.
     */
    @JvmStatic fun typeA(): Int = 1
    @JvmStatic fun typeB(): Int = 2
    @JvmStatic fun typeD(): Int = 4
    @JvmStatic fun typeFirst(): Int = typeA()
    @JvmStatic fun typeSecond(): Int = typeB()
    @JvmStatic fun typeThird(): Int = typeD()
    @JvmStatic fun albumType(): Int = typeA()
    @JvmStatic fun artistType(): Int = typeB()
    @JvmStatic fun genreType(): Int = typeD()
    /** The type of the favourite karaoke list: none of the category types. */
    @JvmStatic fun favoriteType(): Int = 0
    /** The action key that opens the favourite karaoke list. */
    @JvmStatic fun favoriteKaraokeKey(): String = "favorite_karaoke"
}
