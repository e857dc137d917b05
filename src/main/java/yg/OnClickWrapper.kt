package yg

import android.view.View

/** A click listener around a block. */
class OnClickWrapper(private val block: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = block()
}
