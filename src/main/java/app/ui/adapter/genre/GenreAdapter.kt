/*
 * Binds a section of genre rows, each showing the genre name, its song count and album art taken
 * from its first song. Header creation and binding come from BaseHeaderAdapter, driven by the
 * genreViewType stored in viewType, while the row layout is fixed. Art is requested through
 * AlbumArtLoader with a Glide manager and delivered to a GenreIconTarget wrapping the row's icon
 * view. On error it falls back to the default album drawable.
 */
package app.ui.adapter.genre

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import app.music.util.DownloadConstants
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.helper.image.AlbumArtTarget
import com.altevo.freeofflinemusic.data.helper.image.request.AlbumArtLoader
import com.altevo.freeofflinemusic.data.model.Genre
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.bumptech.glide.Glide
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class GenreAdapter(activity: MusicBaseActivity?, genreViewType: Int, private val genres: List<Genre>, listener: OnItemClickListener?) : BaseHeaderAdapter(
    SectionParameters.builder().itemResourceId(R.layout.item_library_category).headerResourceId(genreViewType).build()) {
    init {
        viewType = genreViewType
        this.activity = activity
        this.listener = listener
    }

    override fun getContentItemsTotal(): Int {
        return genres.size
    }

    override fun getItemViewHolder(itemView: View): RecyclerView.ViewHolder {
        return GenreViewHolder(itemView)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val genreViewHolder = holder as GenreViewHolder
        val genre: Genre = genres.get(position)
        // The listener is replaced on each bind and reports the bound position; it must be
        // non-null when clicked.
        genreViewHolder.rowView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener!!.onItemClick(view, position)
            }
        })
        genreViewHolder.titleView.setText(genre.name)
        // Only counts above one get the plural string, so 0 and 1 both use the singular; activity
        // must be non-null by bind time.
        if (genre.songCount > 1) {
            genreViewHolder.descriptionView.setText(genre.songCount.toString() + " " + activity!!.getString(R.string.songs))
        } else {
            genreViewHolder.descriptionView.setText(genre.songCount.toString() + " " + activity!!.getString(R.string.song))
        }
        val manager = Glide.with(activity)
        // Each genre must have at least one song; an empty songs list throws here.
        val song = genre.songs[0]
        val target = GenreIconTarget(genreViewHolder, genreViewHolder.iconView)
        val loader = AlbumArtLoader.create(manager, song)
        loader.setContext(activity)
        val request = loader.load(activity).build()
        request.error(R.drawable.ic_default_album)
        request.into(target)
        val thumbName: String = "bg_thumb_" + (position % DownloadConstants.THUMB_COUNT + 1)
        activity!!.resources.getIdentifier(thumbName, "drawable", activity!!
            .getPackageName())
    }

    /**
     * Hands the row's icon view to AlbumArtTarget; load failures defer to the base handling.
     */
    class GenreIconTarget(genreViewHolder: GenreViewHolder, imageView: ImageView) : AlbumArtTarget(
        imageView) {
        override fun onLoadFailed(errorDrawable: Drawable) {
            super.onLoadFailed(errorDrawable)
        }


        override fun onSizeReady(resource: Int) {
        }
    }
}
