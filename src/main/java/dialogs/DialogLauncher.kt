package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

/** Shows a screen's dialogs on [uiContext]; a dialog goes with its [owner]. */
class DialogLauncher(private val activity: Activity, private val owner: LifecycleOwner, private val uiContext: Executor) {
    /** Asks [question]; OK runs [onConfirm]. */
    fun confirm(question: String, onConfirm: Runnable) = uiContext.execute {
        val dialog = AlertDialog.Builder(activity).setMessage(question)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm.run() }
            .setNegativeButton(android.R.string.cancel, null).show()
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = dialog.dismiss()
        })
    }
}
