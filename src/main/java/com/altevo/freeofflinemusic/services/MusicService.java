/*
 * Plays a queue of songs read from the database through one reused MediaPlayer, and publishes
 * every change both through a MediaSession and to in-process callbacks. Most transport commands
 * first call reloadQueue, which re-reads the table asynchronously. applyQueue then finds the
 * current song again by its item id. playIndex prepares the chosen song, and onPrepared applies
 * any pending seek and starts or pauses. The fields current, prepared, playWhenReady and
 * pendingSeek together describe the player: setState reads the position from the player only once
 * it is prepared, and otherwise reports pendingSeek. AppPrefs holds the current index, item id and
 * saved position, so a later start resumes there.
 */
package com.altevo.freeofflinemusic.services;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import com.altevo.freeofflinemusic.data.model.Song;
import com.karaoke.sing.karaoke.lite.free.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.download.SongRepository;
import app.listener.db.OnQueryListListener;
import app.music.player.data.source.local.MediaScanner;
import app.music.util.AppPrefs;
import app.music.util.MusicUtils;

/**
 * The app's music service: a MediaSession over android.media.MediaPlayer that plays the queue kept
 * in SongRoomDb's Song table. The current index, its item id and the paused position are kept in
 * AppPrefs (curSong, itemId, timePos), so the last song is restored on the next start.
 * Other apps reach it as a MediaBrowserService; the app's own screens, in the same process, bind
 * with ACTION_BIND_LOCAL and call the session callback and receive the session's changes directly
 * (MediaBrowserHelper).
 */
