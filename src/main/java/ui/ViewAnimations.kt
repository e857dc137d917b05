package ui

import android.view.animation.AccelerateDecelerateInterpolator

/** How the screens' view animations move. */
object ViewAnimations {
    val spec = AccelerateDecelerateInterpolator()
}
