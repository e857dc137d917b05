package ni

import bh.TextFieldBinding

/** A row of a name and its value. */
interface InfoRowHolder {
    val name: TextFieldBinding<*>
    val right: TextFieldBinding<*>
}
