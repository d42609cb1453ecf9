/*
 * Turns a flat song list into albums, keyed by album id and kept in the order each id first
 * appears; a null list gives an empty result.
 */
package app.data.local.mapper

import com.altevo.freeofflinemusic.data.model.Album
import com.altevo.freeofflinemusic.data.model.Song

/**
 * Groups device songs into albums.
 */
object AlbumMapper {
    /** One Album per album id, in the order the songs first name them, each with its songs. */
    @JvmStatic
    fun toAlbums(songs: List<Song>?): List<Album> {
        val albums = LinkedHashMap<Int, Album>()
        for (song in songs.orEmpty()) {
            // The album's name and artist id come from its first song; later songs with the same
            // album id only add themselves to it.
            albums.getOrPut(song.albumId) { Album(song.albumId, song.albumName, song.artistId) }.songs.add(song)
        }
        return ArrayList(albums.values)
    }
}
