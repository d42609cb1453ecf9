/*
 * Single-song callback whose two default methods let an implementer override either name.
 */
package app.music.core.listener.song;

import com.altevo.freeofflinemusic.data.model.Song;

/**
 * Receives one song, or null when none matched. Callers implement it under either name:
 * onResult (the repository calls it) hands on to onSongLoaded.
 */
public interface OnSongListener {
    default void onResult(Song song) {
        onSongLoaded(song);
    }

    /**
     * Empty by default, so an implementer that overrides neither method ignores every result.
     */
    default void onSongLoaded(Song song) {
    }
}
