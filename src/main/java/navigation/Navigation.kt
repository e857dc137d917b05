package navigation

/** Whether the screens opened from the side menu show the toolbar's back arrow: they do. */
fun shouldShowBackButton() = true
