/*
 * Shows a confirmation dialog for deleting one or more songs passed in the arguments under
 * "songs", then deletes them through MusicUtils when the user confirms. Either factory stores the
 * list in the arguments, and onCreateDialog reads it back to choose between a singular and a
 * plural title and message. A DismissListener set by the caller is told once the deletion call
 * returns.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song
import app.listener.DismissListener
import app.music.util.MusicUtils
import java.util.ArrayList

class DeleteSongsDialog : DialogFragment() {
    /**
     * Held only in this field and not in the arguments, so a dialog recreated by the system has no
     * listener.
     */
    private var listener: DismissListener? = null
    fun setListener(listener: DismissListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val songs =
            arguments!!.getParcelableArrayList<Song>("songs")
        val title: Int
        val message: CharSequence
        // The list must hold at least one song: two or more use the count message (three songs
        // give the "x songs" text with 3), and exactly one uses that song's title.
        if (songs!!.size > 1) {
            title = R.string.delete_songs_title
            // Html.fromHtml turns any markup in the formatted string resource into styled text for
            // the dialog body.
            message = Html.fromHtml(getString(R.string.delete_x_songs, songs.size))
        } else {
            val song = songs[0]
            title = R.string.delete_song_title
            message = Html.fromHtml(getString(R.string.delete_song_x, song.title))
        }
        val builder = MaterialDialog.Builder(activity!!)
        builder.title(title)
        builder.content(message)
        builder.positiveText(R.string.delete_action)
        builder.negativeText(android.R.string.cancel)
        builder.onPositive { dialog: MaterialDialog?, which: DialogAction? ->
            if (activity == null) {
                return@onPositive
            }
            MusicUtils.deleteSongs(activity!!, songs)
            // Only the positive button reaches this; Cancel closes the dialog without telling the
            // listener.
            if (listener != null) {
                listener!!.onDismiss()
            }
        }
        return builder.build()
    }

    companion object {
        /**
         * Wraps the song in a one-element list, so the dialog takes the single-song branch.
         */
        fun newInstance(song: Song): DeleteSongsDialog {
            val songs = ArrayList<Song>()
            songs.add(song)
            return newInstance(songs)
        }

        fun newInstance(songs: ArrayList<Song>?): DeleteSongsDialog {
            val dialog = DeleteSongsDialog()
            val args = Bundle()
            args.putParcelableArrayList("songs", songs)
            dialog.arguments = args
            return dialog
        }
    }
}
