/*
 * Static wrappers over ContextCompat that resolve a colour or drawable resource id; getDrawable
 * throws a NullPointerException when no drawable comes back.
 */
package resources

import android.content.Context
import androidx.core.content.ContextCompat

object ColorResolver {
    @JvmStatic
    fun getColor(context: Context, color: Int): Int = ContextCompat.getColor(context, color)

    @JvmStatic
    fun getDrawable(context: Context, drawable: Int) = ContextCompat.getDrawable(context, drawable)!!
}
