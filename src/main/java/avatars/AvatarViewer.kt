/*
 * Builds a large avatar view for a name and shows it in a dialog titled with that name, all inside
 * a task run on the given executor. An observer on the owner's lifecycle dismisses the dialog when
 * the owner is destroyed.
 */
package avatars

import android.app.Activity
import android.util.TypedValue
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.widget.UserAvatarView
import java.util.concurrent.Executor

/** Shows a user's avatar large, with the name, on [uiContext]; the view goes with its [owner]. */
class AvatarViewer(private val activity: Activity, private val owner: LifecycleOwner, private val uiContext: Executor) {
    /**
     * Returns once the task is handed over; views and dialogs must be built on the main thread, so
     * uiContext has to run the task there.
     */
    fun show(name: String) = uiContext.execute {
        val avatar = UserAvatarView(activity, null).apply {
            setName(name)
            setBackgroundResource(R.drawable.avatar_circle)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 64f)
        }
        // show() both creates and displays the dialog.
        val dialog = AlertDialog.Builder(activity).setTitle(name).setView(avatar).show()
        // Each call adds its own observer; dismissing on destroy keeps the dialog from outliving
        // its owner.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = dialog.dismiss()
        })
    }
}
