/*
 * Single-method callback that passes the result of a favourite lookup back to its caller.
 */
package app.listener.db;

import com.altevo.freeofflinemusic.data.model.FavoriteSong;

/** Receives the favourite row of a song, or null when the song is not a favourite. */
public interface OnFavoriteListener {
    void onResult(FavoriteSong song);
}
