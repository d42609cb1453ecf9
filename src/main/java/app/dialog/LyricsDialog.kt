/*
 * Shows a song's lyrics in a read-only dialog titled with the song's title. The factory copies
 * both strings from a Lyrics object into the arguments.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.lyrics.Lyrics

class LyricsDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments!!

        val lyrics = args.getString("lyrics")
        // Null or empty lyrics text shows the failure string instead of a blank body.
        val content = if (lyrics.isNullOrEmpty()) getString(R.string.failed_to_load_lyric) else lyrics

        return MaterialDialog.Builder(activity!!)
            .title(args.getString("title") ?: "")
            .content(content)
            .negativeText(getString(R.string.cancel_str))
            .build()
    }

    companion object {
        fun newInstance(lyrics: Lyrics): LyricsDialog {
            val dialog = LyricsDialog()
            val args = Bundle()
            // The Lyrics must carry a song, because its title is read here with no null fallback.
            args.putString("title", lyrics.song!!.title)
            args.putString("lyrics", lyrics.text)
            dialog.arguments = args
            return dialog
        }
    }
}
