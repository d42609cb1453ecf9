/*
 * Artist detail section: song rows without counts from SongHeaderAdapter, under a header with the
 * artist's name, the song count and the default album icon.
 */
package app.ui.songlist.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import com.altevo.freeofflinemusic.data.model.Artist
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.karaoke.sing.karaoke.lite.free.R

/**
 * An artist's songs under a header showing the artist's name and song count.
 */
class ArtistHeaderAdapter(
    activity: MusicBaseActivity,
    headerLayout: Int,
    private val artist: Artist,
    songs: MutableList<Song>?,
    listener: OnItemClickListener?
) : SongHeaderAdapter(activity, false, headerLayout, songs, listener) {

    /**
     * This uses the detail header holder, so headerLayout must contain the icon, title and
     * description views.
     */
    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return DetailHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as DetailHeaderViewHolder
        headerHolder.titleView.text = artist.name
        // A null song list counts as 0. The icon is the default image whatever the songs are.
        headerHolder.descriptionView.text = songCountText(songs?.size ?: 0)
        headerHolder.iconView.setImageResource(R.drawable.ic_default_album)
    }
}
