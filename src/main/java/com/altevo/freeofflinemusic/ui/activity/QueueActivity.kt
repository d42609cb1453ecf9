/*
 * Shows the playback queue as a song list that stays in step with the player. onCreate sets up the
 * binding, and then the list, whose adapter is refilled each time the view model's loadQueue
 * callback delivers songs. The binding's empty and buffering flags drive the layout. A tap on a
 * row sends its position through sendItemClick, and player callbacks either redraw the rows or
 * update the buffering flag.
 */
package com.altevo.freeofflinemusic.ui.activity

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.databinding.ActivityQueueBinding
import app.event.listener.OnItemClickListener
import app.listener.db.OnQueryListListener
import app.ui.songlist.adapter.SongListAdapter
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song

class QueueActivity : MusicBaseActivity() {
    /**
     * Assigned in onCreate before setupRecyclerView runs, since that method and every later
     * callback read it, and unbound in onDestroy.
     */
    private lateinit var binding: ActivityQueueBinding
    private lateinit var adapter: SongListAdapter
    /**
     * Created empty before the adapter is built, then cleared and refilled in place on each queue
     * result rather than replaced.
     */
    private lateinit var songs: MutableList<Song>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_queue)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        // Must follow the binding assignment because it reads binding.recyclerview.
        setupRecyclerView()
        setTitle(R.string.my_queue)
    }

    private fun setupRecyclerView() {
        binding.recyclerview.setHasFixedSize(true)
        val linearLayout = LinearLayoutManager(this)
        binding.recyclerview.layoutManager = linearLayout
        binding.recyclerview.itemAnimator = DefaultItemAnimator()
        songs = mutableListOf()
        adapter = SongListAdapter(this, songs, object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Only taps on views with id R.id.root act, and every row is redrawn after the
                // position is sent; the !! throws if the view is null.
                when (view!!.id) {
                    R.id.root -> {
                        sendItemClick(position)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
        binding.recyclerview.adapter = adapter
        adapter.touchHelper.attachToRecyclerView(binding.recyclerview)
        // Requested only after the adapter is assigned, because the callback calls
        // adapter.notifyDataSetChanged(); songViewModel comes from the base class, and the !!
        // throws if it is null.
        songViewModel!!.loadQueue(object : OnQueryListListener {
            override fun onResult(newSongs: List<Song>) {
                songs.clear()
                // Zero songs leaves the list empty and calls setEmpty(true); any songs are copied
                // in and call setEmpty(false).
                if (newSongs.size > 0) {
                    songs.addAll(newSongs)
                    queueBinding().setEmpty(false)
                } else {
                    queueBinding().setEmpty(true)
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    fun queueBinding(): ActivityQueueBinding {
        return binding
    }

    override fun onPlaybackReady() {}

    override fun openArtist(artistId: Int) {
        TODO("not implemented")
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // Only STATE_BUFFERING sets the flag, and every other state clears it.
        binding.setBuffering(state.state == PlaybackStateCompat.STATE_BUFFERING)
    }

    override fun openAlbum(albumId: Int, artistId: Int) {
        TODO("not implemented")
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat) {}

    override fun onStateRefresh() {
        super.onStateRefresh()
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow enabled in onCreate acts as back, and the event is consumed here.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
