package zl

import android.widget.CompoundButton
import com.lanviren.taxi.newdriver.view.DriverFloatingButtonActivity
import vl.FloatingButtonSettings

/** The floating button's switch stores the setting it shows. */
class FloatingButtonCheckListener(private val activity: DriverFloatingButtonActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        FloatingButtonSettings.setEnabled(activity, isChecked)
    }
}
