/*
 * Plain mutable holder for one line's text and time; the text stays null and the time 0 until the
 * setters fill them.
 */
package com.altevo.freeofflinemusic.ui.widget.lyrics.model;

/**
 * One displayed karaoke line: its text and the time it is sung at (0 when untimed), as
 * CommonUtils.parseLyrics builds them and LyricView shows them.
 */
public class LyricLine {
    private String lyric;
    private int time;

    public LyricLine() {
    }

    public String getLyric() { return lyric; }
    public void setLyric(String lyric) { this.lyric = lyric; }
    /** The same as setLyric. */
    public void setText(String text) { this.lyric = text; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
}
