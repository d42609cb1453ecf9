/*
 * Base for the screens that drive MusicService. It binds through MediaBrowserHelper from onStart
 * to onStop, turns the service's state and metadata changes into subclass hooks, and edits the
 * play queue. Each queue edit writes the current index and item id to AppPrefs, saves the songs
 * through SongViewModel or SongRepository, and then sends ACTION_RELOAD_QUEUE so the service
 * re-reads the table. The song popup menus route their choices into these queue methods or into
 * dialogs, and the navigation helpers forward to the ContainerFragment in content_main.
 */
package com.altevo.freeofflinemusic.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.altevo.freeofflinemusic.data.model.Album;
import com.altevo.freeofflinemusic.data.model.Song;
import com.altevo.freeofflinemusic.data.model.lyrics.Lyrics;
import com.altevo.freeofflinemusic.services.MusicService;
import com.karaoke.sing.karaoke.lite.free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.core.dialog.AdDialogs;
import app.dialog.DeleteSongsDialog;
import app.dialog.FileDetailsDialog;
import app.dialog.LyricsDialog;
import app.dialog.SetAsDefaultDialog;
import app.download.SongRepository;
import app.listener.db.OnCompleteListener;
import app.listener.db.OnQueryListListener;
import app.music.util.AppPrefs;
import app.music.util.MusicUtils;
import app.ui.container.ContainerFragment;
import app.viewmodel.SongViewModel;

/**
 * Base of the screens that talk to MusicService: it connects through MediaBrowserHelper while
 * started, hands the session's callbacks to the subclass hooks, and keeps the play queue (the Song
 * table of SongRoomDb) that the service plays.
 */
public abstract class MusicBaseActivity extends AppCompatActivity {

    public SongViewModel songViewModel;
    public AppPrefs settings;
    public Context context;
    public AdDialogs adManager;
    /**
     * Mirrors whether the last dispatched state was STATE_PLAYING.
     */
    public boolean isPlaying;
    /**
     * Created in onCreate, connected in onStart and disconnected in onStop.
     */
    public MediaBrowserHelper mediaBrowserHelper;
    public int accentColor;
    /** Set when the storage permission changed, so ContainerFragment refreshes its root screen. */
    public boolean fragmentPermission;
    private String searchString = "";
    /**
     * Media id of the last dispatched metadata, used to tell a new song from refreshed metadata of
     * the same song.
     */
    private String currentMediaId;

    /**
     * Popup item ids; onSongMenuItem maps them back to actions, so they must stay distinct.
     */
    private static final int MENU_PLAY = 1;
    private static final int MENU_PLAY_NEXT = 2;
    private static final int MENU_ADD_TO_QUEUE = 3;
    private static final int MENU_DELETE = 4;
    private static final int MENU_SET_AS = 5;
    private static final int MENU_DETAILS = 6;
    private static final int MENU_LYRICS = 7;
    private static final int MENU_REMOVE_FAVORITE = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        settings = AppPrefs.getInstance(this);
        adManager = (AdDialogs) getApplication();
        songViewModel = ViewModelProviders.of(this).get(SongViewModel.class);
        accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        mediaBrowserHelper = new MediaBrowserHelper(this, new MediaBrowserHelper.Callback() {
            @Override
            public void onConnected() {
                onPlaybackReady();
                // The helper's callback only gets changes made after it connects, so the service's
                // current metadata and state are pushed through the same dispatch paths here.
                if (mediaBrowserHelper.getMetadata() != null) {
                    dispatchMetadata(mediaBrowserHelper.getMetadata());
                }
                if (mediaBrowserHelper.getPlaybackState() != null) {
                    dispatchState(mediaBrowserHelper.getPlaybackState());
                }
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                if (state != null) {
                    dispatchState(state);
                }
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                if (metadata != null) {
                    dispatchMetadata(metadata);
                }
            }

            @Override
            public void onQueueChanged(List<android.support.v4.media.session.MediaSessionCompat.QueueItem> queue) {
                // The queue itself is not passed on; subclasses read it through
                // mediaBrowserHelper.getQueue or subscribe.
                onQueueUpdated();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting on every onStart pairs with the disconnect in onStop, so service changes
        // never reach a stopped screen.
        setupPlayer();
    }

    /** Connects this screen to the music service (again after onStop disconnected it). */
    public void setupPlayer() {
        mediaBrowserHelper.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaBrowserHelper.disconnect();
    }

    private void dispatchState(PlaybackStateCompat state) {
        boolean wasPlaying = isPlaying;
        // onPlaybackStateChanged gets every state, while onStateRefresh runs only when playing
        // turns on or off: PAUSED to PLAYING refreshes, BUFFERING to PAUSED does not.
        isPlaying = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        onPlaybackStateChanged(state);
        if (wasPlaying != isPlaying) {
            onStateRefresh();
        }
    }

    private void dispatchMetadata(MediaMetadataCompat metadata) {
        onMetadataChanged(metadata);
        String mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        // onSongChanged runs only when the media id differs from the last one; the first metadata
        // after the screen is created always differs because currentMediaId starts null. Metadata
        // without a media id changes nothing here.
        if (mediaId != null && !mediaId.equals(currentMediaId)) {
            currentMediaId = mediaId;
            onSongChanged();
        }
    }

    // Hooks for the subclasses. The base never calls openArtist or openAlbum:
    // MainActivity's fragments use those two for navigation.
    protected void onQueueUpdated() {
    }

    protected void onStateRefresh() {
    }

    public void onLibraryChanged() {
    }

    public void onDialogDismissed() {
    }

    protected abstract void onPlaybackReady();

    public abstract void openArtist(int artistId);

    public abstract void openAlbum(int albumId, int artistId);

    public abstract void onMetadataChanged(MediaMetadataCompat metadata);

    protected abstract void onPlaybackStateChanged(PlaybackStateCompat state);

    /** Called when another song becomes the current one. */
    public void onSongChanged() {
        handleSongChanged();
    }

    /** The current song changed: the lists redraw which row is playing. */
    public void handleSongChanged() {
        onStateRefresh();
    }

    public SongViewModel getViewModel() {
        return songViewModel;
    }

    public AdDialogs getAdDialogs() {
        return adManager;
    }

    public boolean isPlayingState() {
        return isPlaying;
    }

    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void onSearchQueryChanged(String query) {
        // Only stores the query; nothing is searched here.
        setSearchString(query);
    }

    // ---- play queue -------------------------------------------------------------------------

    /** Plays the queue item at this position. */
    public void sendItemClick(int position) {
        // Before the service is connected, the click is dropped.
        MediaBrowserHelper.TransportControls controls = mediaBrowserHelper.getTransportControls();
        if (controls != null) {
            // The position is a queue index, which MusicService also uses as the queue item id.
            controls.skipToQueueItem(position);
        }
    }

    /** Makes songs the queue and plays it from index. */
    public void playListFrom(int index, List<Song> songs) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        // Clamped into the list: index 5 with 3 songs starts at 2, and a negative index starts at
        // 0.
        int start = Math.max(0, Math.min(index, songs.size() - 1));
        // Copied, so later changes to the caller's list do not reach the queue being saved.
        saveQueue(new ArrayList<>(songs), start, true);
    }

    /** Plays songs in a shuffled order. */
    public void playSongs(List<Song> songs) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        List<Song> shuffled = new ArrayList<>(songs);
        // Shuffles a copy; the caller's list keeps its order.
        Collections.shuffle(shuffled);
        playListFrom(0, shuffled);
    }

