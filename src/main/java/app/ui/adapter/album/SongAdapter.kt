/*
 * Lists lyric entries as a sectioned RecyclerView section with one optional header. The header
 * layout id passed as songViewType is kept in viewType and decides both which header holder is
 * created and how it is bound. A search header shows a songs title, a song header shows a banner
 * ad view, and any other id gets an empty holder. Item rows show title and artist, and both the
 * row and its sing button report the lyric's id to the listener. The header logic mirrors
 * BaseHeaderAdapter but keeps its own banner timer, since this class extends Section directly.
 */
package app.ui.adapter.album

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.makeramen.roundedimageview.RoundedImageView
import vellaro.bananaone.ui.widget.medium.NativeAdsLayout
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import java.util.Date

class SongAdapter
constructor(activity: MusicBaseActivity, private val songs: List<LyricWord?>?, songViewType: Int, private val listener: OnItemClickListener?) :
    Section(SectionParameters.builder().itemResourceId(R.layout.item_kara_layout).headerResourceId(songViewType).build()) {
    private var viewType = 0
    // Time in epoch milliseconds of the last banner load; starting at 0 lets the first header bind
    // always load.
    private var lastBannerTime: Long = 0
    private val bannerIntervalMs: Long = 5000
    init {
        viewType = songViewType
    }

    // Counting requires a non-null list; a null songs list throws here even though binding checks
    // for null.
    override fun getContentItemsTotal(): Int {
        return songs!!.size
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val songViewHolder = holder as SongViewHolder

        if (songs != null) {
            val lyric = songs.get(position)
            songViewHolder.titleView.setText(lyric!!.getTitle())
            songViewHolder.descriptionView.setText(lyric.getArtist())
            // Both listeners pass lyric.getId() converted to Int rather than the row position, so
            // the receiver must look items up by id. Nothing is sent when listener is null.
            songViewHolder.rootLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (listener != null) {
                        listener.onItemClick(view, lyric.getId()!!.toInt())
                    }
                }
            })
            songViewHolder.singButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (listener != null) {
                        listener.onItemClick(view, lyric.getId()!!.toInt())
                    }
                }
            })
        }
    }

    override fun getHeaderViewHolder(itemView: View): RecyclerView.ViewHolder {
        if (viewType == R.layout.item_search_header) {
            return SongHeaderViewHolder(itemView)
        }
        return if (viewType == R.layout.item_song_header) {
            SongAdsViewHolder(itemView)
        } else SongEmptyViewHolder(itemView)
    }

    override fun getItemViewHolder(itemView: View): RecyclerView.ViewHolder {
        return SongViewHolder(itemView)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        if (viewType == R.layout.item_song_header) {
            val adsHeaderViewHolder = holder as SongAdsViewHolder
            adsHeaderViewHolder.adsLayout.setVisibility(View.VISIBLE)
            val currentTime = Date().time
            // Loads the banner at most once per 5000 ms per adapter instance. With a load at
            // t=10000, a rebind at 13000 only makes the view visible, and one at 15000 loads
            // again.
            if (currentTime - lastBannerTime >= bannerIntervalMs) {
                lastBannerTime = currentTime
                adsHeaderViewHolder.adsLayout.load(R.drawable.bg_feature_banner_small)
            }
        } else if (viewType == R.layout.item_search_header) {
            val songHeaderViewHolder = holder as SongHeaderViewHolder
            songHeaderViewHolder.titleView.setText(R.string.songs)
        }
    }

    // Row holder; every view lookup uses !!, so the item layout must contain all of these ids.
    inner class SongViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: LinearLayout
        val titleView: TextView
        val descriptionView: TextView
        val singButton: ImageButton

        init {
            rootLayout = itemView.findViewById<LinearLayout>(R.id.root)!!
            val thumbView: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.myImageViewIcon)!!
            titleView = itemView.findViewById<TextView>(R.id.myTextViewTitle)!!
            descriptionView = itemView.findViewById<TextView>(R.id.myTextViewDes)!!
            singButton = itemView.findViewById<ImageButton>(R.id.myImageButtonSing)!!
        }
    }

    // Header holder for any viewType other than the search and song header layouts; it binds
    // nothing.
    class SongEmptyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)


    class SongHeaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.myTextViewHeaderTitle)!!
    }

    class SongAdsViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adsLayout: NativeAdsLayout

        init {
            val rootLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.root)!!
            adsLayout = itemView.findViewById<NativeAdsLayout>(R.id.myNativeAdsLayout)!!
        }
    }
}
