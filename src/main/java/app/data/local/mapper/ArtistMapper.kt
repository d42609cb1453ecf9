/*
 * Turns a flat song list into artists, keyed by artist id and kept in the order each id first
 * appears; a null list gives an empty result.
 */
package app.data.local.mapper

import com.altevo.freeofflinemusic.data.model.Artist
import com.altevo.freeofflinemusic.data.model.Song

/**
 * Groups device songs into artists.
 */
object ArtistMapper {
    /** One Artist per artist id, in the order the songs first name them, each with its songs. */
    @JvmStatic
    fun toArtists(songs: List<Song>?): List<Artist> {
        val artists = LinkedHashMap<Int, Artist>()
        for (song in songs.orEmpty()) {
            // The artist's name comes from its first song; a later song with the same id but
            // another name still joins that artist unchanged.
            artists.getOrPut(song.artistId) { Artist(song.artistId, song.artistName) }.songs.add(song)
        }
        return ArrayList(artists.values)
    }
}
