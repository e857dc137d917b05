package si

import android.content.res.ColorStateList

/** A colour list by the activated state: colours added with false apply while not activated; the last is the default. */
class ColorStateBuilder {
    private val states = mutableListOf<IntArray>()
    private val colors = mutableListOf<Int>()

    fun add(color: Int, activated: Boolean = true) {
        states += if (activated) intArrayOf() else intArrayOf(-android.R.attr.state_activated)
        colors += color
    }

    fun build() = ColorStateList(states.toTypedArray(), colors.toIntArray())
}
