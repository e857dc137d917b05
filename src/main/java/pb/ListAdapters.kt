package pb

/** The list parts of a screen. */
class ListAdapters {
    /** The holder type of a screen's list rows, typed by the screen. */
    interface ListViewHolder<T>
}