    /** Appends songs to the end of the queue. */
    public void addSongsToQueue(final List<Song> songs) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        final List<Song> added = new ArrayList<>(songs);
        songViewModel.loadQueue(new OnQueryListListener() {
            @Override
            public void onResult(List<Song> queue) {
                List<Song> newQueue = new ArrayList<>(queue);
                newQueue.addAll(added);
                // The saved current index stays and play is false, so the playing song goes on. An
                // empty queue starts at its first item, which the service then shows paused.
                saveQueue(newQueue, queue.isEmpty() ? 0 : settings.getCurSong(), false);
            }
        });
    }

    /** Puts songs right after the current song. */
    public void playNextAll(List<Song> songs) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        // Saves through a new SongRepository and then asks the service to reload without playing;
        // the current index in AppPrefs is not changed here.
        new SongRepository(getApplication()).insertSongsAsync(new ArrayList<>(songs), () -> reloadQueue(false));
    }

    /**
     * Rewrites the Song table with queue (row ids are given anew, so one song may sit in it twice),
     * keeps current as the current song, and tells the service to reload it, playing current from
     * its start when play is true.
     */
    private void saveQueue(final List<Song> queue, int current, final boolean play) {
        // An out-of-range current falls back to the first song rather than being clamped.
        if (current < 0 || current >= queue.size()) {
            current = 0;
        }
        settings.setCurSong(current);
        // Written before the songs are saved, so the service's reload finds this song by its item
        // id even if its index moves.
        settings.setItemId(queue.get(current).getItemId());
        if (play) {
            // Only a newly played queue resets the saved position; appending keeps it.
            settings.setTimePos(0);
        }
        // The reload is sent only after the save completes, so the service reads the new rows.
        songViewModel.saveSongs(queue, () -> reloadQueue(play));
    }

    /** Tells the service to read the queue again, playing its current song when play is true. */
    private void reloadQueue(boolean play) {
        MediaBrowserHelper.TransportControls controls = mediaBrowserHelper.getTransportControls();
        // When the service is not connected, the table is still saved and the service reads it at
        // its next reload, but playback is not started.
        if (controls != null) {
            Bundle extras = new Bundle();
            extras.putBoolean(MusicService.EXTRA_PLAY, play);
            controls.sendCustomAction(MusicService.ACTION_RELOAD_QUEUE, extras);
        }
    }

    // ---- menus ------------------------------------------------------------------------------

    /** The options of one song: play, play next, add to queue, delete, set as, details, lyrics. */
    public void showSongMenu(View view, final Song song) {
        PopupMenu popup = songPopup(view, song);
        // Orders 3 to 6 place these items after the three shared ones that songPopup adds with
        // orders 0 to 2.
        popup.getMenu().add(0, MENU_DELETE, 3, R.string.act_delete);
        popup.getMenu().add(0, MENU_SET_AS, 4, R.string.act_set_as);
        popup.getMenu().add(0, MENU_DETAILS, 5, R.string.act_details);
        popup.getMenu().add(0, MENU_LYRICS, 6, R.string.act_lyrics);
        popup.show();
    }

    /** The options of a favourite song: play, play next, add to queue, remove from favourites. */
    public void showFavoriteMenu(View view, final Song song) {
        PopupMenu popup = songPopup(view, song);
        popup.getMenu().add(0, MENU_REMOVE_FAVORITE, 3, R.string.act_remove_favorite);
        popup.show();
    }

    /** A song's menu with the options every song has: play, play next, add to queue. */
    private PopupMenu songPopup(View view, final Song song) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, MENU_PLAY, 0, R.string.act_play);
        popup.getMenu().add(0, MENU_PLAY_NEXT, 1, R.string.act_play_next);
        popup.getMenu().add(0, MENU_ADD_TO_QUEUE, 2, R.string.act_add_to_queue);
        // The listener captures song, so each popup acts on the song it was opened for.
        popup.setOnMenuItemClickListener(item -> onSongMenuItem(item.getItemId(), song));
        return popup;
    }

    private boolean onSongMenuItem(int itemId, final Song song) {
        // A one-song list lets the queue methods be reused; Play makes this song the whole queue.
        List<Song> one = new ArrayList<>();
        one.add(song);
        switch (itemId) {
            case MENU_PLAY:
                playListFrom(0, one);
                return true;
            case MENU_PLAY_NEXT:
                playNextAll(one);
                return true;
            case MENU_ADD_TO_QUEUE:
                addSongsToQueue(one);
                return true;
            case MENU_DELETE:
                showDeleteDialog(DeleteSongsDialog.Companion.newInstance(song));
                return true;
            case MENU_SET_AS:
                SetAsDefaultDialog.Companion.newInstance(song).show(getSupportFragmentManager(), "set_as_default");
                return true;
            case MENU_DETAILS:
                FileDetailsDialog.Companion.newInstance(song).show(getSupportFragmentManager(), "file_details");
                return true;
            case MENU_LYRICS:
                new LyricsTask(song).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            case MENU_REMOVE_FAVORITE:
                songViewModel.removeFavorite(song.getItemId(), new OnCompleteListener() {
                    @Override
                    public void onComplete(boolean success) {
                        // Runs whether or not the removal succeeded, so the screen refreshes
                        // either way.
                        onDialogDismissed();
                    }
                });
                return true;
            default:
                return false;
        }
    }

    /** Looks the lyrics up off the main thread, then shows them. */
    private class LyricsTask extends AsyncTask<Void, Void, String> {
        private final Song song;

        LyricsTask(Song song) {
            this.song = song;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on the thread pool, off the main thread; its result becomes the dialog's text.
            return MusicUtils.findLyrics(song);
        }

        @Override
        protected void onPostExecute(String text) {
            // Showing a dialog after the activity has saved its state would throw, so the result
            // is dropped when the screen is finishing or its state is saved.
            if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
                LyricsDialog.Companion.newInstance(new Lyrics(song, text))
                        .show(getSupportFragmentManager(), "lyrics");
            }
        }
    }

    /** Asks to delete every song of the album from the device. */
    public void deleteAlbum(Album album) {
        // A null album or a null or empty song list shows nothing.
        if (album == null || album.getSongs() == null || album.getSongs().isEmpty()) {
            return;
        }
        showDeleteDialog(DeleteSongsDialog.Companion.newInstance(new ArrayList<>(album.getSongs())));
    }

    /** Shows the delete dialog; the library is reloaded once it has deleted. */
    private void showDeleteDialog(DeleteSongsDialog dialog) {
        // onLibraryChanged is the listener, so subclasses reload their lists after a deletion.
        dialog.setListener(this::onLibraryChanged);
        dialog.show(getSupportFragmentManager(), "delete_songs");
    }

    // ---- navigation inside the tab container --------------------------------------------------

    protected ContainerFragment getContainer() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Null when content_main holds another fragment or none; openLibrarySearch and openGenre
        // then do nothing.
        return fragment instanceof ContainerFragment ? (ContainerFragment) fragment : null;
    }

    /** Opens the karaoke library search. */
    public void openLibrarySearch() {
        ContainerFragment container = getContainer();
        if (container != null) {
            container.showLibrarySearch();
        }
    }

    /** Opens the genre with this id and name. */
    public void openGenre(int genreId, String name) {
        ContainerFragment container = getContainer();
        if (container != null) {
            container.showGenreDetail(genreId, name);
        }
    }
}
