/*
 * Album detail section. The song rows come from SongHeaderAdapter without counts, and the header
 * takes its artist name and its art from the album's first song.
 */
package app.ui.songlist.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import com.altevo.freeofflinemusic.data.model.Album
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity
import com.karaoke.sing.karaoke.lite.free.R

/**
 * An album's songs under a header showing the album's art, title, artist and song count.
 */
class AlbumHeaderAdapter(
    activity: MusicBaseActivity,
    headerLayout: Int,
    private val album: Album,
    songs: MutableList<Song>,
    listener: OnItemClickListener?
) : SongHeaderAdapter(activity, false, headerLayout, songs, listener) {

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return DetailHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as DetailHeaderViewHolder
        headerHolder.titleView.text = album.title
        // songs is never null here, because the constructor takes a non-null list.
        val count = songCountText(songs!!.size)
        // Example: three songs led by artist X give "X · 3 songs", while an empty album gives only
        // the count and, below, the default icon.
        headerHolder.descriptionView.text = if (songs.isEmpty()) count else songs[0].artistName + " · " + count
        if (songs.isEmpty()) headerHolder.iconView.setImageResource(R.drawable.ic_default_album)
        else loadArt(songs[0], headerHolder.iconView)
    }
}
