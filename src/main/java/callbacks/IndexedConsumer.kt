package callbacks

import com.lanviren.taxi.driver.plugin.DriverWorkManagerRecoveryPlugin
import io.reactivex.rxjava3.functions.Consumer

/** The app's stream consumers, by kind, each acting on its target. */
class IndexedConsumer(private val kind: Int, private val target: Any) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            3 -> if (value == true) (target as DriverWorkManagerRecoveryPlugin).scheduleRestore()
            else -> throw IllegalArgumentException("no consumer of kind $kind")
        }
    }
}
