package zl

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lanviren.taxi.newdriver.widget.SlideToActionView

/** Each start of its screen puts [slider]'s thumb back, so a slide left at the end does not stay there. */
class SlideActionObserver(private val slider: SlideToActionView) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) = slider.reset()
}
