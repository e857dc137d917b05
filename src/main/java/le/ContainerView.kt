package le

/** A view that shows or hides. */
interface ContainerView {
    fun setVisible(visible: Boolean)
}
