package app.music.util

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import java.util.Collections
import java.util.Comparator

object PaletteHelper {
    /**
     * A null bitmap gives null. Otherwise the palette is generated synchronously on the calling
     * thread.
     */
    fun generatePalette(bitmap: Bitmap?): Palette? {
        if (bitmap == null) {
            return null
        } else {
            return Palette.from(bitmap).generate()
        }
    }

    /**
     * The first non-null swatch in this fixed order decides the color. If there is none, the max
     * of all swatches by SwatchComparator is used. A null palette or an empty swatch list keeps
     * fallbackColor.
     */
    fun getSwatchColor(palette: Palette?, fallbackColor: Int): Int {
        var primaryDark = fallbackColor
        if (palette != null) {
            if (palette.vibrantSwatch != null) {
                primaryDark = palette.vibrantSwatch!!.d()
            } else if (palette.f() != null) {
                primaryDark = palette.f()!!.d()
            } else if (palette.c() != null) {
                primaryDark = palette.c()!!.d()
            } else if (palette.b() != null) {
                primaryDark = palette.b()!!.d()
            } else if (palette.e() != null) {
                primaryDark = palette.e()!!.d()
            } else if (palette.d() != null) {
                primaryDark = palette.d()!!.d()
            } else if (!palette.swatches.isEmpty()) {
                primaryDark = Collections.max(palette.swatches, SwatchComparator
                        .getInstance()).d()
            }
        }
        return primaryDark
    }

    /**
     * Orders by c() ascending, so Collections.max picks the largest c(). A single shared instance
     * is created lazily.
     */
    private class SwatchComparator : Comparator<Palette.Swatch> {
        override fun compare(lhs: Palette.Swatch, rhs: Palette.Swatch): Int {
            return lhs.c() - rhs.c()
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
