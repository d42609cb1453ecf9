/*
 * An immutable pair of a song and the lyric text found for it; neither value changes after
 * construction.
 */
package com.altevo.freeofflinemusic.data.model.lyrics;

import com.altevo.freeofflinemusic.data.model.Song;

/** The lyrics text found for a song (MusicUtils.findLyrics). */
public class Lyrics {
    private final Song song;
    private final String text;

    public Lyrics(Song song, String text) {
        this.song = song;
        this.text = text;
    }

    public Song getSong() { return song; }
    public String getText() { return text; }
}
