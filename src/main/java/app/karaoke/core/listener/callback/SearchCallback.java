/*
 * Delivers one page of karaoke search results.
 */
package app.karaoke.core.listener.callback;

import com.altevo.freeofflinemusic.data.model.lyrics.LyricsPage;

public interface SearchCallback {
    void onSearchResult(LyricsPage page);
}
