package bh

/** What the back key does on a screen: [onBack], while [enabled]; otherwise nothing. */
class BackHandler {
    @JvmField
    var enabled = false

    @JvmField
    var onBack: Runnable? = null
}
