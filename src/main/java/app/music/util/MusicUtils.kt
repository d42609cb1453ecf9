/*
 * Static helpers for the music library: resolving a Uri to songs in the MediaStore, formatting
 * durations, deleting songs, recognising placeholder artist names and locating lyrics.
 * getSongsFromUri tries several ways to turn a Uri into either a MediaStore id or a file path,
 * then hands a matching selection to MediaScanner to build Song objects. deleteSongs removes rows
 * from the MediaStore and then the files behind them, while findLyrics checks embedded tags before
 * sibling lrc and txt files. The private helpers at the end supply getSongsFromUri with a document
 * id or a data-column path.
 */
package app.music.util

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import app.music.player.data.source.local.MediaScanner
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song
import com.altevo.freeofflinemusic.data.model.lyrics.util.LyricsValidator
import java.io.File
import java.io.FileFilter
import java.util.Locale
import java.util.regex.Pattern
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag

object MusicUtils {
    /**
     * Get list of songs from a file Uri.
     *
     * @param context Application context.
     * @param uri File Uri to scan the file for tag information.
     * @return Song list for the queried Uri file, or null if the Uri could not be resolved.
     */
    @JvmStatic
    fun getSongsFromUri(context: Context, uri: Uri): List<Song>? {
        var result: List<Song>? = null
        // Content Uris from the media documents provider or the media authority carry a MediaStore
        // id, so they are looked up by _ID and returned at once.
        if (uri.scheme != null && uri.authority != null) {
            if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                var documentId: String? = null
                // Handle DocumentProvider diects.
                if ("com.android.providers.media.documents" == uri.authority) {
                    // For a document id such as "audio:42" this yields "42".
                    documentId = getDocumentPath(uri)
                } else if ("media" == uri.authority) {
                    documentId = uri.lastPathSegment
                }
                if (documentId != null) {
                    return MediaScanner.getSongs(
                        MediaScanner.makeSongCursor(
                            context, MediaStore.Audio.Media._ID + "=?",
                            arrayOf(documentId)
                        )
                    )
                }
            }
        }
        // Handler SAF documents.
        var file: File? = null
        // For an external-storage document the path after the colon is relative to external
        // storage, e.g. "/document/primary:Music/a.mp3" becomes Music/a.mp3 under that directory.
        if (uri.authority != null && "com.android.externalstorage.documents" == uri.authority) {
            val extStorage = Environment.getExternalStorageDirectory()
            val colonIndex = uri.path?.indexOf(':')
            // Skip the volume prefix up to and including the colon.
            val filePath = uri.path!!.substring(colonIndex!! + 1)
            file = File(extStorage, filePath)
        }
        // Handler non-DocumentProvider dicts.
        if (file == null) {
            // Falls back to asking the provider for its data column; queryDataColumn returns null
            // on any error.
            val filePath = queryDataColumn(context, uri)
            if (filePath != null) {
                file = File(filePath)
            }
        }
        // Last resort: the Uri path itself is treated as a file path.
        if (file == null && uri.path != null) {
            file = File(uri.path!!)
        }
        // Songs are matched by exact absolute path in the data column, so only files indexed under
        // that same path are found.
        if (file != null) {
            result =
                MediaScanner.getSongs(MediaScanner.makeSongCursor(context, MediaStore.Audio.Media.DATA + "=?",
                    arrayOf(file.absolutePath)))
        }
        return result
    }

    /**
     * Get album art.
     *
     * @param albumId the album ID.
     */
    fun getAlbumArtUri(albumId: Int): Uri {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId.toLong())
    }

    /**
     * Sub-second remainders are truncated. Example: 95000 ms is 95 s, so 1 minute 35 seconds gives
     * 1:35; 3725000 ms is 3725 s or 62 minutes, which reaches 60, so it splits into 1 hour 2
     * minutes 5 seconds and gives 1:02:05.
     */
    @JvmStatic
    fun formatDuration(duration: Long): String {
        // Milliseconds to seconds.
        val seconds = duration / 1000
        val mins = seconds / 60
        val remainingSeconds = seconds % 60
        return if (mins < 60) {
            String.format(Locale.getDefault(), "%01d:%02d", mins, remainingSeconds)
        } else {
            val hours = mins / 60
            val remainingMinutes = mins % 60
            // format in hhh:mm:ss
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, remainingMinutes, remainingSeconds)
        }
    }

    @JvmStatic
    fun deleteSongs(context: Context, songs: List<Song>) {
        val projection =
            arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA)
        // Builds an _id IN list from the song ids, e.g. songs with ids 3 and 7 give "_id IN
        // (3,7)".
        val whereClause =
            StringBuilder().apply {
                append(MediaStore.Audio.Media._ID)
                append(" IN (")
                for (index in songs.indices) {
                    append(songs[index].songId)
                    if (index < songs.size - 1) {
                        append(",")
                    }
                }
                append(")")
            }.toString()

        // The query runs before the delete because the file paths in the data column can no longer
        // be read once the rows are gone.
        try {
            // we starts a query, but this query is just to get the actually removed file name.
            val queryResult = context.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, whereClause, null, null)

            // use closes the cursor also when the delete below throws.
            if (queryResult != null) queryResult.use {
                queryResult.moveToFirst()
                while (!queryResult.isAfterLast) {
                    queryResult.getInt(0)
                    queryResult.moveToNext()
                }
                // Here we really remove something from the media store.
                context.contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, whereClause, null)
                // Rewinds the cursor to walk the same rows again, now removing each file by the
                // path read before the delete.
                queryResult.moveToFirst()
                while (!queryResult.isAfterLast) {
                    val nameIndex = 1
                    val name = queryResult.getString(nameIndex)
                    // Every branch advances the cursor, so a file that cannot be deleted or found
                    // does not stop the loop.
                    try {
                        val f = File(name)
                        if (!f.delete()) {
                            Log.e("MusicUtils", "Failed to delete file $name")
                        }
                        queryResult.moveToNext()
                    } catch (_: SecurityException) {
                        queryResult.moveToNext()
                    } catch (_: NullPointerException) {
                        Log.e("MusicUtils", "Failed to find file $name")
                        queryResult.moveToNext()
                    }
                }
            }
            // Notifies observers of the media authority so lists refresh; the toast reports how
            // many songs were requested, not how many files were removed.
            context.contentResolver
                .notifyChange(Uri.parse("content://media"), null)
            Toast.makeText(context, context.getString(R.string.deleted_x_songs, songs.size),
                Toast.LENGTH_SHORT).show()
        } catch (ignored: SecurityException) {
        }
    }

    /**
     * Returns false for null or empty input and true for the exact text Unknown Artist; otherwise
     * it trims characters at or below a space from both ends and compares in lower case with
     * unknown or <unknown>, so "  UNKNOWN " is true.
     */
    fun isUnknownArtist(artistString: String?): Boolean {
        if (TextUtils.isEmpty(artistString)) {
            return false
        }
        if ("Unknown Artist" == artistString) {
            return true
        }

        var isUnknown = false
        if (artistString != null) {
            var paddingEnd = artistString.length - 1
            var paddingStart = 0
            var startPadding = false
            // paddingStart first moves past leading padding; once a non-padding character is
            // found, paddingEnd moves back past trailing padding. An all-padding string ends with
            // an empty range and so is not unknown.
            while (paddingStart <= paddingEnd) {
                val index = if (startPadding) paddingEnd else paddingStart
                val isPadding = artistString[index] <= ' '

                if (!startPadding) {
                    if (!isPadding) {
                        startPadding = true
                    }
                    else {
                        paddingStart++
                    }
                }
                else {
                    if (!isPadding) {
                        break
                    }
                    else {
                        paddingEnd--
                    }
                }
            }

            val str = artistString.subSequence(paddingStart, paddingEnd + 1).toString().lowercase()
            if (str == "unknown" || str == "<unknown>") {
                isUnknown = true
            }
        }
        else {
            throw NullPointerException()
        }
        return isUnknown
    }

    @JvmStatic
    fun findLyrics(song: Song): String? {
        val file = File(song.path)
        var lyrics: String? = null

        // Check embedded lyrics.
        try {
            // Reads the embedded lyrics tag; any read failure is logged and leaves lyrics null.
            val audioFile = AudioFileIO.read(file)
            val tag: Tag = audioFile.getTagOrCreateDefault()
            lyrics = tag.getFirst(FieldKey.LYRICS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Text counts as lyrics only when it is non-blank and LyricsValidator accepts it.
        val isValidLyrics: (String?) -> Boolean = { text ->
            text != null && text.trim { it <= ' ' }.isNotEmpty() && LyricsValidator.isValid(text)
        }

        if (isValidLyrics(lyrics)) return lyrics

        // Check other sources.
        val absoluteFile = file.absoluteFile
        val parent = absoluteFile.parentFile
        // Without a usable parent directory the embedded text, valid or not, is returned.
        if (parent == null || !parent.exists() || !parent.isDirectory) return lyrics

        // Both names are quoted so characters such as parentheses match literally; a sibling whose
        // name contains the file's base name or the song title, followed by an lrc or txt
        // extension in any case, qualifies, e.g. Song.mp3 matches my song (live).TXT.
        val fileNamePattern = Pattern.quote(TextFileReader.stripExtension(file.name))
        val songNamePattern = Pattern.quote(song.title)

        val patterns = listOf(
            Pattern.compile(String.format(".*%s.*\\.(lrc|txt)", fileNamePattern), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE),
            Pattern.compile(String.format(".*%s.*\\.(lrc|txt)", songNamePattern), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        )

        val candidates = parent.listFiles(FileFilter { f ->
            patterns.any { it.matcher(f.name).matches() }
        }) ?: return lyrics

        // Candidates come in listFiles order, which is unsorted; the first valid one wins, and
        // each non-blank invalid one replaces the fallback, so the last such file is returned when
        // none is valid.
        for (match in candidates) {
            try {
                val contents = TextFileReader.readFile(match)
                if (isValidLyrics(contents)) {
                    return contents
                } else if (contents != null && contents.trim { it <= ' ' }.isNotEmpty()) {
                    // Hold this to display in case we don't find better lyrics.
                    lyrics = contents
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return lyrics
    }

    /**
     * Returns the first row's data column, or null when there is no row or the query throws; the
     * cursor is closed in every case.
     */
    private fun queryDataColumn(context: Context, uri: Uri): String? {
        var cursor: Cursor? = null
        val projectionColumn = arrayOf(MediaStore.Audio.Media.DATA)
        try {
            cursor =
                context.contentResolver.query(uri, projectionColumn, null, null, null)
            if (cursor?.moveToFirst() == true) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                return cursor.getString(columnIndex)
            }
        } catch (ignored: Exception) {
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Expects a colon-separated document id such as type:id and returns the second segment; an id
     * without a colon makes the index lookup throw.
     */
    @TargetApi(19)
    private fun getDocumentPath(uri: Uri): String {
        val docId = DocumentsContract.getDocumentId(uri)
        val split = docId.split(":").toTypedArray()
        return split[1]
    }
}
