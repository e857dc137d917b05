package si

import android.content.Context
import android.graphics.Color

/** The theme's colours for a context: a palette of grays from shade 0 (black) to 10 (white). */
class ColorTheme private constructor() {
    val palette = Palette()

    class Palette {
        fun shade(level: Int): Int = (level.coerceIn(0, 10) * 255 / 10).let { Color.rgb(it, it, it) }
    }

    companion object {
        fun forContext(context: Context) = ColorTheme()
    }
}
