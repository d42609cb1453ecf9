/*
 * Pairs a LoadState with its payload: callers read songs for a search page and data for the config
 * text.
 */
package app.data.result;

import com.altevo.freeofflinemusic.data.model.Song;

import java.util.List;

/** A load state with what the load produced: songs (a search page) or data (the config text). */
public class LoadResult {
    private final LoadState state;
    private final List<Song> songs;
    private final Object data;

    public LoadResult(LoadState state, List<Song> songs, Object data) {
        this.state = state;
        this.songs = songs;
        this.data = data;
    }

    /**
     * For a state with no payload; both songs and data stay null, so readers of such a result must
     * handle null.
     */
    public static LoadResult of(LoadState state) {
        return new LoadResult(state, null, null);
    }

    public LoadState getState() { return state; }
    public List<Song> getSongs() { return songs; }
    public Object getData() { return data; }
}
