/*
 * Adapts a Runnable to Animation.AnimationListener; start and repeat do nothing, so only each end
 * of the animation runs it.
 */
package uikit

import android.view.animation.Animation

/** Runs [onEnd] when the animation ends. */
class AnimationListenerAdapter(private val onEnd: Runnable) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) = onEnd.run()

    override fun onAnimationRepeat(animation: Animation) {}
}
