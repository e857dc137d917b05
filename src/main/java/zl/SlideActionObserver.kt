package zl

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lanviren.taxi.newdriver.widget.SlideToActionView

/** While its screen is started, a slide of [slider] to its end taps it; each start puts the slider back. */
class SlideActionObserver(private val slider: SlideToActionView) : DefaultLifecycleObserver, SlideToActionView.OnSlideListener {
    override fun onStart(owner: LifecycleOwner) {
        slider.reset()
        slider.onSlideListener = this
    }

    override fun onStop(owner: LifecycleOwner) {
        slider.onSlideListener = null
    }

    override fun onSlide(view: SlideToActionView) {
        view.performClick()
    }
}
