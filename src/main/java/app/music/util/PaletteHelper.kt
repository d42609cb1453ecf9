/*
 * Extracts a Palette from a bitmap and picks one representative colour from it. getSwatchColor
 * tries the named swatches in a fixed order and, when none exists, takes the most populous swatch
 * using the shared comparator, returning the caller's fallback when the palette is null or has no
 * swatches.
 */
package app.music.util

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import java.util.Collections
import java.util.Comparator

object PaletteHelper {
    /**
     * A null bitmap gives a null palette, which getSwatchColor answers with its fallback colour;
     * generate runs synchronously on the calling thread.
     */
    fun generatePalette(bitmap: Bitmap?): Palette? {
        if (bitmap == null) {
            return null
        } else {
            return Palette.from(bitmap).generate()
        }
    }

    /**
     * Tries vibrant, muted, dark vibrant, dark muted, light vibrant and light muted in that order
     * and returns the RGB of the first one present.
     */
    fun getSwatchColor(palette: Palette?, fallbackColor: Int): Int {
        var primaryDark = fallbackColor
        if (palette != null) {
            if (palette.vibrantSwatch != null) {
                primaryDark = palette.vibrantSwatch!!.rgb
            } else if (palette.mutedSwatch != null) {
                primaryDark = palette.mutedSwatch!!.rgb
            } else if (palette.darkVibrantSwatch != null) {
                primaryDark = palette.darkVibrantSwatch!!.rgb
            } else if (palette.darkMutedSwatch != null) {
                primaryDark = palette.darkMutedSwatch!!.rgb
            } else if (palette.lightVibrantSwatch != null) {
                primaryDark = palette.lightVibrantSwatch!!.rgb
            } else if (palette.lightMutedSwatch != null) {
                primaryDark = palette.lightMutedSwatch!!.rgb
            } else if (!palette.swatches.isEmpty()) {
                primaryDark = Collections.max(palette.swatches, SwatchComparator
                        .getInstance()).rgb
            }
        }
        return primaryDark
    }

    /**
     * Orders by population ascending, so Collections.max picks the most populous swatch. A single
     * shared instance is created lazily.
     */
    private class SwatchComparator : Comparator<Palette.Swatch> {
        /**
         * Negative, zero or positive as lhs covers fewer, the same or more pixels than rhs.
         */
        override fun compare(lhs: Palette.Swatch, rhs: Palette.Swatch): Int {
            return lhs.population - rhs.population
        }

        companion object {
            private var instance: SwatchComparator? = null
            fun getInstance(): SwatchComparator? {
                if (instance == null) {
                    instance = SwatchComparator()
                }
                return instance
            }
        }
    }
}
