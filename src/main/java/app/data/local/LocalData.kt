/*
 * Reads the device's music files through MediaScanner and keeps the favourite list in the Room
 * database. Scanning builds Song objects from a MediaStore cursor. Each favourite function fetches
 * the database singleton and makes one call on its favourite-song DAO. Removing by Song passes its
 * item id to the removal by id, so both forms delete the same entry.
 */
package app.data.local

import android.content.Context
import app.music.player.data.source.local.MediaScanner
import com.altevo.freeofflinemusic.data.model.FavoriteSong
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.data.room.SongRoomDb

// Device songs and favourite songs. Each call does its work on the calling thread (database calls
// must not run on the main thread).

/** Every music file of the device (MediaStore). */
fun scanSongs(context: Context): List<Song> =
    MediaScanner.getSongs(MediaScanner.makeSongCursor(context, null, null))

/** Removes the favourite with this item id. */
fun removeSong(context: Context, itemId: String) {
    // Deletes by item id alone; no other Song field plays a part in the match.
    SongRoomDb.getInstance(context).favoriteSongDao().deleteByItemId(itemId)
}

/** Removes the song from the favourites. */
fun removeSong(context: Context, song: Song) {
    removeSong(context, song.itemId)
}

/** The favourite with this item id, or null when the song is not a favourite. */
fun getFavorite(context: Context, id: String): FavoriteSong? =
    SongRoomDb.getInstance(context).favoriteSongDao().getByItemId(id)

/** Adds the song to the favourites (replacing an earlier entry of the same file). */
fun addFavorite(context: Context, song: Song) {
    // The stored row is a FavoriteSong built from the song, not the Song object itself.
    SongRoomDb.getInstance(context).favoriteSongDao().insert(FavoriteSong.from(song))
}

/** The favourite songs, the newest first. */
fun getFavorites(context: Context): List<FavoriteSong> =
    SongRoomDb.getInstance(context).favoriteSongDao().getAll()
