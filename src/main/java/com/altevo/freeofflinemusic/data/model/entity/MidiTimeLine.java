/*
 * Pairs one karaoke song row with its timeline row in a single immutable value; both fields are
 * public, final and set once by the constructor.
 */
package com.altevo.freeofflinemusic.data.model.entity;

import com.altevo.freeofflinemusic.data.model.lyrics.KeyValue;
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord;

/** A karaoke song with its lyric timeline, as read by SongLoader.loadSongDetail. */
public class MidiTimeLine {
    public final LyricWord song;
    public final KeyValue midi;

    public MidiTimeLine(LyricWord song, KeyValue midi) {
        this.song = song;
        this.midi = midi;
    }
}
