/*
 * Gathers the song data the screens need behind LiveData. The device library and the queue come
 * through SongRepository callbacks, favourites through LocalDataKt on the AsyncTask pool, and the
 * online search through repository.postRequest. The online search keeps totalCount and
 * nextPageToken from the last answer, so a LOADING_MORE call must follow a first-page load for the
 * same query. Repository callbacks call setValue, so they must arrive on the main thread.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.altevo.freeofflinemusic.data.helper.App;
import com.altevo.freeofflinemusic.data.model.FavoriteSong;
import com.altevo.freeofflinemusic.data.model.Song;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.data.local.LocalDataKt;
import app.data.result.LoadResult;
import app.data.result.LoadState;
import app.download.SongRepository;
import app.listener.DismissListener;
import app.listener.db.OnCompleteListener;
import app.listener.db.OnQueryListListener;
import app.music.core.listener.song.OnSongListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Songs for the screens: the device library, the favourites, the play queue, and the online search
 * of the trend tab (paged through the search service of the remote config).
 */
public class SongViewModel extends AndroidViewModel {
    private final SongRepository repository;
    private final MutableLiveData<List<Song>> songs = new MutableLiveData<>();
    private final MutableLiveData<List<Song>> songList = new MutableLiveData<>();
    private final MutableLiveData<Song> song = new MutableLiveData<>();
    private final MutableLiveData<FavoriteSong> favoriteSong = new MutableLiveData<>();
    private final MutableLiveData<LoadResult> loadResult = new MutableLiveData<>();
    /**
     * Both are overwritten by every parsed search answer and read by the next LOADING_MORE
     * request.
     */
    private int totalCount;
    private String nextPageToken;

    public SongViewModel(@NonNull Application application) {
        super(application);
        repository = new SongRepository(application);
    }

    // Device library

    public LiveData<List<Song>> getSongs() {
        return songs;
    }

    public void loadSongs() {
        repository.loadLocalSongs(songs::setValue);
    }

    // Favourites

    /** The favourite songs. */
    public LiveData<List<Song>> getSongList() {
        return songList;
    }

