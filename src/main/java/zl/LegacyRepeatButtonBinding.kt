package zl

import android.app.Activity
import android.view.View
import bh.RepeatButtonBinding

/** The repeat button that screens use below API 21. */
class LegacyRepeatButtonBinding(activity: Activity, host: Activity, id: Int) :
    RepeatButtonBinding<View>(host.findViewById<View>(id))
