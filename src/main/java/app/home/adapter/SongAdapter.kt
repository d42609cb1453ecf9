/*
 * Binds trend keywords into one section of a sectioned RecyclerView. Each row shows either a
 * promoted app, when the keyword carries a model, or the keyword itself. Images are loaded with
 * Picasso. Taps go either to CommonUtils.launchPackage or to the SongListener.
 */
package app.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.music.util.CommonUtils
import app.ui.adapter.genre.BaseHeaderAdapter
import com.altevo.freeofflinemusic.data.model.SearchKeyword
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import com.karaoke.sing.karaoke.lite.free.R
import com.squareup.picasso.Picasso
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * The trend keyword grid (rows item_library_category). A keyword shows its title and thumb, and a
 * tap reports onSongAction(key, title); a promoted entry (model set) shows the app and opens it.
 */
class SongAdapter(context: MainActivity, headerLayout: Int, private val keywords: MutableList<SearchKeyword>, private val songListener: SongListener) :
    BaseHeaderAdapter(SectionParameters.builder().itemResourceId(R.layout.item_library_category).headerResourceId(headerLayout).build()) {

    interface SongListener {
        fun onSongAction(action: String, value: String)
    }

    /**
     * viewType and activity are fields of the base class; activity is the one later passed to
     * launchPackage.
     */
    init {
        viewType = headerLayout
        activity = context
    }

    override fun getContentItemsTotal(): Int {
        return keywords.size
    }

    override fun getItemViewHolder(itemView: View): RecyclerView.ViewHolder {
        return GenreViewHolder(itemView)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val keywordHolder = holder as GenreViewHolder
        val keyword = keywords[position]
        val model = keyword.model
        // The attribution view may be absent from the row layout, hence the safe call; it is shown
        // only for a promoted entry.
        keywordHolder.adAttributionView?.visibility = if (model != null) View.VISIBLE else View.GONE
        keywordHolder.titleView.text = if (model != null) model.title else keyword.title
        keywordHolder.descriptionView.visibility = View.GONE
        val image = if (model != null) model.iconUrl else keyword.thumb
        // A null or empty image skips Picasso and sets the default art directly; a failed load
        // falls back to the same drawable.
        if (image.isNullOrEmpty()) {
            keywordHolder.iconView.setImageResource(R.drawable.ic_default_album)
        } else {
            Picasso.get().load(image)
                .placeholder(R.drawable.ic_default_album)
                .error(R.drawable.ic_default_album)
                .into(keywordHolder.iconView)
        }
        // The listener is replaced on every bind, so a recycled row acts for the keyword bound
        // last; a null key or title is sent as an empty string.
        keywordHolder.rowView.setOnClickListener {
            if (model != null) {
                CommonUtils.launchPackage(activity, model)
            } else {
                songListener.onSongAction(keyword.key ?: "", keyword.title ?: "")
            }
        }
    }
}
