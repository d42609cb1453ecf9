/*
 * Binds a sectioned list of album rows, some of which are promoted entries carrying a dudeModel
 * instead of songs. The constructor feeds viewType, activity and listener into BaseHeaderAdapter,
 * which builds and binds the section header from viewType. This class supplies only the row count,
 * the row holder and the row binding. Each bind sets text, icon and a fresh click listener, so a
 * recycled GenreViewHolder does not keep the previous album's state or action.
 */
package app.ui.adapter.album

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import app.ui.adapter.genre.BaseHeaderAdapter
import app.music.util.CommonUtils
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.lyrics.CategoryModel
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.squareup.picasso.Picasso
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class AlbumAdapter
constructor(context: MusicBaseActivity, genreViewType: Int, headerViewType: Int, private val albums: List<CategoryModel>, listener: OnItemClickListener?) :
    BaseHeaderAdapter(SectionParameters.builder().itemResourceId(genreViewType).headerResourceId(headerViewType).build()) {
    override fun getItemViewHolder(itemView: View): RecyclerView.ViewHolder {
        return GenreViewHolder(itemView)
    }

    override fun getContentItemsTotal(): Int {
        return albums.size
    }

    init {
        viewType = headerViewType
        activity = context
        this.listener = listener
        val color = activity!!.accentColor
        // Masking with 0xFFFFFF drops the alpha byte so six hex digits remain; an accent color of
        // 0xFF2196F3 becomes "#2196F3".
        val colorHex = String.format("#%06X", 0xFFFFFF and color)
        title = colorHex
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val albumViewHolder = holder as GenreViewHolder
        val album = albums.get(position)
        // A non-null dudeModel marks a promoted row: its text and image come from that model and
        // the attribution label is shown. Ordinary rows hide the label so a recycled holder does
        // not keep it.
        if (album.dudeModel != null) {
            val model = album.dudeModel
            albumViewHolder.titleView.setText(model!!.title)
            albumViewHolder.descriptionView.setText(model.description)
            if (albumViewHolder.adAttributionView != null) {
                albumViewHolder.adAttributionView.setVisibility(View.VISIBLE)
            }
            Picasso.get()
                .load(model!!.iconUrl)
                .placeholder(R.drawable.ic_default_album)
                .error(R.drawable.ic_default_album)
                .into(albumViewHolder.iconView)
        } else {
            if (albumViewHolder.adAttributionView != null) {
                albumViewHolder.adAttributionView.setVisibility(View.GONE)
            }
            albumViewHolder.titleView.setText(album.title)
            val songs: List<LyricWord?> = album.getLyricWords()!!
            // Only counts above one use the plural string; 0 and 1 both take the singular, giving
            // "1 song" and "0 song".
            if (songs.size > 1) {
                albumViewHolder.descriptionView.setText(songs.size.toString() + " " + activity?.getString(R.string.songs))
            } else {
                albumViewHolder.descriptionView.setText(songs.size.toString() + " " + activity?.getString(R.string.song))
            }
            // A promoted row's image still loading into this recycled holder must not land here.
            Picasso.get().cancelRequest(albumViewHolder.iconView)
            albumViewHolder.iconView.setImageResource(R.drawable.ic_default_album)
        }
        albumViewHolder.rowView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The choice is made again at click time from the captured album. Promoted rows
                // hand the activity and model to CommonUtils.launchPackage; others report the
                // bound position to the listener, which must be non-null here.
                if (album.dudeModel != null) {
                    CommonUtils.launchPackage(
                        activity,
                        album.dudeModel!!
                    )
                } else {
                    listener!!.onItemClick(v, position)
                }
            }
        })
    }
}
