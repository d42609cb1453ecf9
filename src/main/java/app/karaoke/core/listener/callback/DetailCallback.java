/*
 * Delivers one song's lyric detail once it has loaded.
 */
package app.karaoke.core.listener.callback;

import com.altevo.freeofflinemusic.data.model.lyrics.LyricLine;

public interface DetailCallback {
    void onDetailLoaded(LyricLine detail);
}
