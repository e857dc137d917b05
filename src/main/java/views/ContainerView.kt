package views

/** A view that shows or hides, with its enabled state and description. */
interface ContainerView {
    fun setVisible(visible: Boolean)
    fun setEnabled(enabled: Boolean)
    fun setContentDescription(contentDescription: String)
}
