package ui

import android.graphics.Typeface

/** The fonts loaded from the app's assets, by path. */
object Typefaces {
    @JvmField
    val cache = mutableMapOf<String, Typeface>()
}
