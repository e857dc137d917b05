package oh

import androidx.appcompat.app.AppCompatActivity
import ij.ActivityModel
import ij.ActivityPresenter

/** A screen: an AppCompatActivity that hands its lifecycle to its presenter, [basePresenter]. */
abstract class BaseScreenActivity<P : ActivityPresenter, M : ActivityModel, H> : AppCompatActivity() {
    lateinit var basePresenter: P
    private var presenterCreated = false

    override fun onStart() {
        super.onStart()
        // The first start follows the screen's whole onCreate, which binds the views the presenter uses.
        if (!presenterCreated) {
            presenterCreated = true
            basePresenter.onCreate()
        }
        basePresenter.onStart()
    }

    override fun onStop() {
        basePresenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        if (presenterCreated) basePresenter.onDestroy()
        super.onDestroy()
    }
}
