/*
 * Scrolls a vertical list of LyricLineView rows and highlights the line matching a playback
 * position. setLyrics rebuilds the rows and keeps lyricLines and lineViews aligned by index.
 * highlightAt maps a position to an index, and selectLine highlights that row and scrolls to
 * centre it. When no lyrics are given, a single failure-message row is shown but lyricLines stays
 * empty, so highlighting does nothing.
 */
package com.altevo.freeofflinemusic.ui.widget.lyrics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.karaoke.sing.karaoke.lite.free.R;
import com.altevo.freeofflinemusic.ui.widget.lyrics.model.LyricLine;

import java.util.ArrayList;
import java.util.List;

public class LyricView extends ScrollView {

    private Context context;
    private LinearLayout container;
    private List<LyricLine> lyricLines;
    private List<LyricLineView> lineViews;
    /**
     * A value of -1 means no line is selected, so after setLyrics selectLine accepts any valid
     * index, including 0.
     */
    private int selectedIndex = -1;
    /**
     * Holds the target scroll Y, which the posted runnable reads when it runs rather than when it
     * is posted.
     */
    int scrollOffset;

    public LyricView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        lyricLines = new ArrayList<>();
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        lineViews = new ArrayList<>();
    }

    public void setLyrics(List<LyricLine> lyrics) {
        selectedIndex = -1;
        lyricLines.clear();
        lineViews.clear();
        container.removeAllViews();

        if (lyrics != null && lyrics.size() > 0) {
            lyricLines.addAll(lyrics);
        } else {
            if (lyrics == null) {
                lyrics = new ArrayList<>();
            }
            // The placeholder line goes into the list passed in, or a new one, for display only
            // and never into lyricLines.
            LyricLine lyricLine = new LyricLine();
            lyricLine.setLyric(getContext().getString(R.string.failed_to_load_lyric));
            lyrics.add(lyricLine);
        }

        if (lyrics != null && lyrics.size() > 0) {
            for (int i = 0; i < lyrics.size(); i++) {
                LyricLineView lineView = new LyricLineView(context, lyrics.get(i).getLyric(), i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                container.addView(lineView, layoutParams);
                lineViews.add(lineView);
            }
        }
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    // Selects the line whose time divided by 5 equals the given position.
    public void highlightAt(int seconds) {
        if (lyricLines == null || lyricLines.size() <= 1) {
            return;
        }
        // Before the second line's value, the first line stays selected. At or after it, only a
        // line with a positive time whose time/5 equals seconds is selected, so positions between
        // lines leave the current selection.
        if (seconds >= (lyricLines.get(1).getTime() / 5)) {
            for (int index = 0; index < lyricLines.size(); index++) {
                if (lyricLines.get(index).getTime() > 0 && seconds == lyricLines.get(index).getTime() / 5) {
                    selectLine(index);
                    break;
                }
            }
        } else {
            selectLine(0);
        }
    }

    public void selectLine(final int idx) {
        if (idx < lyricLines.size() && selectedIndex != idx) {
            selectedIndex = idx;
            scrollOffset = 0;
            // Summing the heights of the rows above idx gives the row's top offset; for example,
            // five rows of 100 px give 500.
            for (int i = 0; i < idx; i++) {
                scrollOffset += lineViews.get(i).getMeasuredHeight();
            }
            // Scrolling to the row's top minus this value puts the row's centre at the view's
            // centre. A 600 px view and a 100 px row give 250, so the scroll goes to 250. Rows
            // near the top scroll to 0 instead.
            int dv = getMeasuredHeight() / 2 - lineViews.get(idx).getMeasuredHeight() / 2;
            if (scrollOffset > dv) {
                scrollOffset = scrollOffset - dv;
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(0, scrollOffset);
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(0, 0);
                    }
                });
            }

            for (int i = 0; i < lineViews.size(); i++) {
                if (i == idx) {
                    lineViews.get(i).setSelection(true);
                } else {
                    lineViews.get(i).setSelection(false);
                }
            }
        }
    }

    /**
     * Does not change the scroll position; it only reloads the ad on the header row.
     */
    public void scrollToFirst() {
        if (lineViews != null && !lineViews.isEmpty()) {
            lineViews.get(0).loadAd();
        }
    }
}
