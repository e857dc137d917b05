package yi

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** The backgrounds the app's theme gives its views. */
object ThemeBackgrounds {
    /** A list row's: the map buttons' colours, activated when marked. */
    fun background(context: Context): Drawable = ContextCompat.getDrawable(context, R.drawable.map_button)!!

    /** A card's: a white rounded shape. */
    fun itemBackground(context: Context): Drawable = ContextCompat.getDrawable(context, R.drawable.card_background)!!
}
