/*
 * An immutable icon-and-label pair for one option row; both values are set once in the
 * constructor.
 */
package com.altevo.freeofflinemusic.data.model;

/**
 * One row of an options list: an icon and its label.
 */
public class OptionItem {
    private final int icon;
    private final String title;

    public OptionItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    /** A drawable resource id. */
    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
