/*
 * Serves the device library grouped by album, artist and genre, a text search over it, and a
 * remote count request. Each library load goes through run, which does the work on the AsyncTask
 * thread pool and sets the result on the matching LiveData back on the main thread. Screens
 * observe the getters and trigger the load methods. setState drives liveData on its own: it posts
 * the state, and for LOADING or REFRESH it sends a Retrofit request whose answer becomes SUCCESS
 * or ERROR.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.altevo.freeofflinemusic.data.model.Album;
import com.altevo.freeofflinemusic.data.model.Artist;
import com.altevo.freeofflinemusic.data.model.Genre;
import com.altevo.freeofflinemusic.data.model.Song;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.data.local.LocalDataKt;
import app.data.local.mapper.AlbumMapper;
import app.data.local.mapper.ArtistMapper;
import app.data.remote.response.CountResponse;
import app.data.remote.service.CountServiceProvider;
import app.data.result.LoadResult;
import app.data.result.LoadState;
import app.data.search.SearchResult;
import app.music.player.data.source.local.MediaScanner;
import app.music.util.CommonUtils;
import app.music.util.DownloadConstants;
import app.music.util.Preferences;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The device library by album, artist and genre, its search, and the remote config the trend tab
 * shows (liveData).
 */
public class ArtistViewModel extends AndroidViewModel {
    private final MutableLiveData<Album> album = new MutableLiveData<>();
    private final MutableLiveData<Artist> artist = new MutableLiveData<>();
    private final MutableLiveData<List<Song>> genreSongs = new MutableLiveData<>();
    private final MutableLiveData<List<Genre>> genres = new MutableLiveData<>();
    private final MutableLiveData<SearchResult> searchResult = new MutableLiveData<>();
    private final MutableLiveData<LoadResult> liveData = new MutableLiveData<>();

    public ArtistViewModel(@NonNull Application application) {
        super(application);
    }

