package le

import java.util.function.Consumer

/** An on/off control: it shows the state it is given and reports the state a tap asks for. */
interface ToggleView : ContainerView {
    fun setState(checked: Boolean)

    fun setListener(listener: Consumer<Boolean>)
}
