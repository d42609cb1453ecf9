/*
 * A Glide target that shows an AlbumArtModel's bitmap in its ImageView and then reports the
 * bitmap's width through onSizeReady. Both failure callbacks end in the one-argument onLoadFailed,
 * so a subclass overrides that single hook.
 */
package com.altevo.freeofflinemusic.data.helper.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.altevo.freeofflinemusic.data.helper.image.model.AlbumArtModel;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Puts a loaded album art (AlbumArtLoader) into an ImageView. Subclasses may override the hooks
 * onLoadStarted, onLoadFailed and onSizeReady (told the loaded bitmap's width).
 */
public class AlbumArtTarget extends ImageViewTarget<AlbumArtModel> {

    public AlbumArtTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(AlbumArtModel resource) {
        // Set even when the bitmap is null, which clears the view; onSizeReady is then skipped.
        view.setImageBitmap(resource.getBitmap());
        if (resource.getBitmap() != null) {
            onSizeReady(resource.getBitmap().getWidth());
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        onLoadFailed(errorDrawable);
    }

    /** Shows the error drawable. */
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(null, errorDrawable);
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onSizeReady(int size) {
    }
}
