package ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import media.MediaPickResult
import java.io.ByteArrayOutputStream

/**
 * Takes a picture with the host's camera or picks one from its gallery. The picture comes back scaled down to fit
 * [maxWidth] by [maxHeight], as a JPEG; a rectangle crop keeps the whole picture.
 */
class ImagePicker(private val activity: Activity, cropShape: CropShape, private val maxWidth: Int, private val maxHeight: Int) {
    enum class CropShape { RECTANGLE }

    @Suppress("DEPRECATION")
    fun showWithCamera() = activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA)

    @Suppress("DEPRECATION")
    fun showWithGallery() = activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY)

    /** The picture picked, or null when the result is not the picker's or nothing was picked. */
    @Suppress("DEPRECATION")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): MediaPickResult? {
        if (resultCode != Activity.RESULT_OK || data == null) return null
        val picture = when (requestCode) {
            // The camera hands back its picture itself when it is given no file to write.
            CAMERA -> data.getParcelableExtra<Bitmap>("data")
            GALLERY -> data.data?.let { uri -> activity.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }
            else -> null
        } ?: return null
        val scale = minOf(1f, maxWidth.toFloat() / picture.width, maxHeight.toFloat() / picture.height)
        val scaled = Bitmap.createScaledBitmap(picture, maxOf(1, (picture.width * scale).toInt()), maxOf(1, (picture.height * scale).toInt()), true)
        val jpeg = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
        return MediaPickResult(jpeg.toByteArray())
    }

    private companion object {
        const val CAMERA = 501
        const val GALLERY = 502
    }
}
