package dm

import android.animation.ValueAnimator
import com.lanviren.taxi.newdriver.widget.TimeLine

/**
 * Shows on [timeLine] the part of [totalTimeMillis] still left, as its animator runs through [timeLeftInMillis]:
 * 30 s left of 60 starts the line half full.
 */
class TimeLineUpdateListener(
    private val timeLine: TimeLine,
    private val timeLeftInMillis: Long,
    private val totalTimeMillis: Long
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val left = timeLeftInMillis - (animation.animatedValue as Int)
        timeLine.progress = (left * timeLine.max / totalTimeMillis.coerceAtLeast(1)).toInt()
    }
}