public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** Custom action: the queue in the database changed; extra EXTRA_PLAY plays the current song. */
    public static final String ACTION_RELOAD_QUEUE = "com.altevo.freeofflinemusic.services.RELOAD_QUEUE";
    /**
     * Read with getBoolean in onCustomAction, so a missing extra counts as false and the queue is
     * only reloaded.
     */
    public static final String EXTRA_PLAY = "play";
    /** Start command that stops playback (the sleep timer). */
    public static final String ACTION_STOP = "com.altevo.freeofflinemusic.services.STOP";
    /** Bind action of the app's own screens (LocalBinder). */
    public static final String ACTION_BIND_LOCAL = "com.altevo.freeofflinemusic.services.BIND_LOCAL";
    /**
     * The browser's only root id; onGetRoot hands it to every client, and the queue items are its
     * children.
     */
    private static final String ROOT_ID = "queue";
    /**
     * Advertised in every state setState and setError publish, whatever the state, so controllers
     * always offer the same set of commands.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM | PlaybackStateCompat.ACTION_SEEK_TO;

    private MediaSessionCompat session;
    private final SessionCallback sessionCallback = new SessionCallback();
    private final IBinder localBinder = new LocalBinder();
    /**
     * Listeners added by bound screens through addCallback; they get every state, metadata and
     * queue change that the session gets.
     */
    private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    private MediaPlayer player;
    private AppPrefs prefs;
    private SongRepository repository;
    /**
     * The songs in play order; applyQueue replaces it with a fresh list on every reload.
     */
    private List<Song> queue = new ArrayList<>();
    /**
     * Index into queue of the current song; it is -1 only while the queue is empty, and it is also
     * published as the active queue item id.
     */
    private int current = -1;
    /**
     * True from onPrepared until the next reset, release or error; the player calls that need a
     * prepared MediaPlayer (start, seekTo, getCurrentPosition) are guarded by it.
     */
    private boolean prepared;
    /**
     * Decides whether onPrepared starts playback or leaves it paused.
     */
    private boolean playWhenReady;
    /**
     * Position in milliseconds to seek to once the song is prepared; until then it is also the
     * position that setState reports.
     */
    private int pendingSeek;
    /**
     * The last published state, kept so bound screens can read it and so onSeekTo and
     * onCustomAction can republish the same state.
     */
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    /**
     * The queue as session items, whose ids are the song indexes.
     */
    private List<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = AppPrefs.getInstance(this);
        repository = new SongRepository(getApplication());
        session = new MediaSessionCompat(this, "MusicService");
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        session.setCallback(sessionCallback);
        // Hands MediaBrowserServiceCompat the session token, so connecting browsers get a
        // controller for this session.
        setSessionToken(session.getSessionToken());
        session.setActive(true);
        // Publishes a state at once, so playbackState is set before the asynchronous queue load
        // ends or any screen binds.
        setState(PlaybackStateCompat.STATE_NONE);
        // Shows the last song, paused where it was left.
        reloadQueue(new Runnable() {
            @Override
            public void run() {
                if (current >= 0) {
                    // The duration is 0 because nothing is prepared yet; a later prepare supplies
                    // the real one.
                    updateMetadata(queue.get(current), 0);
                    // Nothing is prepared here; the saved position only becomes pendingSeek, so
                    // the paused state reports it, and a negative saved value counts as 0.
                    pendingSeek = Math.max(prefs.getTimePos(), 0);
                    setState(PlaybackStateCompat.STATE_PAUSED);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopPlayback();
        }
        // With START_NOT_STICKY the system does not recreate the service on its own after killing
        // it; start intents with other actions only keep the service started.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The position is saved before releasePlayer, which clears prepared and the player that
        // savePosition reads.
        savePosition();
        releasePlayer();
        session.setActive(false);
        session.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the app's own screens use this action; every other intent, including browser
        // clients', gets the superclass's browser binder.
        if (ACTION_BIND_LOCAL.equals(intent.getAction())) {
            return localBinder;
        }
        return super.onBind(intent);
    }

    /** What a screen of this app gets when it binds with ACTION_BIND_LOCAL. */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /** The callback receives the state, metadata and queue changes, as a MediaController's would. */
    public void addCallback(MediaControllerCompat.Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(MediaControllerCompat.Callback callback) {
        callbacks.remove(callback);
    }

    /** The session's callback: its methods are the transport controls. */
    public MediaSessionCompat.Callback getSessionCallback() {
        return sessionCallback;
    }

    public PlaybackStateCompat getPlaybackState() {
        return playbackState;
    }

    public MediaMetadataCompat getMetadata() {
        return metadata;
    }

    public List<MediaSessionCompat.QueueItem> getQueue() {
        // Returns the list itself; applyQueue assigns a new list instead of changing this one, so
        // a list a caller already holds keeps its contents.
        return queueItems;
    }

    /** Reads the queue again and hands it to the callback as the browser's children. */
    public void loadChildren(final MediaBrowserCompat.SubscriptionCallback callback) {
        reloadQueue(new Runnable() {
            @Override
            public void run() {
                // The callback is called with ROOT_ID as the parent, as a subscription to the root
                // would be.
                callback.onChildrenLoaded(ROOT_ID, mediaItems());
            }
        });
    }

    private List<MediaBrowserCompat.MediaItem> mediaItems() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (int i = 0; i < queue.size(); i++) {
            items.add(new MediaBrowserCompat.MediaItem(describe(queue.get(i)),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return items;
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client package gets the same root, with no extras.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        // detach lets sendResult be called later from the asynchronous reload; parentId is not
        // read, so any id gets the whole queue.
        result.detach();
        reloadQueue(new Runnable() {
            @Override
            public void run() {
                result.sendResult(mediaItems());
            }
        });
    }

    // ---- queue ------------------------------------------------------------------------------

    /** Reads the queue from the database, finds the current song again, then runs then. */
    private void reloadQueue(final Runnable then) {
        // then runs after applyQueue, so it sees the new queue and current index; a null then only
        // refreshes the queue.
        repository.getAllSongs(new OnQueryListListener() {
            @Override
            public void onResult(List<Song> songs) {
                applyQueue(songs);
                if (then != null) {
                    then.run();
                }
            }
        });
    }

    private void applyQueue(List<Song> songs) {
        // A null result from the repository is treated as an empty queue.
        queue = songs != null ? new ArrayList<>(songs) : new ArrayList<Song>();
        int index = prefs.getCurSong();
        String itemId = prefs.getItemId();
        // The saved index is kept only while it still points at the saved item id; otherwise the
        // first song with that item id is searched for. Example: curSong 3, the song at 3 was
        // removed and the saved item now sits at 1, so index becomes 1.
        if (index < 0 || index >= queue.size() || !itemId.equals(queue.get(index).getItemId())) {
            for (int i = 0; i < queue.size(); i++) {
                if (itemId.equals(queue.get(i).getItemId())) {
                    index = i;
                    break;
                }
            }
        }
        if (queue.isEmpty()) {
            // An empty queue leaves the AppPrefs values untouched.
            current = -1;
        } else {
            // Clamped so a stale index still picks a song: with 5 songs and the item not found, a
            // saved 7 becomes 4 and -1 becomes 0. The result is written back so AppPrefs always
            // names the song that is actually current.
            current = Math.max(0, Math.min(index, queue.size() - 1));
            prefs.setCurSong(current);
            prefs.setItemId(queue.get(current).getItemId());
        }
        List<MediaSessionCompat.QueueItem> items = new ArrayList<>();
        for (int i = 0; i < queue.size(); i++) {
            // Queue item ids are the indexes, so setActiveQueueItemId(current) and
            // onSkipToQueueItem's id both refer to positions in queue.
            items.add(new MediaSessionCompat.QueueItem(describe(queue.get(i)), i));
        }
        queueItems = items;
        session.setQueue(items);
        // The loop runs over a copy, so a listener may add or remove callbacks while it is being
        // notified; publishState and updateMetadata do the same.
        for (MediaControllerCompat.Callback callback : new ArrayList<>(callbacks)) {
            callback.onQueueChanged(items);
        }
    }

    private static String mediaId(Song song) {
        String itemId = song.getItemId();
        // Falls back to the file path when the item id is null or empty, so every item gets a
        // media id.
        return itemId != null && !itemId.isEmpty() ? itemId : song.getData();
    }

    private MediaDescriptionCompat describe(Song song) {
        return new MediaDescriptionCompat.Builder()
                .setMediaId(mediaId(song))
                .setTitle(song.getTitle())
                .setSubtitle(song.getArtistName())
                .build();
    }

    // ---- player -----------------------------------------------------------------------------

    /** Makes index the current song and prepares it; it starts when prepared if play is true. */
    private void playIndex(int index, boolean play, int startPosition) {
        // Out-of-range indexes, including current -1 on an empty queue, do nothing and publish no
        // state.
        if (index < 0 || index >= queue.size()) {
            return;
        }
        current = index;
        Song song = queue.get(index);
        // The index, item id and position are stored before preparing, so a restart or a reload
        // finds this song and this start position even if the prepare fails.
        prefs.setCurSong(index);
        prefs.setItemId(song.getItemId());
        prefs.setTimePos(startPosition);
        playWhenReady = play;
        pendingSeek = startPosition;
        // Cleared before the reset, so the buffering state reports pendingSeek instead of asking
        // the player.
        prepared = false;
        // A single MediaPlayer is reused: it is created with its listeners the first time and
        // reset afterwards, so setDataSource can be called on it again.
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } else {
            player.reset();
        }
        // Metadata goes out first with the song's stored duration; onPrepared replaces it with the
        // player's.
        updateMetadata(song, song.getDuration());
        try {
            // Any exception from setDataSource or prepareAsync publishes STATE_ERROR and leaves
            // prepared false.
            player.setDataSource(song.getData());
            player.prepareAsync();
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (Exception e) {
            e.printStackTrace();
            setError();
        }
        // Only a playing request starts the service; stopPlayback's stopSelf later ends this
        // started state.
        if (play) {
            // Keeps the service alive while it plays with no screen bound to it.
            startService(new Intent(this, MusicService.class));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // current may be out of range if the queue emptied while the song was preparing; the
        // metadata then stays as it was.
        Song song = current >= 0 && current < queue.size() ? queue.get(current) : null;
        if (song != null) {
            updateMetadata(song, mp.getDuration());
        }
        // Seeks only when the target lies inside the song. With pendingSeek 90000 and a 60000 ms
        // song, playback starts at 0.
        if (pendingSeek > 0 && pendingSeek < mp.getDuration()) {
            mp.seekTo(pendingSeek);
        }
        // Cleared so setState and later prepares use the player's own position.
        pendingSeek = 0;
        if (playWhenReady) {
            mp.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        } else {
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // The queue screen may have moved or removed songs meanwhile: the next one is read anew.
        reloadQueue(new Runnable() {
            @Override
            public void run() {
                // Advances past the current index found by the reload. At the last song, playback
                // stops instead of wrapping around, and timePos 0 makes the next play start that
                // song from its beginning.
                if (current + 1 < queue.size()) {
                    playIndex(current + 1, true, 0);
                } else {
                    prefs.setTimePos(0);
                    prepared = false;
                    // Resets the finished player with prepared false, so nothing treats it as
                    // prepared; the next onPlay prepares the song again.
                    mp.reset();
                    setState(PlaybackStateCompat.STATE_STOPPED);
                }
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        setError();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void setError() {
        // Publishes position 0 and speed 0, with no active queue item id, unlike setState.
        publishState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(PlaybackStateCompat.STATE_ERROR, 0, 0f)
                .setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, getString(R.string.act_playback_error))
                .build());
    }

    private void publishState(PlaybackStateCompat newState) {
        // The state is stored, set on the session and sent to the in-process callbacks in one
        // place, so all three always agree.
        playbackState = newState;
        session.setPlaybackState(newState);
        for (MediaControllerCompat.Callback callback : new ArrayList<>(callbacks)) {
            callback.onPlaybackStateChanged(newState);
        }
    }

    private void setState(int newState) {
        // Example: stopPlayback at 42000 ms leaves prepared false and pendingSeek 42000, so
        // STATE_STOPPED reports 42000.
        long position = prepared ? player.getCurrentPosition() : Math.max(pendingSeek, 0);
        // Speed is 1 only in STATE_PLAYING, so controllers advance the shown position only while
        // playing.
        float speed = newState == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f;
        publishState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setActiveQueueItemId(current)
                .setState(newState, position, speed)
                .build());
    }

    private void updateMetadata(Song song, long duration) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId(song))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtistName())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getAlbumName())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        // Album art is read only for offline songs; loadAlbumArt gives null on any failure, and
        // the art key is then left out.
        Bitmap art = song.isOffline() ? loadAlbumArt(song) : null;
        if (art != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, art);
        }
        metadata = builder.build();
        session.setMetadata(metadata);
        for (MediaControllerCompat.Callback callback : new ArrayList<>(callbacks)) {
            callback.onMetadataChanged(metadata);
        }
    }

    private Bitmap loadAlbumArt(Song song) {
        // try-with-resources closes the stream; any exception while opening or decoding gives null
        // instead of propagating.
        try (InputStream in = getContentResolver().openInputStream(MusicUtils.INSTANCE.getAlbumArtUri(song.getAlbumId()))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void savePosition() {
        // Without a prepared player the stored position stays as it was, for example the start
        // position that playIndex wrote.
        if (prepared) {
            prefs.setTimePos(player.getCurrentPosition());
        }
    }

    private void pausePlayback() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        // Cleared even while preparing, so a pause during STATE_BUFFERING makes onPrepared stay
        // paused.
        playWhenReady = false;
        savePosition();
        // No state is published while there is no current song.
        if (current >= 0) {
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    private void stopPlayback() {
        // The position is saved before reset, which returns the player to its idle state, where
        // the position is no longer available.
        savePosition();
        playWhenReady = false;
        if (player != null) {
            player.reset();
        }
        // pendingSeek takes the saved position, so the stopped state reports where playback
        // stopped; if nothing was prepared, pendingSeek keeps its earlier value.
        if (prepared) {
            pendingSeek = prefs.getTimePos();
        }
        prepared = false;
        setState(PlaybackStateCompat.STATE_STOPPED);
        // Ends the started state only; the service keeps running while screens are still bound to
        // it.
        stopSelf();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /**
     * Each command that can change the song reloads the queue first, so the indexes it uses refer
     * to the table as it is now.
     */
    private class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            // A prepared player resumes in place. The start command is sent here as well because a
            // song prepared with play false never started the service.
            if (prepared) {
                player.start();
                playWhenReady = true;
                setState(PlaybackStateCompat.STATE_PLAYING);
                startService(new Intent(MusicService.this, MusicService.class));
            } else {
                // Resumes the current song where it was left.
                reloadQueue(new Runnable() {
                    @Override
                    public void run() {
                        // Resumes from the saved position; with current -1, playIndex does
                        // nothing.
                        playIndex(current, true, Math.max(prefs.getTimePos(), 0));
                    }
                });
            }
        }

        @Override
        public void onPause() {
            pausePlayback();
        }

        @Override
        public void onStop() {
            stopPlayback();
        }

        @Override
        public void onSeekTo(long pos) {
            if (prepared) {
                player.seekTo((int) pos);
                // Republishes the same state so that the new position reaches the controllers.
                setState(playbackState.getState());
            } else {
                // While nothing is prepared, the position is kept for onPrepared to apply and for
                // setState to report.
                pendingSeek = (int) pos;
            }
        }

        @Override
        public void onSkipToNext() {
            reloadQueue(new Runnable() {
                @Override
                public void run() {
                    // At the last song, nothing happens.
                    if (current + 1 < queue.size()) {
                        playIndex(current + 1, true, 0);
                    }
                }
            });
        }

        @Override
        public void onSkipToPrevious() {
            reloadQueue(new Runnable() {
                @Override
                public void run() {
                    // Always steps back one song and starts it from the beginning; at index 0 it
                    // plays the first song again from its start.
                    playIndex(Math.max(current - 1, 0), true, 0);
                }
            });
        }

        @Override
        public void onSkipToQueueItem(final long id) {
            reloadQueue(new Runnable() {
                @Override
                public void run() {
                    // The id is used as a queue index, matching the ids applyQueue gives; an id
                    // outside the reloaded queue is ignored by playIndex.
                    playIndex((int) id, true, 0);
                }
            });
        }

        /**
         * Voice search: the device's songs whose title, artist or album holds the query (any song for an
         * empty one) become the queue, played from the first.
         */
        @Override
        public void onPlayFromSearch(final String query, Bundle extras) {
            new AsyncTask<Void, Void, List<Song>>() {
                @Override
                protected List<Song> doInBackground(Void... voids) {
                    // The trimmed query is wrapped in % wildcards and bound to all three
                    // placeholders; an empty or null query gives %%, which matches every song.
                    String like = "%" + (query == null ? "" : query.trim()) + "%";
                    return MediaScanner.getSongs(MediaScanner.makeSongCursor(MusicService.this,
                            "(" + MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST
                                    + " LIKE ? OR " + MediaStore.Audio.Media.ALBUM + " LIKE ?)",
                            new String[]{like, like, like}));
                }

                @Override
                protected void onPostExecute(List<Song> songs) {
                    // When nothing matches, the queue and playback are left untouched.
                    if (songs.isEmpty()) {
                        return;
                    }
                    // The index and item id are written before the save, so applyQueue in the
                    // following reload lands on the first song found.
                    prefs.setCurSong(0);
                    prefs.setItemId(songs.get(0).getItemId());
                    // The chain saves the songs as the queue, reloads it, and then plays the
                    // current song from its start.
                    repository.saveSongs(songs, () -> reloadQueue(() -> playIndex(current, true, 0)));
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onCustomAction(String action, final Bundle extras) {
            if (!ACTION_RELOAD_QUEUE.equals(action)) {
                return;
            }
            // The song that was current before the reload, used only to tell whether there was
            // one.
            final Song before = current >= 0 && current < queue.size() ? queue.get(current) : null;
            reloadQueue(new Runnable() {
                @Override
                public void run() {
                    boolean play = extras != null && extras.getBoolean(EXTRA_PLAY);
                    if (play) {
                        playIndex(current, true, 0);
                    } else if (before == null && current >= 0) {
                        updateMetadata(queue.get(current), 0);
                        setState(PlaybackStateCompat.STATE_PAUSED);
                    } else {
                        // Otherwise the current state is republished, so the active queue item id
                        // follows current if the reload moved it.
                        setState(playbackState.getState());
                    }
                }
            });
        }
    }
}
