/*
 * Mirrors the media session on the player screen and accepts updates before its views exist.
 * updateMetadata, updatePlaybackState and updateProgress always cache their argument but change
 * views only once isReady holds, and onViewInflated replays the cached values. Input goes back
 * through the host activity's MediaBrowserHelper transport controls, and the seeking flag keeps
 * session progress from moving the bar during a drag.
 */
package app.ui.lazy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altevo.freeofflinemusic.ui.activity.MediaBrowserHelper;
import com.altevo.freeofflinemusic.ui.widget.MyDiskView;
import com.altevo.freeofflinemusic.ui.widget.playpause.PlayPauseView;
import com.altevo.freeofflinemusic.ui.widget.playpause.PlayPauseView.PlayPauseState;
import com.karaoke.sing.karaoke.lite.free.R;

import java.util.List;

import app.dialog.TimerDialog;
import app.music.util.MusicUtils;

/**
 * The full player's content: title, artist, the turning disk, the progress bar with its times,
 * previous / play-pause / next and the sleep timer. The hosting MusicBaseActivity hands it the
 * session's metadata, state and progress.
 */
public class PlayerPresenter extends LazyFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private TextView titleView;
    private TextView artistView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private MyDiskView diskView;
    private ImageView diskThumb;
    private PlayPauseView playPauseView;
    private View previousButton;
    private View nextButton;
    /**
     * Set only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean seeking;
    /**
     * Cached from metadata even before inflation, so getDuration answers early.
     */
    private long duration;
    private int progress;
    private MediaMetadataCompat metadata;
    private PlaybackStateCompat state;

    public PlayerPresenter() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_player_presenter;
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.playerTitle);
        artistView = view.findViewById(R.id.playerArtist);
        currentTimeView = view.findViewById(R.id.playerTimeCurrent);
        totalTimeView = view.findViewById(R.id.playerTimeTotal);
        seekBar = view.findViewById(R.id.playerSeekBar);
        diskView = view.findViewById(R.id.playerDisk);
        // Looked up inside the disk view, so the layout must nest this id under MyDiskView.
        diskThumb = diskView.findViewById(R.id.myImageViewThumb);
        playPauseView = view.findViewById(R.id.playerPlayPause);
        previousButton = view.findViewById(R.id.playerPrevious);
        nextButton = view.findViewById(R.id.playerNext);
        titleView.setSelected(true);
        seekBar.setOnSeekBarChangeListener(this);
        playPauseView.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        view.findViewById(R.id.playerTimer).setOnClickListener(this);
        // Metadata is replayed first so the bar's maximum is set before any position is applied.
        if (metadata != null) {
            updateMetadata(metadata);
        }
        if (state != null) {
            updatePlaybackState(state);
        }
        updateProgress(progress);
    }

    private boolean isReady() {
        // Every view is assigned together in onViewInflated, so a non-null title means all views
        // are bound.
        return titleView != null;
    }

    private MediaBrowserHelper.TransportControls controls() {
        // Null when the fragment is detached or the host has no browser helper; callers then drop
        // the action.
        if (getMActivity() == null || getMActivity().mediaBrowserHelper == null) {
            return null;
        }
        return getMActivity().mediaBrowserHelper.getTransportControls();
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setProgress(int progress) {
        updateProgress(progress);
    }

    /** Shows the position (ms) on the bar and as elapsed time. */
    public void updateProgress(int progress) {
        this.progress = progress;
        // During a drag the session position is stored but not shown, so the thumb stays under the
        // finger.
        if (isReady() && !seeking) {
            seekBar.setProgress(progress);
            currentTimeView.setText(MusicUtils.formatDuration(progress));
        }
    }

    public void refresh() {
        refreshQueue();
    }

    /** Previous and next are enabled only where the queue has a song before or after this one. */
    public void refreshQueue() {
        if (!isReady() || getMActivity() == null) {
            return;
        }
        List<MediaSessionCompat.QueueItem> queue = getMActivity().mediaBrowserHelper.getQueue();
        int current = getMActivity().settings.getCurSong();
        previousButton.setEnabled(current > 0);
        // For example, with 3 queued items at index 2, previous is enabled and next is disabled
        // because 3 < 3 is false; a null queue always disables next.
        nextButton.setEnabled(queue != null && current + 1 < queue.size());
    }

    public void updatePlaybackState(PlaybackStateCompat state) {
        this.state = state;
        if (!isReady() || state == null) {
            return;
        }
        // Buffering is treated as playing, so the button and the turning disk keep the playing
        // look while loading.
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING;
        playPauseView.setState(playing ? PlayPauseState.PLAYING : PlayPauseState.PAUSED);
        if (playing) {
            diskView.playDisk();
        } else {
            diskView.pauseDisk();
            // Only a non-playing state pushes its position; while playing, the position arrives
            // through setProgress or updateProgress.
            updateProgress((int) state.getPosition());
        }
    }

    public void updateMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        if (metadata == null) {
            return;
        }
        // Read before the readiness check; the int cast for setMax handles durations up to
        // Integer.MAX_VALUE ms, about 24.8 days.
        duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        if (!isReady()) {
            return;
        }
        titleView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        artistView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        seekBar.setMax((int) duration);
        totalTimeView.setText(MusicUtils.formatDuration(duration));
        Bitmap art = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
        if (art != null) {
            diskThumb.setImageBitmap(art);
        } else {
            // Set explicitly so the previous song's art doesn't stay on the disk.
            diskThumb.setImageResource(R.drawable.ic_default_album);
        }
        // A song change can move the current index, so the navigation buttons are checked again.
        refreshQueue();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The timer needs no session, so it is handled before the controls check.
        if (id == R.id.playerTimer) {
            new TimerDialog(requireContext()).show();
            return;
        }
        MediaBrowserHelper.TransportControls controls = controls();
        if (controls == null) {
            return;
        }
        if (id == R.id.playerPlayPause) {
            // The icon flips at once, and the next updatePlaybackState sets it to the session's
            // actual state.
            if (getMActivity().isPlaying) {
                playPauseView.setState(PlayPauseState.PAUSED);
                controls.pause();
            } else {
                playPauseView.setState(PlayPauseState.PLAYING);
                controls.play();
            }
        } else if (id == R.id.playerPrevious) {
            controls.skipToPrevious();
        } else if (id == R.id.playerNext) {
            controls.skipToNext();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the text here; programmatic changes already did so in updateProgress.
        if (fromUser) {
            currentTimeView.setText(MusicUtils.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // The drag's end value becomes the cached progress; without controls the bar keeps that
        // value but nothing seeks.
        progress = seekBar.getProgress();
        MediaBrowserHelper.TransportControls controls = controls();
        if (controls != null) {
            controls.seekTo(progress);
        }
    }
}
