/*
 * Runs the full-screen player. It hosts a PlayerPresenter fragment, moves that fragment's progress
 * display with a ValueAnimator, and handles a like button that adds or removes the current item
 * (settings.itemId) as a favorite through the inherited songViewModel. onCreate must build the
 * presenter before playback callbacks arrive, because onPlaybackStateChanged dereferences it with
 * `!!`. Metadata changes re-enable the like button, show it only when the item is found in the
 * song store, and reload the favorite status. A LiveData observer then reflects that status on the
 * button.
 */
package com.altevo.freeofflinemusic.ui.activity

import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton

import androidx.lifecycle.Observer

import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song
import com.like.LikeButton
import com.like.OnLikeListener

import app.listener.db.OnCompleteListener
import app.music.core.listener.song.OnSongListener
import app.ui.lazy.PlayerPresenter

class MusicPlayerActivity : MusicBaseActivity(), ValueAnimator.AnimatorUpdateListener,
    View.OnClickListener {
    override fun onClick(v: View) {
        if (v.id == R.id.myImageButtonDown) {
            onBackPressed()
        }
    }

    override fun openArtist(artistId: Int) {
        TODO("not implemented")
    }

    override fun openAlbum(albumId: Int, artistId: Int) {
        TODO("not implemented")
    }

    override fun onPlaybackReady() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)
        setupViews()


    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the animator so no progress updates reach the presenter after destroy.
        progressAnimator?.cancel()
    }

    override fun onQueueUpdated() {
        super.onQueueUpdated()
       playerPresenter?.refreshQueue()
    }

    fun setupViews() {
        initPlayerFragment()
        val imageButtonBack = findViewById<ImageButton>(R.id.myImageButtonDown)!!
        imageButtonBack.setOnClickListener(this)
        val likeButton = findViewById<LikeButton>(R.id.myLikeButton)!!
       likeButton.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
               // Liking looks the item up first and adds it as a favorite only if it exists.
               // Either completion path calls onDialogDismissed.
               songViewModel!!.findSong(settings!!.itemId, object :OnSongListener{
                   override fun onResult(result: Song?) {
                       if (result!=null){
                          songViewModel!!.addFavorite(result,object:OnCompleteListener{
                              override fun onComplete(res: Boolean) {
                                  onDialogDismissed()
                              }
                          })
                       }
                   }
               })
            }

            override fun unLiked(likeButton: LikeButton) {
               // Unliking removes the favorite by id without a lookup.
               songViewModel!!.removeFavorite(
                    settings!!.itemId ,object :OnCompleteListener{
                        override fun onComplete(res: Boolean) {
                            onDialogDismissed()
                        }
                    }
                )
            }
        })
        // Any non-null favorite value checks the button and null unchecks it. Observation is tied
        // to this activity's lifecycle.
        songViewModel!!.getFavoriteSong().observe(this,object :Observer<Any?>{
            override fun onChanged(t: Any?) {
                if (t==null){
                    val likeButton = findViewById<LikeButton>(R.id.myLikeButton)!!
                    likeButton.setLiked(false)
                }else{
                    val likeButton = findViewById<LikeButton>(R.id.myLikeButton)!!
                    likeButton.setLiked(true)
                }
            }
        })
    }

    private fun initPlayerFragment() {
       // A new presenter replaces whatever occupies the container each time this runs.
       playerPresenter=PlayerPresenter()
        var f =supportFragmentManager.beginTransaction()
        f.replace(R.id.myContentPlaying,playerPresenter!!)
        f.commit()
    }


    override fun onMetadataChanged(metaData: MediaMetadataCompat) {
       var likeButton = findViewById<LikeButton>(R.id.myLikeButton)!!
        likeButton.isEnabled=true
       playerPresenter?.updateMetadata(metaData)

       // The lookup decides visibility: the button shows only for items found in the song store.
       songViewModel!!.findSong(settings!!.itemId,object:OnSongListener{
           override fun onResult(result: Song?) {
              if (result!=null){
                  findViewById<LikeButton>(R.id.myLikeButton)!!.setVisibility(View.VISIBLE)
              }else{
                  findViewById<LikeButton>(R.id.myLikeButton)!!.setVisibility(View.GONE)
              }
           }
       })
       // Refreshes the favorite LiveData that the observer in setupViews applies to the button.
       songViewModel!!.loadFavoriteSong(settings!!.itemId)
    }

    public override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // Drops the previous animator first, so at most one drives the progress.
        if (progressAnimator != null) {
           progressAnimator!!.cancel()
            progressAnimator = null
        }
      var currentPos=state.position.toInt()
        // A reported position of zero or less falls back to the saved time position when that is
        // positive.
        if (currentPos<=0){
            if (settings!!.getTimePos()>0){
                currentPos=settings!!.getTimePos()
            }
        }
        if (state.state == PlaybackStateCompat.STATE_PLAYING) {
          // Remaining time is scaled by speed. For example, a duration of 200000 and a position of
          // 50000 at speed 1.0 give 150000 ms; at speed 2.0 they give 75000 ms.
          var timeToEnd =
                ((playerPresenter!!.getDuration() - currentPos) / state.playbackSpeed).toInt()

     // The check uses the raw reported position rather than the fallback, and needs time left
     // before it animates.
     if (state.position >= 0 && timeToEnd > 0) {
                // Animates linearly from the current position to the full duration over the
                // remaining real time.
                progressAnimator =
                    ValueAnimator.ofInt(currentPos, playerPresenter!!.getDuration().toInt())
                        .setDuration(timeToEnd.toLong())
                progressAnimator!!.setInterpolator(LinearInterpolator())
                progressAnimator!!.addUpdateListener(this)
                progressAnimator!!.start()
            }
        }
        // The presenter gets every state, whether or not an animator was started.
        playerPresenter?.updatePlaybackState(state!!)

    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // While the user is seeking, the animator cancels itself so it does not overwrite the
        // dragged position.
        if (playerPresenter == null
            || !playerPresenter!!.isSeeking()
        ) {
           var updatePosition = valueAnimator.animatedValue as Int
          playerPresenter?.updateProgress(updatePosition)
        } else {
            valueAnimator.cancel()
        }
    }


    /**
     * Created in initPlayerFragment and used by every playback callback.
     */
    private var playerPresenter: PlayerPresenter? = null
    /**
     * Replaced on each playing state and cancelled in onDestroy.
     */
    private var progressAnimator: ValueAnimator? = null

}
