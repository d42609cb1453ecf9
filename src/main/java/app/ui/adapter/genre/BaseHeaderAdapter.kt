/*
 * Shared base for library sections whose header kind is chosen by a layout resource id. Subclasses
 * fill listener, activity, viewType and title in their own init blocks and supply row counts and
 * row binding. This class creates and binds the header and provides the row holder
 * GenreViewHolder. A viewType equal to item_search_header yields a title header, item_song_header
 * yields a banner header refreshed on a timer, and any other value an empty header.
 */
package app.ui.adapter.genre

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.makeramen.roundedimageview.RoundedImageView
import vellaro.bananaone.ui.widget.medium.NativeAdsLayout
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import java.util.Date

abstract class BaseHeaderAdapter(parameters: SectionParameters) : Section(parameters) {
    /**
     * Notified when an item in the list is clicked
     */
    protected var listener: OnItemClickListener? = null
    /**
     * Header layout resource id set by the subclass. getHeaderViewHolder and
     * onBindHeaderViewHolder must see the same value, since the bind casts the holder to the type
     * created for it.
     */
    protected var viewType = 0

    /**
     * The media list is shown in a MusicBaseActivity
     */
    protected var activity: MusicBaseActivity? = null
    /**
     * AlbumAdapter stores a hex color string here.
     */
    protected var title: String? = null
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class TitleHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.myTextViewHeaderTitle)!!
    }

    class AdsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adsLayout: NativeAdsLayout = itemView.findViewById<NativeAdsLayout>(R.id.myNativeAdsLayout)!!
    }

    class GenreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowView: View
        val iconView: RoundedImageView
        val titleView: TextView
        val descriptionView: TextView
        val adAttributionView: TextView?

        init {
            rowView = itemView.findViewById<View>(R.id.item)!!
            iconView = itemView.findViewById<RoundedImageView>(R.id.myImageViewIcon)!!
            titleView = itemView.findViewById<TextView>(R.id.myTextViewTitle)!!
            descriptionView = itemView.findViewById<TextView>(R.id.myTextViewDes)!!
            // The attribution label is optional: if the layout lacks it or the lookup throws, the
            // field is null and callers must check before use. When present it starts hidden.
            adAttributionView = try {
                itemView.findViewById(R.id.AdAttribution)
            } catch (e: Exception) {
                null
            }
            if (adAttributionView != null) {
                adAttributionView.setVisibility(View.GONE)
            }
        }
    }

    override fun getHeaderViewHolder(itemView: View): RecyclerView.ViewHolder {
        if (viewType == R.layout.item_search_header) {
            return TitleHeaderViewHolder(itemView)
        }
        return if (viewType == R.layout.item_song_header) {
            AdsHeaderViewHolder(itemView)
        } else EmptyViewHolder(itemView)
    }

    private var lastBannerTime: Long = 0
    private val bannerIntervalMs: Long = 5000
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        if (viewType == R.layout.item_search_header) {
            val genreHeaderViewHolder = holder as TitleHeaderViewHolder
            // Header text depends on the runtime class: AlbumAdapter gets the albums string, and
            // every other subclass, such as GenreAdapter, gets artists.
            if (this is AlbumAdapter) {
                genreHeaderViewHolder.titleView.setText(R.string.albums)
            } else {
                genreHeaderViewHolder.titleView.setText(R.string.artists)
            }
        } else if (viewType == R.layout.item_song_header) {
            val adsHeaderViewHolder = holder as AdsHeaderViewHolder
            adsHeaderViewHolder.adsLayout.setVisibility(View.VISIBLE)

            // Use Date to track banner refresh timing
            val currentTime = Date().time
            // Throttles banner loads to one per 5000 ms per adapter instance; visibility is still
            // set on every bind.
            if (currentTime - lastBannerTime >= bannerIntervalMs) {
                lastBannerTime = currentTime
                adsHeaderViewHolder.adsLayout.load(R.drawable.bg_feature_banner_small)
            }
        }
    }

}
