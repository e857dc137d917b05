package bh

import androidx.appcompat.app.AppCompatActivity

/** The screen's header: the title of its action bar. */
class HeaderBinding<T : AppCompatActivity>(private val activity: T) {
    fun setValue(title: String) {
        activity.supportActionBar?.title = title
    }
}
