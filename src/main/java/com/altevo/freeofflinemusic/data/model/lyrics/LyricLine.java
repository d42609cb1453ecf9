/*
 * Immutable holder pairing one LyricWord head with a list of widget-layer lyric lines, built only
 * through create and read through the public fields or the getters below.
 */
package com.altevo.freeofflinemusic.data.model.lyrics;

import java.util.List;

public class LyricLine {
    /**
     * Written with its full package name because this class shares the simple name LyricLine with
     * the element type.
     */
    public final List<com.altevo.freeofflinemusic.ui.widget.lyrics.model.LyricLine> segments;
    public final LyricWord head;

    private LyricLine(LyricWord head, List<com.altevo.freeofflinemusic.ui.widget.lyrics.model.LyricLine> segments) {
        this.head = head;
        this.segments = segments;
    }

    public static LyricLine create(LyricWord head, List<com.altevo.freeofflinemusic.ui.widget.lyrics.model.LyricLine> segments) {
        return new LyricLine(head,segments);
    }

    /** The sing screen's names for head and segments. */
    public LyricWord getMidi() { return head; }
    public List<com.altevo.freeofflinemusic.ui.widget.lyrics.model.LyricLine> getLyrics() { return segments; }
}
