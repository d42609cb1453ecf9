package com.altevo.freeofflinemusic.data.helper.image.model;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

/** A decoded album cover with its palette (PaletteHelper), as the album-art requests deliver it. */
public class AlbumArtModel {
    private final Bitmap bitmap;
    private final Palette palette;

    public AlbumArtModel(Bitmap bitmap, Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }

    public Bitmap getBitmap() { return bitmap; }
    public Palette getPalette() { return palette; }
}
