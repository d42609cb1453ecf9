package app.music.util

/**
 * Time spans in milliseconds.
 */
class TimeFormatter {
    /** The given number of hours in milliseconds, e.g. 3 gives 10800000. */
    fun getOffset(hours: Int): Long = hours * 60L * 60L * 1000L
}
