/*
 * Makes Glide requests for a song's album art. create, or the get operator, pairs a RequestManager
 * with a Song, and load returns a Builder. build turns the song's albumId into MediaStore's
 * album-art Uri, loads it as a bitmap and transcodes it into an AlbumArtModel. Each build call
 * returns a new request builder, so one loader can serve several loads.
 */
package com.altevo.freeofflinemusic.data.helper.image.request

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.music.util.MusicUtils
import com.altevo.freeofflinemusic.data.helper.image.model.AlbumArtModel
import com.altevo.freeofflinemusic.data.model.Song
import com.bumptech.glide.BitmapRequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.karaoke.sing.karaoke.lite.free.R

/**
 * Builds the Glide request for a local song's album art (MediaStore's albumart Uri of its album),
 * decoded to an AlbumArtModel.
 */
class AlbumArtLoader private constructor(private val requestManager: RequestManager, private val song: Song) {

    /** The request needs no context (the RequestManager has one); the callers' chain passes one. */
    fun setContext(context: Context?): AlbumArtLoader {
        // Returns the same loader unchanged, so chained calls keep working.
        return this
    }

    fun load(context: Context?): Builder {
        return Builder()
    }

    /**
     * An inner class, so it reads the enclosing loader's requestManager and song.
     */
    inner class Builder {
        fun build(): BitmapRequestBuilder<Uri, AlbumArtModel> {
            return requestManager.load(MusicUtils.getAlbumArtUri(song.albumId))
                .asBitmap()
                .transcode(AlbumArtTranscoder(), AlbumArtModel::class.java)
                // The default art while loading and for a song without art: the callers' targets
                // (Kotlin overrides of onLoadStarted/onLoadFailed) take a non-null drawable.
                .placeholder(R.drawable.ic_default_album)
                .error(R.drawable.ic_default_album)
        }
    }

    /** Wraps the decoded bitmap; recycling the model recycles the bitmap. */
    private class AlbumArtTranscoder : ResourceTranscoder<Bitmap, AlbumArtModel> {
        override fun transcode(toTranscode: Resource<Bitmap>): Resource<AlbumArtModel> {
            val model = AlbumArtModel(toTranscode.get())
            return object : Resource<AlbumArtModel> {
                override fun get(): AlbumArtModel = model
                // Reports the bitmap resource's own size, so Glide's cache accounting counts the
                // wrapped bitmap exactly as before.
                override fun getSize(): Int = toTranscode.size
                override fun recycle() = toTranscode.recycle()
            }
        }

        /**
         * Part of the key Glide gives to transcoded results; changing this string makes results
         * cached under the old id miss.
         */
        override fun getId(): String = "AlbumArtTranscoder"
    }

    companion object {
        @JvmStatic
        fun create(requestManager: RequestManager, song: Song): AlbumArtLoader {
            return AlbumArtLoader(requestManager, song)
        }

        /**
         * Lets Kotlin callers write AlbumArtLoader[requestManager, song], the same as calling
         * create.
         */
        operator fun get(requestManager: RequestManager, song: Song): AlbumArtLoader {
            return create(requestManager, song)
        }
    }
}
