package ch

import androidx.recyclerview.widget.DefaultItemAnimator

/** How a list's rows move as they change: they fade and slide, and a changed row keeps its holder. */
class RecyclerListAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
