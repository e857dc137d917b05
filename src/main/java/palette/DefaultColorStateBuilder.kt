package palette

import android.content.res.ColorStateList

/** A colour list by the checked and enabled states; a state left null matches either way. The first match wins. */
class DefaultColorStateBuilder {
    private val states = mutableListOf<IntArray>()
    private val colors = mutableListOf<Int>()

    fun put(color: Int, checked: Boolean? = null, enabled: Boolean? = null) {
        states += listOfNotNull(
            checked?.let { if (it) android.R.attr.state_checked else -android.R.attr.state_checked },
            enabled?.let { if (it) android.R.attr.state_enabled else -android.R.attr.state_enabled }
        ).toIntArray()
        colors += color
    }

    fun build() = ColorStateList(states.toTypedArray(), colors.toIntArray())
}
