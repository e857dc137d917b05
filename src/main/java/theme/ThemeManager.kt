package theme

import android.content.Context
import androidx.core.content.ContextCompat
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** The app's colours, as a context's theme gives them. */
class ThemeManager private constructor() {
    class Theme(private val context: Context) {
        /** The colour of text and icons on the primary colour. */
        fun contentColor() = ContextCompat.getColor(context, R.color.content_on_primary)
    }

    fun of(context: Context) = Theme(context)

    companion object {
        val instance = ThemeManager()
    }
}
