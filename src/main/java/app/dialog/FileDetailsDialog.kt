/*
 * Shows a details dialog for one song's file. newInstance packs the Song into the fragment
 * arguments, and onCreateDialog reads it back, builds a MaterialDialog from a custom layout and
 * first sets every field to "-". When the song's path exists on disk, the name, path and size are
 * filled in at once. A background MetadataLoader then reads the audio header and writes the
 * format, length, bitrate and sample rate into the four views kept as fields. The loader reaches
 * those views and the song through the enclosing instance, so onCreateDialog must assign them
 * before it starts the loader.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.music.util.CommonUtils
import app.music.util.MusicUtils
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song
import com.afollestad.materialdialogs.MaterialDialog
import org.jaudiotagger.audio.AudioFile
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.audio.AudioHeader
import org.jaudiotagger.audio.exceptions.CannotReadException
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException
import org.jaudiotagger.tag.TagException
import java.io.File
import java.io.IOException

class FileDetailsDialog : DialogFragment() {
    private var activity: Activity? = null
    private var formatView: TextView? = null
    private var trackLengthView: TextView? = null
    private var bitrateView: TextView? = null
    private var samplingRateView: TextView? = null
    private var song: Song? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity = getActivity()

        val bundle = arguments
        // The "song" key must match the one newInstance writes. A missing key gives a null song,
        // and then every field keeps its "-".
        song = bundle!!.getParcelable("song")

        val builder = MaterialDialog.Builder(activity!!)
        builder.customView(R.layout.dialog_file_details, true)
        builder.title(activity!!.getResources().getString(R.string.label_details))
        builder.positiveText(android.R.string.ok)
        val dialog = builder.build()

        val v = dialog.customView
        val fileName = v!!.findViewById<TextView>(R.id.file_name)!!
        val filePath = v.findViewById<TextView>(R.id.file_path)!!
        val fileSize = v.findViewById<TextView>(R.id.file_size)!!

        formatView = v.findViewById<TextView>(R.id.file_format)
        trackLengthView = v.findViewById<TextView>(R.id.track_length)
        bitrateView = v.findViewById<TextView>(R.id.bitrate)
        samplingRateView = v.findViewById<TextView>(R.id.sampling_rate)

        // Placeholders are set first, so any field the branches below don't reach still shows its
        // label followed by "-".
        fileName.text = buildLabel(activity!!, R.string.label_file_name, "-")
        filePath.text = buildLabel(activity!!, R.string.label_file_path, "-")
        fileSize.text = buildLabel(activity!!, R.string.label_file_size, "-")
        formatView?.text = buildLabel(activity!!, R.string.label_file_format, "-")
        trackLengthView?.text = buildLabel(activity!!, R.string.label_track_length, "-")
        bitrateView?.text = buildLabel(activity!!, R.string.label_bit_rate, "-")
        samplingRateView?.text = buildLabel(activity!!, R.string.label_sampling_rate, "-")

        // A missing file falls back to the song's own title and duration. Format, bitrate and
        // sample rate then stay "-".
        if (song != null) {
            val file = File(song!!.path)
            if (file.exists()) {
                fileName.text = buildLabel(activity!!, R.string.label_file_name, file.name)
                filePath.text = buildLabel(activity!!, R.string.label_file_path, file.absolutePath)
                fileSize.text =
                    buildLabel(activity!!, R.string.label_file_size, CommonUtils.formatBytes(file.length()) ?: "-")

                // The thread pool executor lets this read run alongside other AsyncTasks instead
                // of queueing behind them on the default serial executor.
                MetadataLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file)
            } else {
                fileName.text =
                    buildLabel(activity!!, R.string.label_file_name, song!!.title)
                trackLengthView?.text = buildLabel(
                    activity!!,
                    R.string.label_track_length,
                    MusicUtils.formatDuration(song!!.duration)
                )
            }
        }

        return dialog
    }

    // Reads the audio header in the background and fills in format, length, bitrate and sample rate.
    private inner class MetadataLoader : AsyncTask<File, Void, AudioHeader>() {
        /**
         * Only the first file passed is read. Runs off the main thread, so it must not touch the
         * views.
         */
        override fun doInBackground(vararg params: File): AudioHeader? {
            var audioFile: AudioFile?
            var audioHeader: AudioHeader? = null
            val file: File? = params.get(0)
            if (file != null) {
                // An unreadable file leaves the header null.
                try {
                    audioFile = AudioFileIO.read(file)
                    audioHeader = audioFile.getAudioHeader()
                } catch (e: CannotReadException) {
                } catch (e: IOException) {
                } catch (e: TagException) {
                } catch (e: ReadOnlyFileException) {
                } catch (e: InvalidAudioFrameException) {
                }
            }
            return audioHeader
        }

        /**
         * Runs on the main thread after doInBackground returns, which is why the views are updated
         * here and not in the loader.
         */
        override fun onPostExecute(audioHeader: AudioHeader?) {
            super.onPostExecute(audioHeader)
            if (audioHeader != null) {
                formatView!!.text =
                    buildLabel(activity!!, R.string.label_file_format, audioHeader.getFormat())
                trackLengthView!!.text = buildLabel(
                    activity!!,
                    R.string.label_track_length,
                    MusicUtils.formatDuration(audioHeader.getTrackLength() * 1000.toLong())
                )
                bitrateView!!.text =
                    buildLabel(activity!!, R.string.label_bit_rate, String.format("%s kb/s", audioHeader.getBitRate()))
                samplingRateView!!.text =
                    buildLabel(activity!!, R.string.label_sampling_rate, String.format("%s Hz", audioHeader.getSampleRate()))
            } else {
                // The header couldn't be read, so the length falls back to the song's duration.
                trackLengthView!!.text = buildLabel(
                    activity!!,
                    R.string.label_track_length,
                    MusicUtils.formatDuration(song!!.duration)
                )
            }
        }
    }

    companion object {
        /**
         * Callers should build the dialog here so that onCreateDialog finds the song under the
         * "song" key.
         */
        fun newInstance(song: Song): FileDetailsDialog {
            val dialog = FileDetailsDialog()
            val bundle = Bundle()
            bundle.putParcelable("song", song)
            dialog.arguments = bundle
            return dialog
        }

        // Bold label followed by its value.
        private fun buildLabel(context: Context, resId: Int, value: String): Spanned {
            // The label and value are joined into one HTML string, for example "<b>Bitrate:
            // </b>320 kb/s", so only the label renders bold.
            return Html.fromHtml("<b>" + context.resources.getString(resId) + ": </b>" + value)
        }
    }
}
