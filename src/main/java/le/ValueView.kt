package le

/** A view that shows a text value and reports taps. */
interface ValueView {
    fun setValue(text: String)

    fun setListener(listener: Runnable)
}
