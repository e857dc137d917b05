package oh

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import bh.ButtonBinding
import bh.TextFieldBinding
import checkout.Logger
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter
import java.util.concurrent.Executor
import java.util.function.Consumer

/** A screen: an AppCompatActivity that hands its lifecycle to its presenter, [basePresenter]. */
abstract class BaseScreenActivity<P : ActivityPresenter, M : ActivityModel, H> : AppCompatActivity() {
    lateinit var basePresenter: P
    private var presenterCreated = false

    /** What the screen shows, as its presenter last set it; the screens that have one name its type [H]. */
    var screenModel: H? = null

    val logger: Logger by lazy { Logger.getLogger(javaClass) }

    fun model(): H? = screenModel

    /** The presenter of a screen that sets none in its onCreate: the one DriverApp gives it. */
    @Suppress("UNCHECKED_CAST")
    open fun createPresenter(): P = (application as DriverApp).createPresenter(this) as P

    /** The app's parts that presenters take. */
    fun getComponent(): DriverApp = application as DriverApp

    /** The action bar that the screen's layout frame sets up. */
    fun titleBar(): ActionBar = supportActionBar!!

    /** The frame's button at the end of the title bar, hidden until a screen shows it. */
    fun getActionButton() = ButtonBinding<TextView>(this, R.id.toolbar_action_button)

    /** The frame's message below the title bar, hidden until a screen shows it. */
    fun getHeaderMessage() = TextFieldBinding<TextView>(this, R.id.header_message)

    /** Where the screen's UI work runs: its main thread. */
    fun uiContext(): Executor = ContextCompat.getMainExecutor(this)

    /** Hands [action] to the presenter, once it exists. */
    fun sendAction(action: Consumer<ActivityPresenter>) {
        if (presenterCreated) action.accept(basePresenter)
    }

    override fun onStart() {
        super.onStart()
        // The first start follows the screen's whole onCreate, which binds the views the presenter uses.
        if (!presenterCreated) {
            if (!this::basePresenter.isInitialized) basePresenter = createPresenter()
            presenterCreated = true
            basePresenter.onCreate()
        }
        basePresenter.onStart()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (presenterCreated) basePresenter.onActivityResult(requestCode, resultCode, data)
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
