/*
 * Holds one Bitmap, fixed at construction; nothing here checks it for null, so readers must.
 */
package com.altevo.freeofflinemusic.data.helper.image.model;

import android.graphics.Bitmap;

/** A decoded album cover, as the album-art requests deliver it. */
public class AlbumArtModel {
    private final Bitmap bitmap;

    public AlbumArtModel(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() { return bitmap; }
}
