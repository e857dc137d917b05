package combiners

import com.lanviren.taxi.driver.plugin.DriverWorkManagerRecoveryPlugin
import io.reactivex.rxjava3.functions.BiFunction
import status.AppState
import status.DriverState

/** The app's two-stream combiners, by kind. */
class IndexedCombiner(private val kind: Int) : BiFunction<Any, Any, Any> {
    override fun apply(first: Any, second: Any): Any = when (kind) {
        // Recovery is due while the driver works and the app is in the background.
        29 -> first in DriverWorkManagerRecoveryPlugin.ACTIVE_STATES && second == AppState.BACKGROUND
        else -> throw IllegalArgumentException("no combiner of kind $kind")
    }
}
