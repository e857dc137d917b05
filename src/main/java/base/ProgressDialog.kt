package base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/** A dialog with a spinning progress and a message, shown over an activity while work runs. */
class ProgressDialog(private val context: Context) {
    private var message: String? = null
    private var cancelable = true
    private var dialog: AlertDialog? = null

    /** Told when the driver cancels the dialog. */
    @JvmField
    var cancelListener: DialogInterface.OnCancelListener? = null

    fun setMessage(message: String) {
        this.message = message
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun show(activity: Activity) {
        dialog?.dismiss()
        dialog = AlertDialog.Builder(activity).setMessage(message).setView(ProgressBar(activity))
            .setCancelable(cancelable).setOnCancelListener(cancelListener).show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
