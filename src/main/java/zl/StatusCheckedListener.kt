package zl

import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import bh.CheckableBinding
import java.util.function.Consumer

/** Reports a status switch's change that the user made: one that differs from the state the binding shows. */
class StatusCheckedListener(
    private val binding: CheckableBinding<SwitchCompat>,
    private val listener: Consumer<Boolean>
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked != binding.checked) listener.accept(isChecked)
    }
}
