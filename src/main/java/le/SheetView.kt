package le

/** A panel that slides between its hidden and shown places. */
interface SheetView : ContainerView {
    fun setSheetCallback(callback: SheetCallback?)

    /** Told when the sheet has come to rest, shown or hidden. */
    fun interface SheetCallback {
        fun onSheetChanged(shown: Boolean)
    }
}
