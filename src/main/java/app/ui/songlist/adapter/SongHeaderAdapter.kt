/*
 * Builds one section of a sectioned RecyclerView list from a song list. The library's Section asks
 * getContentItemsTotal for the row count, then calls the header and item holder factories and
 * their binders. Subclasses override only the header side and reuse loadArt and songCountText for
 * it. Rows bind by their index within the section, which is also the index the click listener
 * receives.
 */
package app.ui.songlist.adapter

import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import app.music.util.MusicUtils
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.karaoke.sing.karaoke.lite.free.R
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * A section of songs (rows item_song_layout) under the header layout headerLayout: a search header
 * reads "Songs", other headers stay as inflated. A tap on the row (R.id.root) or on its option
 * button (R.id.option_img) reports that view and the song's index in songs. showCount shows each
 * song's play and favourite counts.
 */
open class SongHeaderAdapter(
    protected val activity: MusicBaseActivity,
    private val showCount: Boolean,
    protected val headerLayout: Int,
    protected val songs: List<Song>?,
    private val listener: OnItemClickListener?
) : Section(SectionParameters.builder().itemResourceId(R.layout.item_song_layout).headerResourceId(headerLayout).build()) {

    override fun getContentItemsTotal(): Int {
        // A null list gives a section with its header and no rows.
        return songs?.size ?: 0
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return SongViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val songHolder = holder as SongViewHolder
        // position is relative to this section, so it indexes songs directly.
        val song = songs!![position]
        songHolder.titleView.text = song.title
        songHolder.descriptionView.text = song.artistName
        songHolder.countLayout.visibility = if (showCount) View.VISIBLE else View.GONE
        if (showCount) {
            songHolder.playCountView.text = song.plaCount.toString()
            songHolder.favoriteView.text = song.favoriteCount.toString()
        }
        loadArt(song, songHolder.iconView)
        // Listeners are set on each bind so that a recycled holder reports its current row's
        // position, not one it showed before. Both views report the same index, and the view
        // passed along tells them apart.
        songHolder.rootLayout.setOnClickListener { listener?.onItemClick(it, position) }
        songHolder.optionButton.setOnClickListener { listener?.onItemClick(it, position) }
    }

    /** Device songs show their album's art from MediaStore, online songs their thumbnail. */
    protected fun loadArt(song: Song, imageView: RoundedImageView) {
        // The offline flag wins over the thumbnail: an offline song never uses its thumbnail, and
        // an online song without one gets no URI.
        val uri: Uri? = if (song.isOffline) {
            MusicUtils.getAlbumArtUri(song.albumId)
        } else if (!song.thumbnail.isNullOrEmpty()) Uri.parse(song.thumbnail) else null
        // With no URI the default art is set directly, replacing whatever the view showed before.
        if (uri == null) {
            imageView.setImageResource(R.drawable.ic_default_album)
        } else {
            // Picasso shows the default art while loading and keeps it if loading fails.
            Picasso.get().load(uri)
                .placeholder(R.drawable.ic_default_album)
                .error(R.drawable.ic_default_album)
                .into(imageView)
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        // Only the search header gets its title text; other header layouts keep their inflated
        // text. This layout must contain myTextViewHeaderTitle.
        if (headerLayout == R.layout.item_search_header) {
            holder.itemView.findViewById<TextView>(R.id.myTextViewHeaderTitle)!!.setText(R.string.ui_tab_songs)
        }
    }

    /** "1 song" / "N songs". */
    protected fun songCountText(count: Int): String {
        // Example: 1 gives "1 " plus the song string, and 3 gives "3 " plus the songs string; 0
        // takes the plural as well.
        return count.toString() + " " + activity.getString(if (count == 1) R.string.song else R.string.songs)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** Header with an icon, a title and a description line (album and artist detail headers). */
    class DetailHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The header layout must contain these ids; a missing one throws when the holder is made.
         */
        val iconView: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.myImageViewIcon)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.myTextViewTitle)!!
        val descriptionView: TextView = itemView.findViewById<TextView>(R.id.myTextViewDes)!!
    }

    class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * item_song_layout must hold all eight views. The !! makes a missing id fail when the
         * holder is created rather than at bind.
         */
        val rootLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.root)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.myTextViewTitle)!!
        val descriptionView: TextView = itemView.findViewById<TextView>(R.id.myTextViewDes)!!
        val iconView: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.myImageViewIcon)!!
        val optionButton: ImageButton = itemView.findViewById<ImageButton>(R.id.option_img)!!
        val countLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.myLayoutCount)!!
        val playCountView: TextView = itemView.findViewById<TextView>(R.id.myTextViewPlayCount)!!
        val favoriteView: TextView = itemView.findViewById<TextView>(R.id.myTextViewFavorite)!!
    }
}
