package yi

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/** A drawable by the activated state: drawables added with false apply while not activated; the last is the default. */
class DrawableStateBuilder {
    private val drawable = StateListDrawable()

    fun add(state: Drawable, activated: Boolean = true) =
        drawable.addState(if (activated) intArrayOf() else intArrayOf(-android.R.attr.state_activated), state)

    fun build(): Drawable = drawable
}
