package recovery

import com.lanviren.taxi.driver.plugin.DriverWorkManagerRecoveryPlugin

/** The recovery's runnables, by kind, each acting on its target. */
class RecoveryRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            // The recovery plugin's in-process restore step.
            25 -> AppRecovery.restore((target as DriverWorkManagerRecoveryPlugin).context, AppRecovery.Trigger.WORK_MANAGER)
            else -> throw IllegalArgumentException("no runnable of kind $kind")
        }
    }
}
