/*
 * Shows a mutable list of songs in a RecyclerView with drag-to-reorder and swipe-to-delete,
 * passing this adapter to FadeSwipeCallback as its SwipeListener, whose callbacks are the
 * overrides below. The song list and the AppPrefs curSong index are shared state: binding reads
 * curSong to highlight a row, while moves and deletes adjust it so it keeps pointing at the same
 * song. Reordering changes only the in-memory list on each move; when the drag is cleared the list
 * is saved through the activity's view model, the media browser is subscribed again and every row
 * is rebound. Deletes go through the view model first and change the list only after it reports
 * success.
 */
package app.ui.songlist.adapter

import android.graphics.drawable.Drawable
import android.os.Handler
import android.support.v4.media.MediaBrowserCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.helper.FadeSwipeCallback
import com.altevo.freeofflinemusic.data.helper.image.AlbumArtTarget
import com.altevo.freeofflinemusic.data.helper.image.request.AlbumArtLoader
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import app.listener.DismissListener
import app.event.listener.OnItemClickListener
import app.listener.db.OnCompleteListener
import app.music.util.AppPrefs
import es.dmoral.toasty.Toasty

class SongListAdapter(private val activity: MusicBaseActivity,
                      private val songs: MutableList<Song>,
                      private val itemClickListener: OnItemClickListener?)

    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FadeSwipeCallback.SwipeListener {

    val handler = Handler()
    /**
     * Error toast posted by onDragDisabled; removing its own callbacks in run also drops any
     * copies still pending on the handler.
     */
    private val removeWarning: Runnable = object : Runnable {
        override fun run() {
            Toasty.error(activity, activity.getString(R.string.can_not_remove_item)).show()
            handler.removeCallbacks(this)
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private val playbackHelper: AppPrefs? = AppPrefs.getInstance(activity)
    /**
     * startDrag is called on this helper from the reorder button in onBindViewHolder.
     */
    val touchHelper = ItemTouchHelper(FadeSwipeCallback(this))

    /**
     * Every row uses the same layout, so one view type is enough.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_song_layout, parent, false)
        return SongViewHolder(view)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val songHolder = holder as SongViewHolder
        if (songs != null) {
            val song = songs[position]
            songHolder.apply {
                countLayout.visibility = View.GONE
                descriptionView.visibility = View.VISIBLE
                descriptionView.text = song.artistName
                titleView.text = song.title

                // Offline songs load art through AlbumArtLoader and Glide; otherwise a non-empty
                // thumbnail loads through Picasso with the default art as placeholder and error
                // image, and a null or empty thumbnail sets the default directly, so a recycled
                // row never keeps an earlier row's icon.
                if (song.isOffline) AlbumArtLoader[Glide.with(activity), song].let {
                    it.setContext(activity)
                    it.load(activity).build().into(object : AlbumArtTarget(songHolder.iconView) {
                        override fun onLoadStarted(placeholder: Drawable) {
                            super.onLoadStarted(placeholder)
                        }

                        override fun onSizeReady(progress: Int) {

                        }
                    })
                }
                else if ((song.thumbnail?.isEmpty() == false)) Picasso.get()
                    .load(song.thumbnail)
                    .error(R.drawable.ic_default_album)
                    .placeholder(R.drawable.ic_default_album)
                    .into(songHolder.iconView)
                else iconView.setImageResource(R.drawable.ic_default_album)

                // A row is highlighted only when it is the saved current index and the activity is
                // playing; with curSong 3, only row 3 gets the accent colour.
                if (position == playbackHelper!!.curSong && activity.isPlayingState) {
                    titleView.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
                } else {
                    titleView.setTextColor(ContextCompat.getColor(activity, R.color.titleColor))
                }

                // adapterPosition is read at click time, not captured at bind time, because rows
                // can move after binding.
                rootLayout.setOnClickListener { itemClickListener?.onItemClick(it, songHolder.adapterPosition) }
                // Returning false leaves the touch unconsumed; a press on the reorder button
                // starts the drag at once.
                optionButton.setOnTouchListener(View.OnTouchListener { _, motionEvent ->
                    val action = motionEvent.actionMasked
                    if (action == MotionEvent.ACTION_DOWN) {
                        touchHelper.startDrag(songHolder)
                    }
                    false
                })
            }
        }
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        val song = songs[fromPosition]
        // The moved entry is a field-by-field copy, including id, that replaces the original at
        // the new index.
        val movedSong = Song(song.songId, song.title, song.trackNumber,
                song.year, song.duration, song.data, song.dateModified, song.albumId,
                song.albumName, song.artistId, song.artistName, song.itemId, song.thumbnail, song.plaCount,
                song.favoriteCount, song.isOffline, song.isSound, song.share)
        movedSong.id = song.id
        // The current song's itemId is captured before the list changes; getOrNull gives null when
        // curSong is out of range.
        val selectedId = songs.getOrNull(playbackHelper!!.curSong)?.itemId
        songs.removeAt(fromPosition)
        songs.add(toPosition, movedSong)

        // keep the current song index pointing at the same song after the move
        val count = songs.size
        // Example: curSong 2, move from 0 to 4; the selected song shifts to index 1, so curSong
        // becomes 1.
        for (i in 0 until count) {
            if (songs[i].itemId == selectedId) {
                playbackHelper.curSong = i
                break
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onDragDisabled() {
        handler.removeCallbacks(removeWarning)
        // Removing before posting means repeated calls within 500 ms show one toast, 500 ms after
        // the last call.
        handler.postDelayed(removeWarning, 500)
    }

    override fun onItemSwiped(position: Int) {
        val song = songs[position]
        activity.viewModel!!.deleteSong(song.itemId, object : OnCompleteListener {
            override fun onComplete(success: Boolean) {
                // A failed delete puts the swiped row back.
                if (!success) return notifyItemChanged(position)
                // Only a successful delete reaches here; removing the row first keeps the index
                // arithmetic below in step with the list.
                songs.removeAt(position)
                val index = playbackHelper!!.curSong
                // Example: curSong 5, delete row 2, curSong becomes 4; deleting row 5 itself keeps
                // 5, which then names the following song.
                if (position < index) {
                    playbackHelper.curSong = index - 1
                }
                notifyItemRemoved(position)
            }
        })
    }

    override fun onDragCleared() {
        // The saved order becomes the source for the media browser; once its children load, the
        // itemId of the song at curSong is stored in prefs and all rows are rebound.
        activity.viewModel!!.saveSongs(songs, object : DismissListener {
            override fun onDismiss() {
                activity.mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        songs.getOrNull(playbackHelper!!.curSong)?.let { playbackHelper.itemId = it.itemId }
                        notifyDataSetChanged()
                    }
                })
            }
        })
    }

    /**
     * Holds the row's views, looked up once when the holder is created; each !! throws if the
     * layout lacks that id.
     */
    inner class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: LinearLayout
        val titleView: TextView
        val countLayout: LinearLayout
        val descriptionView: TextView
        val iconView: RoundedImageView
        val optionButton: ImageButton

        init {
            rootLayout = itemView.findViewById<LinearLayout>(R.id.root)!!
            titleView = itemView.findViewById<TextView>(R.id.myTextViewTitle)!!
            descriptionView = itemView.findViewById<TextView>(R.id.myTextViewDes)!!
            iconView = itemView.findViewById<RoundedImageView>(R.id.myImageViewIcon)!!
            optionButton = itemView.findViewById<ImageButton>(R.id.option_img)!!
            // Every row's option button shows the reorder icon, since it serves as the drag
            // handle.
            optionButton.setImageResource(R.drawable.ic_action_reorder)
            countLayout = itemView.findViewById<LinearLayout>(R.id.myLayoutCount)!!
            val playCountView: TextView = itemView.findViewById<TextView>(R.id.myTextViewPlayCount)!!
            val favoriteView: TextView = itemView.findViewById<TextView>(R.id.myTextViewFavorite)!!
        }
    }
}
