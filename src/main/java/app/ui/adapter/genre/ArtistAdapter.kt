/*
 * Same single-section pattern as AlbumAdapter, but over artists: init stores the header layout,
 * activity and listener in BaseHeaderAdapter, and binding fills a GenreViewHolder with name and
 * song count.
 */
package app.ui.adapter.genre

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import com.altevo.freeofflinemusic.data.model.Artist
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.karaoke.sing.karaoke.lite.free.R
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * Lists device artists with their song count; a tap reports the position.
 */
class ArtistAdapter(context: MusicBaseActivity, itemLayout: Int, headerLayout: Int, private val artists: List<Artist>, listener: OnItemClickListener?) :
    BaseHeaderAdapter(SectionParameters.builder().itemResourceId(itemLayout).headerResourceId(headerLayout).build()) {
    init {
        viewType = headerLayout
        activity = context
        this.listener = listener
    }

    override fun getContentItemsTotal(): Int {
        return artists.size
    }

    override fun getItemViewHolder(itemView: View): RecyclerView.ViewHolder {
        return GenreViewHolder(itemView)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val artistViewHolder = holder as GenreViewHolder
        val artist = artists[position]
        artistViewHolder.titleView.text = artist.name
        val count = artist.songs?.size ?: 0
        // Plural unless there is exactly one song; a null list counts as 0 and shows the plural.
        artistViewHolder.descriptionView.text = count.toString() + " " + activity!!.getString(if (count > 1) R.string.songs else R.string.song)
        // Every bind sets the fixed default drawable, which also replaces any image left in a
        // recycled row.
        artistViewHolder.iconView.setImageResource(R.drawable.ic_default_album)
        // A tap passes the bind-time position; listener must be set, since it is dereferenced with
        // !!.
        artistViewHolder.rowView.setOnClickListener { v -> listener!!.onItemClick(v, position) }
    }
}
