package palette

import android.content.Context
import androidx.core.content.ContextCompat
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** The theme's colours for a context: its scheme (1 primary, 2 dark primary, 3 light gray, 4 white) and gray accents. */
class ThemeColors private constructor(private val context: Context) {
    val accents = Accents()

    fun scheme() = Scheme()

    inner class Scheme {
        fun color(index: Int): Int = ContextCompat.getColor(context, when (index) {
            1 -> R.color.primary_color
            2 -> R.color.primary_dark
            3 -> R.color.technical_9
            else -> R.color.white
        })
    }

    /** Grays from 0 (black) to 10 (white). */
    inner class Accents {
        fun color(index: Int): Int = si.ColorTheme.forContext(context).palette.shade(index)
    }

    companion object {
        fun forContext(context: Context) = ThemeColors(context)
    }
}
