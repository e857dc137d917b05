package wh

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleObserver
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** The parts that the screens' frame layouts share. */
object ActivityLayouts {
    /** The toolbar's navigation button hands its taps to [callback]. */
    @JvmStatic
    fun setUp(activity: Activity, callback: View.OnClickListener) {
        activity.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(callback)
    }

    /** The screen shows [layout] below a toolbar, its action bar. */
    @JvmStatic
    fun setLayout(activity: AppCompatActivity, layout: Int) {
        val frame = activity.layoutInflater.inflate(R.layout.activity_toolbar_frame, null)
        activity.layoutInflater.inflate(layout, frame.findViewById<ViewGroup>(R.id.layout_holder), true)
        activity.setContentView(frame)
        activity.setSupportActionBar(frame.findViewById(R.id.toolbar))
    }

    /** The screen shows [layout] as it is, with no frame. */
    @JvmStatic
    fun setContent(activity: Activity, layout: Int) = activity.setContentView(layout)

    /** The screen's content hands its window insets to [insets]. */
    @JvmStatic
    fun applyInsets(activity: Activity, insets: OnApplyWindowInsetsListener) =
        ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content), insets)

    /** [observer] follows the screen's lifecycle. */
    @JvmStatic
    fun observe(activity: AppCompatActivity, observer: LifecycleObserver) {
        activity.lifecycle.addObserver(observer)
    }

    @JvmStatic
    fun showMessage(activity: Activity, message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun hideKeyboard(context: Context, field: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(field.windowToken, 0)
    }

    @JvmStatic
    fun showError(activity: Activity, message: String?) {
        if (!message.isNullOrEmpty()) AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
