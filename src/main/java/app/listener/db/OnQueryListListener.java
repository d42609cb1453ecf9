/*
 * Single-method callback that passes a query's result list to the caller.
 */
package app.listener.db;

import com.altevo.freeofflinemusic.data.model.Song;

import java.util.List;

/** Receives the songs a query found. */
public interface OnQueryListListener {
    void onResult(List<Song> songs);
}
