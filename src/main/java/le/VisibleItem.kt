package le

/** A text that shows or hides. */
interface VisibleItem : ContainerView {
    fun setValue(text: String)
}