    /** Loads the favourites; they are one page, so every page gives the whole list. */
    @SuppressLint("StaticFieldLeak")
    public void loadSongs(int page) {
        new AsyncTask<Void, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(Void... voids) {
                return new ArrayList<Song>(LocalDataKt.getFavorites(getApplication()));
            }

            @Override
            protected void onPostExecute(List<Song> result) {
                songList.setValue(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The favourite row of the song last asked for, or null when it is no favourite. */
    public LiveData<FavoriteSong> getFavoriteSong() {
        return favoriteSong;
    }

    public void loadFavoriteSong(String itemId) {
        repository.getFavoriteSong(itemId, favoriteSong::setValue);
    }

    @SuppressLint("StaticFieldLeak")
    public void addFavorite(Song song, OnCompleteListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                LocalDataKt.addFavorite(getApplication(), song);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // After saving, the favourite row is reloaded so that getFavoriteSong observers
                // see it. The listener always gets true once doInBackground returns.
                loadFavoriteSong(song.getItemId());
                if (listener != null) {
                    listener.onComplete(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void removeFavorite(String itemId, OnCompleteListener listener) {
        repository.removeFavorite(itemId, success -> {
            // The favourite LiveData is cleared and the repository's success flag is passed on.
            favoriteSong.setValue(null);
            if (listener != null) {
                listener.onComplete(success);
            }
        });
    }

    // Play queue

    /** The queued song with this item id, also posted to getSong(). */
    public void loadSong(String itemId, OnSongListener listener) {
        repository.getSongById(itemId, new OnSongListener() {
            @Override
            public void onResult(Song result) {
                // The song is posted to getSong before the listener is called, so observers and
                // the caller see the same song.
                song.setValue(result);
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public void loadSong(String itemId) {
        loadSong(itemId, null);
    }

    public LiveData<Song> getSong() {
        return song;
    }

    public void findSong(String itemId, OnSongListener listener) {
        // Unlike loadSong, this only calls the listener and leaves getSong alone.
        repository.getSongById(itemId, listener);
    }

    /** Reports a play of the song to the count service, or with isLove a like. */
    public void updateSong(boolean isLove, long id) {
        // The flag is inverted before it reaches the repository, and the id is sent as its decimal
        // text.
        repository.uploadSongCount(!isLove, String.valueOf(id));
    }

    public void loadQueue(OnQueryListListener listener) {
        // Like deleteSong and saveSongs, this passes its listener straight through, and no
        // LiveData changes.
        repository.getAllSongs(listener);
    }

    public void deleteSong(String itemId, OnCompleteListener listener) {
        repository.deleteSong(itemId, listener);
    }

    public void saveSongs(List<Song> songs, DismissListener listener) {
        repository.saveSongs(songs, listener);
    }

    // Online search

    public int getTotalCount() {
        return totalCount;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public LiveData<LoadResult> getLoadResult() {
        return loadResult;
    }

    /**
     * Searches the online service for query: LOADING and REFRESH fetch the first page (url_search),
     * LOADING_MORE the next one (search_next with the page token). The songs arrive as SUCCESS or
     * SUCCESS_MORE, a failure as ERROR.
     */
    public void load(LoadState state, String query) {
        App app = getApplication();
        // Only LOADING_MORE picks the next-page URL and adds the page token; every other state
        // asks for the first page.
        boolean more = state == LoadState.LOADING_MORE;
        try {
            // Example: with urlSearch U, query "a b" and client id 7, the first page is
            // U?q=a+b&client_id=7, and a later LOADING_MORE with token T asks
            // searchNext?q=a+b&client_id=7&page_token=T. A null query throws here, and the outer
            // catch posts ERROR.
            String url = (more ? app.getSearchNext() : app.getUrlSearch()) + "?q=" + URLEncoder.encode(query, "UTF-8")
                    + "&client_id=" + URLEncoder.encode(String.valueOf(app.getClientId()), "UTF-8")
                    + (more ? "&page_token=" + URLEncoder.encode(String.valueOf(nextPageToken), "UTF-8") : "");
            // The state is posted only after the URL is built, so a failure above posts ERROR with
            // no loading state before it.
            loadResult.setValue(LoadResult.of(state));
            // A URL that is not http(s) has no service: the request then fails as ERROR too.
            repository.postRequest(url, new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> answer) {
                    JSONObject response;
                    try {
                        // The untyped body is re-serialized with Gson and parsed as a JSON object.
                        // A missing or non-object body throws and goes to onFailure, which posts
                        // ERROR.
                        response = new JSONObject(new Gson().toJson(answer.body()));
                    } catch (JSONException e) {
                        onFailure(call, e);
                        return;
                    }
                    // Missing fields become 0 and an empty token. These values are stored before
                    // filtering, so totalCount also counts tracks that are ignored.
                    totalCount = response.optInt("total");
                    nextPageToken = response.optString("next_page_token");
                    List<Song> result = new ArrayList<>();
                    JSONArray items = response.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        String id = item.optString("id");
                        String title = item.optString("title");
                        if (isIgnored(app, id, title)) {
                            continue;
                        }
                        // The play URL is urlSearchPlay followed by the track id.
                        result.add(new Song(0, title, 0, 0, item.optLong("duration"), app.getUrlSearchPlay() + id, 0, 0,
                                item.optString("album"), 0, item.optString("artist"), id, item.optString("thumb"), 0, 0,
                                false, true, ""));
                    }
                    // SUCCESS marks a first page and SUCCESS_MORE a next page. A page whose items
                    // are all ignored or absent still posts an empty list as a success.
                    loadResult.setValue(new LoadResult(more ? LoadState.SUCCESS_MORE : LoadState.SUCCESS, result, null));
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    loadResult.setValue(LoadResult.of(LoadState.ERROR));
                }
            });
        } catch (Exception e) {
            loadResult.setValue(LoadResult.of(LoadState.ERROR));
        }
    }

    /** Tracks the config tells to leave out: by id, or by a keyword in the title. */
    private static boolean isIgnored(App app, String id, String title) {
        // Ids are matched exactly against the ignore list.
        if (app.getTrackIdIgnore() != null && app.getTrackIdIgnore().contains(id)) {
            return true;
        }
        if (app.getKeywordIgnore() != null) {
            for (String keyword : app.getKeywordIgnore()) {
                // This is a substring match that ignores case, in the default locale. Empty
                // keywords are skipped, since an empty string is contained in every title.
                // Example: the keyword "Live" drops "my live set".
                if (!keyword.isEmpty() && title.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}
