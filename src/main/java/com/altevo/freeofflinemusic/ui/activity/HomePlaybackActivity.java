/*
 * Runs a bottom mini-player panel. It fills title, artist and art from the stored current song or
 * from media-session metadata, and mirrors playback state onto a play/pause button, rotating art
 * and a progress bar that animates toward the track's end. Clicks toggle playback, or open the
 * queue or full player after an ad callback. Playback callbacks update the panel and also pass
 * state and metadata to an optional presenter. setupListeners must run after onCreate has inflated
 * the binding. Each song change posts a runnable that reloads the stored song and calls updateSong
 * for an online, uncached one.
 */
package com.altevo.freeofflinemusic.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.karaoke.sing.karaoke.lite.free.R;
import com.altevo.freeofflinemusic.data.helper.image.AlbumArtTarget;
import com.altevo.freeofflinemusic.data.helper.image.model.AlbumArtModel;
import com.altevo.freeofflinemusic.data.helper.image.request.AlbumArtLoader;
import com.bumptech.glide.Glide;
import com.altevo.freeofflinemusic.data.model.Song;
import com.altevo.freeofflinemusic.ui.widget.playpause.PlayPauseView.PlayPauseState;
import com.squareup.picasso.Picasso;

import ads.core.dialog.AdDialogs;
import app.binding.databinding.ActivityHomeBinding;
import app.music.core.listener.PlaybackListener;
import app.music.core.listener.song.OnSongListener;
import app.ui.container.ContainerFragment;
import app.ui.lazy.PlayerPresenter;
import com.bumptech.glide.BitmapRequestBuilder;

/**
 * Base activity for screens with the mini-player panel. Subclasses call setupListeners and may set
 * presenter, which every method here checks for null before use.
 */
