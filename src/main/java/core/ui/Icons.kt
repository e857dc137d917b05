package core.ui

/** The navigation icons by name, as drawables for the title bar; 0 is the theme's up arrow. */
object Icons {
    @JvmStatic
    fun getIcon(name: String): Int = when (name) {
        "ARROW_LEFT" -> 0
        "CROSS" -> android.R.drawable.ic_menu_close_clear_cancel
        else -> throw IllegalArgumentException("no icon $name")
    }
}
