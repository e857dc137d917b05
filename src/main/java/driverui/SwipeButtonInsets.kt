/*
 * Adds the navigation bar's bottom inset to the slider's bottom margin whenever window insets
 * arrive.
 */
package driverui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.lanviren.taxi.newdriver.widget.SlideToActionView

/** The swipe button keeps above the system's navigation bar. */
class SwipeButtonInsets(private val slider: SlideToActionView) : OnApplyWindowInsetsListener {
    private var margin: Int? = null

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val params = slider.layoutParams as ViewGroup.MarginLayoutParams
        // The layout's own margin is captured once, on the first call, so repeated insets don't
        // add up: a 16 px margin plus a 48 px bar gives 64 px each time.
        val base = margin ?: params.bottomMargin.also { margin = it }
        params.bottomMargin = base + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        slider.layoutParams = params
        return insets
    }
}
