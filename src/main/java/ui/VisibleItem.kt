package ui

import android.app.Activity

/** An entry of a list of screens: its name, its hint, and the screen it opens. */
class VisibleItem(val name: String, val hint: String, val screen: Class<out Activity>)
