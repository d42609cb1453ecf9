/*
 * A thin layer between the karaoke screens and SongLoader. Each load method passes a LiveData's
 * setValue as the loader's callback, so the results appear on the matching getter. Because
 * setValue is used, the loader must call back on the main thread. Nothing here keeps state beyond
 * the last value of each LiveData.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.altevo.freeofflinemusic.data.model.lyrics.CategoryModel;
import com.altevo.freeofflinemusic.data.model.lyrics.LyricLine;
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord;
import com.altevo.freeofflinemusic.data.model.lyrics.LyricsPage;

import java.util.List;

import app.download.SongLoader;
import app.listener.DismissListener;

/** The karaoke catalogue for its screens: categories, song lists, search and one song's lyrics. */
public class CategoryViewModel extends AndroidViewModel {
    private final SongLoader loader;
    private final MutableLiveData<List<CategoryModel>> categories = new MutableLiveData<>();
    private final MutableLiveData<List<LyricWord>> categorySongs = new MutableLiveData<>();
    private final MutableLiveData<LyricsPage> results = new MutableLiveData<>();
    private final MutableLiveData<List<LyricWord>> midiList = new MutableLiveData<>();
    private final MutableLiveData<LyricLine> karaokeLiveData = new MutableLiveData<>();

    public CategoryViewModel(@NonNull Application application) {
        super(application);
        // One loader per ViewModel, shared by all the loads.
        loader = new SongLoader(application);
    }

    /** The categories (movies, singers or genres) of one type. */
    public LiveData<List<CategoryModel>> getCategories() {
        return categories;
    }

    public void loadCategories(int type) {
        // type selects which category list the loader returns; the value is passed on unchanged.
        loader.loadHomeList(type, categories::setValue);
    }

    /** The songs of one category, or the favourite songs for a type that is no category. */
    public LiveData<List<LyricWord>> getCategorySongs() {
        return categorySongs;
    }

    /**
     * This has the same name as loadCategories(int) but fills categorySongs instead of categories,
     * through searchSongs with the category title.
     */
    public void loadCategories(int type, String title) {
        loader.searchSongs(type, title, categorySongs::setValue);
    }

    public LiveData<LyricsPage> getResults() {
        return results;
    }

    public void setQuery(String query) {
        loader.searchAll(query, results::setValue);
    }

    public LiveData<List<LyricWord>> getMidiList() {
        return midiList;
    }

    /**
     * midiList receives the loader's full song list.
     */
    public void loadMidiList() {
        loader.loadAllSongs(midiList::setValue);
    }

    /** One song with its timed lyric lines. */
    public LiveData<LyricLine> getKaraokeLiveData() {
        return karaokeLiveData;
    }

    public void loadKaraokeData(long id) {
        loader.loadSongDetail(id, karaokeLiveData::setValue);
    }

    public void loadDetail(long id) {
        // Same as loadKaraokeData; both post to karaokeLiveData.
        loadKaraokeData(id);
    }

    /** Saves the song (e.g. its favourite flag); the loaded lyrics are not posted again. */
    public void updateMidi(LyricWord midi, DismissListener listener) {
        // The listener is handed straight to the loader, and no LiveData here changes.
        loader.insertSong(midi, listener);
    }
}
