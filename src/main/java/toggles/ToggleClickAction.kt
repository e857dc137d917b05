package toggles

import android.view.View
import bh.CheckableBinding

/** What a tap on a toggle does, by kind. */
class ToggleClickAction(private val kind: Int, private val toggle: CheckableBinding<View>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // The tap asks for the other state; the toggle shows it once the presenter sets it.
            12 -> toggle.listener.accept(!toggle.checked)
            else -> throw IllegalArgumentException("no toggle click of kind $kind")
        }
    }
}
