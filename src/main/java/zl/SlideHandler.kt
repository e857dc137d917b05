package zl

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lanviren.taxi.newdriver.widget.SlideToActionView

/** Each start of its screen puts both sliders' thumbs back. */
class SlideHandler(private val start: SlideToActionView, private val accept: SlideToActionView) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        start.reset()
        accept.reset()
    }
}
