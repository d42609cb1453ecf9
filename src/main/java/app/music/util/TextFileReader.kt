/*
 * Two stateless helpers: one removes a file extension and one reads a whole file as text.
 */
package app.music.util

import java.io.File
import java.io.IOException

/**
 * Small text-file helpers for the lyrics lookup.
 */
object TextFileReader {
    /** "Song.mp3" gives "Song"; a name without a dot is returned as is. */
    @JvmStatic
    fun stripExtension(name: String): String {
        val dot = name.lastIndexOf('.')
        // The dot > 0 test keeps names that start with a dot whole, so ".lyrics" stays ".lyrics".
        return if (dot > 0) name.substring(0, dot) else name
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readFile(file: File): String = file.readText()
}
