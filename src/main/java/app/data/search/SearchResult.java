/*
 * Carries the three result lists of one query together, keeping each list exactly as it was
 * passed, without copying.
 */
package app.data.search;

import com.altevo.freeofflinemusic.data.model.Album;
import com.altevo.freeofflinemusic.data.model.Artist;
import com.altevo.freeofflinemusic.data.model.Song;

import java.util.List;

/** The device-library songs, albums and artists matching a search query. */
public class SearchResult {
    private final List<Song> songs;
    private final List<Album> albums;
    private final List<Artist> artists;

    /**
     * Nothing here checks the lists, so any of them may be null or empty, and readers decide how
     * to show a missing section.
     */
    public SearchResult(List<Song> songs, List<Album> albums, List<Artist> artists) {
        this.songs = songs;
        this.albums = albums;
        this.artists = artists;
    }

    public List<Song> getSongs() { return songs; }
    public List<Album> getAlbums() { return albums; }
    public List<Artist> getArtists() { return artists; }
}
