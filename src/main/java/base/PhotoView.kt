package base

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/** A photo, given as JPEG bytes; its progress shows until the picture is decoded. Subclasses name the two views. */
abstract class PhotoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    abstract fun getImageView(): ImageView

    abstract fun getProgressView(): View

    /** Shows [jpeg], or no picture when it is null. */
    fun setPhoto(jpeg: ByteArray?) {
        getImageView().setImageDrawable(null)
        getProgressView().visibility = if (jpeg == null) View.GONE else View.VISIBLE
        if (jpeg == null) return
        // Decoded on the next turn, once the progress has shown.
        post {
            getImageView().setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size))
            getProgressView().visibility = View.GONE
        }
    }
}
