/*
 * Binds a screen to MusicService in the same process and gives it direct access to the service's
 * session callback and cached state. connect binds with ACTION_BIND_LOCAL. Once the LocalBinder
 * arrives, the screen's Callback is registered with the service and onConnected is called;
 * disconnect unregisters the callback and unbinds. While no service is held, every getter returns
 * null and subscribe does nothing.
 */
package com.altevo.freeofflinemusic.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.altevo.freeofflinemusic.services.MusicService;

import java.util.List;

/**
 * Connects a screen to MusicService, which runs in the same process: it binds with
 * MusicService.ACTION_BIND_LOCAL, hands the session's state, metadata and queue changes to the
 * given Callback, and sends the transport controls straight to the session's callback.
 */
public class MediaBrowserHelper {

    /** The session's changes, plus the moment the connection is ready. */
    public abstract static class Callback extends MediaControllerCompat.Callback {
        /**
         * Called after the service is held and the callback registered, so the getters already
         * return the service's values here.
         */
        public abstract void onConnected();
    }

    /** The transport controls of the session. */
    public static class TransportControls {
        /**
         * Each call is a plain method call on the service's session callback, with no
         * MediaController in between, so it runs synchronously on the calling thread.
         */
        private final MediaSessionCompat.Callback session;

        TransportControls(MediaSessionCompat.Callback session) {
            this.session = session;
        }

        public void play() {
            session.onPlay();
        }

        public void pause() {
            session.onPause();
        }

        public void stop() {
            session.onStop();
        }

        public void skipToNext() {
            session.onSkipToNext();
        }

        public void skipToPrevious() {
            session.onSkipToPrevious();
        }

        public void skipToQueueItem(long id) {
            session.onSkipToQueueItem(id);
        }

        public void seekTo(long position) {
            session.onSeekTo(position);
        }

        public void playFromSearch(String query, Bundle extras) {
            session.onPlayFromSearch(query, extras);
        }

        public void sendCustomAction(String action, Bundle extras) {
            session.onCustomAction(action, extras);
        }
    }

    private final Context context;
    private final Callback callback;
    /**
     * Non-null from onServiceConnected until releaseService.
     */
    private MusicService service;
    /**
     * The result of bindService; it prevents binding twice and unbinding when nothing is bound.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Any other binder leaves service null, so the helper stays unconnected.
            if (!(binder instanceof MusicService.LocalBinder)) {
                return;
            }
            service = ((MusicService.LocalBinder) binder).getService();
            service.addCallback(callback);
            callback.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the service; bound stays true, so disconnect still unbinds and the
            // binding may be connected again.
            releaseService();
        }
    };

    public MediaBrowserHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void connect() {
        if (!bound) {
            Intent intent = new Intent(context, MusicService.class).setAction(MusicService.ACTION_BIND_LOCAL);
            // A false result leaves bound false, so the next connect tries again.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void disconnect() {
        // The callback is removed first, so the screen gets no more changes once disconnect
        // returns.
        releaseService();
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }

    private void releaseService() {
        if (service != null) {
            service.removeCallback(callback);
            service = null;
        }
    }

    /** Null until the service is connected. */
    public TransportControls getTransportControls() {
        // A new wrapper on every call, always around the same session callback of the service.
        return service == null ? null : new TransportControls(service.getSessionCallback());
    }

    public PlaybackStateCompat getPlaybackState() {
        return service == null ? null : service.getPlaybackState();
    }

    public MediaMetadataCompat getMetadata() {
        return service == null ? null : service.getMetadata();
    }

    /** The session's play queue; null until the service is connected. */
    public List<MediaSessionCompat.QueueItem> getQueue() {
        return service == null ? null : service.getQueue();
    }

    /** Asks the service for the play queue again; the callback receives it. */
    public void subscribe(MediaBrowserCompat.SubscriptionCallback subscriptionCallback) {
        if (service != null) {
            // Before the service is connected, the subscription callback is never called.
            service.loadChildren(subscriptionCallback);
        }
    }
}
