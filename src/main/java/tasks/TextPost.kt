package tasks

import listener.SimpleTextWatcher

/** A text change handed back to its watcher later, by kind: 19 once the row has its place in the list. */
class TextPost(private val kind: Int, private val watcher: SimpleTextWatcher, private val text: CharSequence) : Runnable {
    override fun run() {
        if (kind != 19) throw IllegalArgumentException("no text post of kind $kind")
        watcher.onTextChanged(text, 0, 0, text.length)
    }
}