public class HomePlaybackActivity extends MusicBaseActivity
        implements View.OnClickListener,
        ValueAnimator.AnimatorUpdateListener, PlaybackListener {

    public boolean isActive = false;
    /**
     * Created on the constructing thread's looper; onSongChanged posts countRunnable to it.
     */
    private Handler handler = new Handler();
    private Animation slideDownAnim, slideUpAnim;
    protected PlayerPresenter presenter;
    private Runnable countRunnable;
    protected ActivityHomeBinding binding;

    public HomePlaybackActivity() {
        // Counts a play of the current online song; onSongChanged schedules it.
        countRunnable = new Runnable() {
            @Override
            public void run() {
                // The item id is read when the runnable runs, not when it was posted, so the count
                // goes to whatever song is current at that moment.
                songViewModel.loadSong(settings.getItemId(), new OnSongListener() {
                    @Override
                    public void onSongLoaded(Song song) {
                        // Local files and cached songs are skipped, so only a streamed play is
                        // passed to updateSong.
                        if (song != null && !song.isLocal() && !song.isCached())
                            songViewModel.updateSong(false, song.getId());
                    }
                });
                // Drops any other pending posts of this runnable, so two quick song changes that
                // are both still queued lead to at most one count.
                handler.removeCallbacks(this);
            }
        };
    }

    /**
     * Local songs load art through the Glide album-art loader, remote songs through Picasso from
     * their URL, and the rest get the default drawable. A null song resets the text and hides the
     * panel.
     */
    private void showSongInfo(Song song) {

        if (song != null) {
            // showPanel reveals the panel only when a current item id is stored, so a loaded song
            // with an empty id leaves it hidden.
            showPanel();

            binding.panel.titleText.setText(song.getTitle());
            binding.panel.artistText.setText(song.getArtist());

            if (song.isLocal()) {
                AlbumArtLoader artLoader = AlbumArtLoader.create(Glide.with(this), song);
                artLoader.setContext(this);
                BitmapRequestBuilder<?, AlbumArtModel> request = artLoader
                        .load(this)
                        .build();
                request.placeholder(R.drawable.ic_default_album);
                request.error(R.drawable.ic_default_album);
                request.into(new AlbumArtTarget(binding.panel.albumArt) {
                    @Override public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                    @Override public void onSizeReady(int size) {

                    }
                });
            } else if (song.getArtUrl() != null && !song.getArtUrl().isEmpty()) {
                Picasso.get().load(song.getArtUrl())
                        .error(R.drawable.ic_default_album)
                        .placeholder(R.drawable.ic_default_album)
                        .into(binding.panel.albumArt);
            } else {
                binding.panel.albumArt.setImageResource(R.drawable.ic_default_album);
            }
        } else {
            // With no song, the panel shows the app name and a generic artist string before it
            // hides.
            binding.panel.titleText.setText(getString(R.string.app_name));
            binding.panel.artistText.setText(getString(R.string.artist));
            binding.panel.albumArt.setImageResource(R.drawable.ic_default_album);
            if (binding.slidePanel.getVisibility() != View.GONE) {
                hidePanel();
            }
        }
    }

    private void loadAnimations() {
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
    }

    @Override protected void onQueueUpdated() {
        super.onQueueUpdated();
        // presenter is never assigned in this class, so the refresh happens only when a subclass
        // has set one.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override protected void onStateRefresh() {
        super.onStateRefresh();
    }

    @Override protected void onPlaybackReady() {

    }

    protected void openPlayer() {
        startActivity(new Intent(this, MusicPlayerActivity.class));
    }

    /**
     * The visibility guard makes repeat calls no-ops, so the slide-down animation does not replay
     * on an already hidden panel.
     */
    public void hidePanel() {
        if (binding.slidePanel.getVisibility() != View.GONE) {
            binding.slidePanel.setVisibility(View.GONE);
            binding.slidePanel.startAnimation(slideDownAnim);
        }
    }

    @Override
    public void openArtist(int artistId) {
        // Only a ContainerFragment in content_main can show artist details; any other fragment
        // ignores the request.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (fragment instanceof ContainerFragment) {
            ((ContainerFragment) fragment).showArtistDetail(artistId);
        }
    }

    protected void setupListeners() {
        binding.panel.playButton.setOnClickListener(this);
        binding.panel.queueButton.setOnClickListener(this);
        binding.panel.offsetPanel.setOnClickListener(this);
        // Animations load before the current song because showSongInfo can call showPanel, which
        // starts slideUpAnim.
        loadAnimations();
        loadCurrentSong();
        binding.panel.titleText.setSelected(true);
    }

    protected void loadCurrentSong() {
        // An empty stored id means there is no current song, so the panel is reset and hidden.
        if (!settings.getItemId().isEmpty()) {
            songViewModel.loadSong(settings.getItemId(), new OnSongListener() {
                @Override
                public void onSongLoaded(Song song) {
                    showSongInfo(song);
                }
            });
        } else {
            showSongInfo(null);
        }
    }

    public void showPanel() {
        // Both conditions are needed: an already visible panel is not re-animated, and with no
        // stored item the panel stays hidden.
        if (binding.slidePanel.getVisibility() != View.VISIBLE &&
                !settings.getItemId().isEmpty()) {
            binding.slidePanel.setVisibility(View.VISIBLE);
            binding.slidePanel.startAnimation(slideUpAnim);
        }
    }

    protected void openQueue() {
        // The queue opens whatever the ad result is; success is ignored, and the transition uses
        // no_animation in both directions.
        adManager.showAd(new AdDialogs.AdCallback() {
            @Override
            public void onAdResult(boolean success) {
                Intent intent = new Intent(context, QueueActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
            }
        });
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int progress;
        // While the presenter reports seeking, the animator is cancelled so it does not overwrite
        // the user's drag; the next playback state builds a new one.
        if (presenter != null && presenter.isSeeking()) {
            animation.cancel();
            return;
        }
        progress = (int) animation.getAnimatedValue();
        binding.panel.progressBar.setProgress(progress);
        if (presenter != null) {
            presenter.setProgress(progress);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.myImageButtonPlaying:
                try {
                    // isPlaying is read instead of the button state, which is only flipped when it
                    // still shows the opposite state.
                    if (isPlaying) {
                        if (binding.panel.playButton.getState() == PlayPauseState.PLAYING) {
                            binding.panel.playButton.setState(PlayPauseState.PAUSED);
                        }
                        mediaBrowserHelper.getTransportControls().pause();
                    } else {
                        if (binding.panel.playButton.getState() == PlayPauseState.PAUSED) {
                            binding.panel.playButton.setState(PlayPauseState.PLAYING);
                        }
                        mediaBrowserHelper.getTransportControls().play();
                    }
                } catch (NullPointerException e) {
                    // A null helper or null transport controls surfaces as NullPointerException,
                    // and the button falls back to paused.
                    binding.panel.playButton.setState(PlayPauseState.PAUSED);
                }
                break;
            case R.id.myImageButtonQueue:
                openQueue();
                break;

            case R.id.myLayoutOffsetPanel:
                adManager.showAd(new AdDialogs.AdCallback() {
                    @Override
                    public void onAdResult(boolean success) {
                        openPlayer();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops animator updates so they cannot touch the panel after the binding is unbound.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        binding.unbind();
    }

    @Override public void onPlaybackStateChanged(PlaybackStateCompat state) {
        binding.panel.setBuffering(state != null &&
                state.getState() == PlaybackStateCompat.STATE_BUFFERING);
        if (isPlaying) {
            binding.panel.playButton.setState(PlayPauseState.PLAYING);
            binding.panel.progressBar.setVisibility(View.VISIBLE);
            binding.panel.albumArt.startRotation();
        } else {
            // While buffering, the button already shows playing, so a play press is not shown as
            // paused during the wait.
            if (state != null && state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                binding.panel.progressBar.setVisibility(View.VISIBLE);
                binding.panel.playButton.setState(PlayPauseState.PLAYING);
            } else {
                binding.panel.playButton.setState(PlayPauseState.PAUSED);
                binding.panel.progressBar.setVisibility(View.VISIBLE);
            }
            binding.panel.albumArt.stopRotation();
        }
        if (progressAnimator != null) {
            // The old animator is cancelled and dropped so two animations never move the bar from
            // different start positions.
            progressAnimator.cancel();
            progressAnimator = null;
        }
        int currentPosition = state != null ? (int) state.getPosition() : 0;

        // A missing or zero position from the session falls back to the saved time position, for
        // example after a restart before playback resumes.
        if (currentPosition <= 0 && settings.getTimePos() > 0) {
            currentPosition = settings.getTimePos();
        }
        binding.panel.progressBar.setProgress(currentPosition);
        if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Remaining bar units are divided by speed. For example, max 200000, position 50000
            // and speed 2.0 give 75000 ms of animation.
            int timeToEnd = (int) ((binding.panel.progressBar.getMax() - currentPosition) / state.getPlaybackSpeed());

            // timeToEnd <= 0 covers a position at or past the max, such as a max still 0 before
            // metadata arrives, so no animator starts then.
            if (state != null && state.getPosition() >= 0 && timeToEnd > 0) {
                progressAnimator = ValueAnimator.ofInt(currentPosition, binding.panel.progressBar.getMax())
                        .setDuration(timeToEnd);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(this);
                progressAnimator.start();
            }
        }
        if (presenter != null) {
            presenter.updatePlaybackState(state);
        }
    }

    /**
     * Null whenever no progress animation is running.
     */
    private ValueAnimator progressAnimator;

    @Override public void onSongChanged() {
        handleSongChanged();
        // The count is posted rather than run inline, so it runs after this callback returns, on
        // the handler's looper.
        handler.post(countRunnable);
    }

    @Override public void onMetadataChanged(MediaMetadataCompat metadata) {
        if (presenter != null) {
            // The presenter is told even about null metadata, before the early return.
            presenter.updateMetadata(metadata);
        }
        if (metadata == null) {
            // Null metadata only resets the button; the text, art and progress bar keep their last
            // values.
            binding.panel.playButton.setState(PlayPauseState.PAUSED);
            return;
        }

        showPanel();
        binding.panel.titleText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        binding.panel.artistText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        // Art comes only from the metadata bitmap, with the default drawable when it is absent.
        Bitmap bitmap = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
        if (bitmap != null) {
            binding.panel.albumArt.setImageBitmap(bitmap);
        } else {
            binding.panel.albumArt.setImageResource(R.drawable.ic_default_album);
        }

        applyArt(bitmap);

        // A missing duration key reads as 0, which leaves a zero max and stops
        // onPlaybackStateChanged from animating.
        int duration = metadata != null ? (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0;
        int timecode = settings.getTimePos();
        // The bar's max becomes the track duration from the metadata, and then the bar starts at
        // the saved time position, which the old max would have clamped.
        binding.panel.progressBar.setMax(duration);
        binding.panel.progressBar.setProgress(timecode);
        songViewModel.loadSong(settings.getItemId());
        songViewModel.loadSong(settings.getItemId(), new OnSongListener() {
            @Override
            public void onSongLoaded(Song song) {
            }
        });
    }

    @Override
    public void openAlbum(int albumId, int artistId) {
        // The album opens only when content_main holds a ContainerFragment. Otherwise nothing
        // opens.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (fragment instanceof ContainerFragment) {
            ((ContainerFragment) fragment).showAlbumDetail(albumId, artistId);
        }
    }

    private void applyArt(Bitmap bitmap) {

    }
}