    /** Runs work off the main thread and hands its result to the LiveData. */
    @SuppressLint("StaticFieldLeak")
    private static <T> void run(Callable<T> work, MutableLiveData<T> target) {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... voids) {
                try {
                    // Any exception in the work is printed and becomes a null value, so observers
                    // get null both for "not found" and for a failure.
                    return work.call();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                // onPostExecute runs on the main thread, where setValue is allowed. Each call
                // starts its own task, so with overlapping calls the value left is that of the
                // last task to finish.
                target.setValue(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private List<Song> deviceSongs() {
        // Every load asks for the device songs anew; nothing is cached between calls.
        return LocalDataKt.scanSongs(getApplication());
    }

    public LiveData<Album> getAlbum() {
        return album;
    }

    /** The album's songs; an artistId other than -1 keeps only that artist's songs of it. */
    public void loadAlbum(int albumId, int artistId) {
        run(() -> {
            for (Album item : AlbumMapper.toAlbums(deviceSongs())) {
                if (item.getId() == albumId) {
                    // A new Album is filled, so filtering by artist leaves the mapped album
                    // untouched. Example: album 5 has songs by artists 2 and 3; loadAlbum(5, 3)
                    // posts album 5 with only artist 3's songs, and loadAlbum(5, -1) posts it with
                    // all of them. An unknown albumId posts null.
                    Album result = new Album(item.getId(), item.getTitle(), item.getArtistId());
                    for (Song song : item.getSongs()) {
                        if (artistId == -1 || song.getArtistId() == artistId) {
                            result.getSongs().add(song);
                        }
                    }
                    return result;
                }
            }
            return null;
        }, album);
    }

    public LiveData<Artist> getArtist() {
        return artist;
    }

    public void loadArtist(int artistId) {
        run(() -> {
            for (Artist item : ArtistMapper.toArtists(deviceSongs())) {
                if (item.getId() == artistId) {
                    // The first artist with this id is returned; if none is found, null is posted.
                    return item;
                }
            }
            return null;
        }, artist);
    }

    /** The artist of this name (e.g. the app's own recordings, saved under the app name). */
    public void loadArtist(String name) {
        run(() -> {
            for (Artist item : ArtistMapper.toArtists(deviceSongs())) {
                // Because the code calls name.equals, a null name throws inside the work and null
                // is posted.
                if (name.equals(item.getName())) {
                    return item;
                }
            }
            return null;
        }, artist);
    }

    public LiveData<List<Song>> getGenreSongs() {
        return genreSongs;
    }

    public void loadGenreSongs(int genreId) {
        run(() -> MediaScanner.getGenreSongs(getApplication(), genreId), genreSongs);
    }

    public LiveData<List<Genre>> getGenres() {
        return genres;
    }

    public void loadGenres() {
        run(() -> MediaScanner.getGenres(getApplication()), genres);
    }

    public LiveData<SearchResult> getSearchResult() {
        return searchResult;
    }

    /** The songs whose title, artist or album, and the albums and artists whose name, contain query. */
    public void search(String query) {
        // The key is made on the calling thread before the work starts. Example: " Rock " becomes
        // "rock" and matches the title "Rock Anthems". A null or blank query gives an empty key,
        // which matches nothing, so an empty SearchResult is posted rather than null.
        String key = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        run(() -> {
            List<Song> all = deviceSongs();
            List<Song> songs = new ArrayList<>();
            for (Song song : all) {
                if (contains(song.getTitle(), key) || contains(song.getArtistName(), key)
                        || contains(song.getAlbumName(), key)) {
                    songs.add(song);
                }
            }
            List<Album> albums = new ArrayList<>();
            // Albums and artists are grouped from the same song list as the songs, so a search
            // calls deviceSongs only once.
            for (Album item : AlbumMapper.toAlbums(all)) {
                if (contains(item.getTitle(), key)) {
                    albums.add(item);
                }
            }
            List<Artist> artists = new ArrayList<>();
            for (Artist item : ArtistMapper.toArtists(all)) {
                if (contains(item.getName(), key)) {
                    artists.add(item);
                }
            }
            return new SearchResult(songs, albums, artists);
        }, searchResult);
    }

    private static boolean contains(String text, String key) {
        // Both sides are lowercased in the default locale, so the match ignores case; a null text
        // never matches.
        return !key.isEmpty() && text != null && text.toLowerCase(Locale.getDefault()).contains(key);
    }

    /** The remote config: SUCCESS carries the count response as JSON text ("data" is encrypted). */
    public LiveData<LoadResult> getLiveData() {
        return liveData;
    }

    /** Shows the state; LOADING and REFRESH fetch the config again. */
    public void setState(LoadState state) {
        // The state is posted before any request, so observers can show it at once. The final
        // SUCCESS or ERROR comes from the callback.
        liveData.setValue(LoadResult.of(state));
        if (state != LoadState.LOADING && state != LoadState.REFRESH) {
            return;
        }
        String token = null;
        try {
            // If the token cannot be read, the error is printed and the request goes out with a
            // null token.
            token = Preferences.getToken(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The current time in whole seconds, passed through CommonUtils.md5, is sent along with
        // the token.
        String time = CommonUtils.INSTANCE.md5(String.valueOf(new Date().getTime() / 1000));
        Call<CountResponse> call = CountServiceProvider.getInstance().getService()
                .getCountInfo(DownloadConstants.getCountUrl(), token, time);
        call.enqueue(new Callback<CountResponse>() {
            @Override
            public void onResponse(Call<CountResponse> call, Response<CountResponse> response) {
                // A response without a body, such as one with a failed HTTP status, posts ERROR.
                if (response.body() == null) {
                    liveData.setValue(LoadResult.of(LoadState.ERROR));
                } else {
                    // The body is turned back into JSON text with Gson and carried as the third
                    // argument; the list argument stays null.
                    liveData.setValue(new LoadResult(LoadState.SUCCESS, null, new Gson().toJson(response.body())));
                }
            }

            @Override
            public void onFailure(Call<CountResponse> call, Throwable t) {
                liveData.setValue(LoadResult.of(LoadState.ERROR));
            }
        });
    }
}
