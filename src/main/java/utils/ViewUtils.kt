/*
 * Shows or hides a view, where hidden means GONE, so it takes no layout space.
 */
package utils

import android.view.View

object ViewUtils {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
