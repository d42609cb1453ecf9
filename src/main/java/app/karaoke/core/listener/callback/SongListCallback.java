/*
 * Delivers a loaded list of karaoke songs.
 */
package app.karaoke.core.listener.callback;

import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord;

import java.util.List;

public interface SongListCallback {
    void onSongsLoaded(List<LyricWord> songs);
}
