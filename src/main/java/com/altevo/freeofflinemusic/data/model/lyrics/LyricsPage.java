/*
 * Immutable bundle of lyric words plus two lists of CategoryModel, built only through create.
 */
package com.altevo.freeofflinemusic.data.model.lyrics;

import java.util.List;

public class LyricsPage {
    public final List<LyricWord> lines;
    public final List<CategoryModel> extras;
    public final List<CategoryModel> notes;

    /**
     * Parameters take notes before extras, the reverse of the field order, so callers of create
     * must pass the lists in this order.
     */
    private LyricsPage(List<LyricWord> lines, List<CategoryModel> notes, List<CategoryModel> extras) {
        this.lines = lines;
        this.notes = notes;
        this.extras = extras;
    }

    public static LyricsPage create(List<LyricWord> lines, List<CategoryModel> notes, List<CategoryModel> extras) {
        return new LyricsPage(lines, notes, extras);
    }
}
