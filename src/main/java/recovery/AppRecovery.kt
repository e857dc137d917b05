package recovery

import android.content.Context
import android.content.Intent
import android.util.Log
import com.lanviren.taxi.newdriver.view.DriverMainActivity

/** Brings the driver's main screen back when the app was sent away while the driver works. */
object AppRecovery {
    enum class Trigger {
        WORK_MANAGER
    }

    @JvmStatic
    fun restore(context: Context, trigger: Trigger) {
        Log.i("AppRecovery", "restoring the main screen, triggered by $trigger")
        context.startActivity(
            Intent(context, DriverMainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
    }
}
