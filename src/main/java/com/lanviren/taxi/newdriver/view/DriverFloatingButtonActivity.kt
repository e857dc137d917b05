/*
 * Settings screen with a switch that turns the floating button on or off, plus bindings for a
 * message and a hint text. onCreate sets the layout and attaches FloatingButtonCheckListener to
 * the switch. onResume then reloads the stored FloatingButtonSettings value, so the switch shows
 * the saved state each time the screen comes back to the foreground.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import bh.TextFieldBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter
import oh.BaseScreenActivity
import pb.ListAdapters
import sl.FloatingButtonView
import vl.FloatingButtonSettings
import wh.ActivityLayouts
import zl.FloatingButtonCheckListener
import android.widget.TextView

class DriverFloatingButtonActivity : BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<DriverFloatingButtonActivity>>(), FloatingButtonView {

    private val switchView = lazy<SwitchCompat>{ findViewById(R.id.driver_floating_button_switch)}
    private val messageView = lazy{ TextFieldBinding<TextView>(this, R.id.driver_floating_button_message)}
    private val switchHintView = lazy{ TextFieldBinding<TextView>(this, R.id.driver_floating_button_switch_hint)}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLayouts.setLayout(this, R.layout.driver_floating_button)
        switchView.value.setOnCheckedChangeListener(FloatingButtonCheckListener(this))
    }

    override fun onResume() {
        super.onResume()
        // The listener is already attached, so this assignment also triggers it whenever the
        // stored value differs from the switch's current state.
        switchView.value.isChecked = FloatingButtonSettings.isEnabled(this)
    }

    override fun getSwitchHintView(): TextFieldBinding<TextView> {
        return switchHintView.value
    }

    override fun getMessageView(): TextFieldBinding<TextView> {
        return messageView.value
    }

}
