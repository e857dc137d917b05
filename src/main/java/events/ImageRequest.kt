package events

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** Asks the driver where a picture comes from. */
object ImageRequest {
    enum class ImageSource { CAMERA, GALLERY }

    /** Offers the camera or the gallery; [chosen] hears the one tapped. */
    @JvmStatic
    fun ask(activity: Activity, chosen: (ImageSource) -> Unit) {
        val sources = arrayOf(activity.getString(R.string.ImageSource_Camera), activity.getString(R.string.ImageSource_Gallery))
        AlertDialog.Builder(activity).setItems(sources) { _, which -> chosen(ImageSource.values()[which]) }.show()
    }
}
