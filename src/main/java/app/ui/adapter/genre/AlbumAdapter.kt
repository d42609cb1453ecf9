/*
 * Single-section adapter over a fixed album list. init stores the header layout, activity and
 * listener in BaseHeaderAdapter state, and onBindItemViewHolder fills a GenreViewHolder row with
 * title, song count and art that Picasso loads.
 */
package app.ui.adapter.genre

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import app.music.util.MusicUtils
import com.altevo.freeofflinemusic.data.model.Album
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.karaoke.sing.karaoke.lite.free.R
import com.squareup.picasso.Picasso
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * Lists device albums with their song count and MediaStore album art; a tap reports the position.
 */
class AlbumAdapter(context: MusicBaseActivity, itemLayout: Int, headerLayout: Int, private val albums: List<Album>, listener: OnItemClickListener?) :
    BaseHeaderAdapter(SectionParameters.builder().itemResourceId(itemLayout).headerResourceId(headerLayout).build()) {
    init {
        viewType = headerLayout
        activity = context
        this.listener = listener
    }

    override fun getContentItemsTotal(): Int {
        return albums.size
    }

    override fun getItemViewHolder(itemView: View): RecyclerView.ViewHolder {
        return GenreViewHolder(itemView)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val albumViewHolder = holder as GenreViewHolder
        val album = albums[position]
        albumViewHolder.titleView.text = album.title
        // A null song list counts as zero.
        val count = album.songs?.size ?: 0
        // The singular is used only for exactly one song, so 0 gives "0 songs" and 1 gives "1
        // song".
        albumViewHolder.descriptionView.text = count.toString() + " " + activity!!.getString(if (count > 1) R.string.songs else R.string.song)
        // The default album drawable shows while loading and on failure, so a recycled row never
        // keeps the previous album's image.
        Picasso.get()
            .load(MusicUtils.getAlbumArtUri(album.id))
            .placeholder(R.drawable.ic_default_album)
            .error(R.drawable.ic_default_album)
            .into(albumViewHolder.iconView)
        // A tap reports the position captured at bind time; listener must be set before rows are
        // tapped, since it is dereferenced with !!.
        albumViewHolder.rowView.setOnClickListener { v -> listener!!.onItemClick(v, position) }
    }
}
