/*
 * Callback contract with two kinds of events: session state and metadata updates plus a
 * song-change signal, and requests to open an album or an artist by id.
 */
package app.music.core.listener;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/** Playback events the music service connection hands to a screen. */
public interface PlaybackListener {
    void onPlaybackStateChanged(PlaybackStateCompat state);

    void onMetadataChanged(MediaMetadataCompat metadata);

    void onSongChanged();

    void openAlbum(int albumId, int artistId);

    void openArtist(int artistId);
}
