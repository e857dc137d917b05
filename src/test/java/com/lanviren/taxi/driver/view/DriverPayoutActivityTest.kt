/*
 * Drives DriverPayoutActivity as the credit info screen opens it. The payout fields are ones the
 * test puts at the in-app server: a filled required text, an optional text and a required photo.
 * The list shows one row per field, then a review status row, and stays read only until the
 * toolbar's Edit turns into Save. Saving sends the texts and sets the server's review to pending.
 * Empty required fields are marked and keep anything from being sent. A camera photo shows
 * progress in its row and is stored at the server once the looper runs.
 */
package com.lanviren.taxi.driver.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.account.DriverCreditInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.DispatchServer

@RunWith(RobolectricTestRunner::class)
class DriverPayoutActivityTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server

    private fun payout(): DriverPayoutActivity {
        // Fields go in before the screen is built, and the rows follow their order: IBAN at 0,
        // Notes at 1, ID card at 2.
        server.payoutFields += DispatchServer.PayoutField("IBAN", photo = false, required = true).apply { text = "EG12 3456" }
        server.payoutFields += DispatchServer.PayoutField("Notes", photo = false, required = false)
        server.payoutFields += DispatchServer.PayoutField("ID card", photo = true, required = true)
        val info = Robolectric.buildActivity(DriverCreditInfoActivity::class.java).setup().get()
        // The payout entry's click yields the intent that opens the payout screen with its extras.
        info.findViewById<View>(R.id.credit_info_payout).performClick()
        return Robolectric.buildActivity(DriverPayoutActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
    }

    private fun DriverPayoutActivity.row(i: Int): View {
        // Idling first lets the adapter bind its rows; an unbound position gives null, and the !!
        // then fails.
        shadowOf(Looper.getMainLooper()).idle()
        return findViewById<RecyclerView>(R.id.documents_recycler_view).findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun DriverPayoutActivity.edit(i: Int) = row(i).findViewById<EditText>(R.id.documents_list_item_text)
    private fun DriverPayoutActivity.button() = findViewById<TextView>(R.id.toolbar_action_button)
    private fun DriverPayoutActivity.required(i: Int) = row(i).findViewById<View>(R.id.documents_list_item_required_text).visibility
    /**
     * Drawables from one resource share a constant state, so comparing states tells the red error
     * border from any other background.
     */
    private fun DriverPayoutActivity.border(i: Int) =
        if (edit(i).background.constantState == getDrawable(R.drawable.payout_edit_text_rounded_red_border_background)!!.constantState) "red" else "plain"

    @Test
    fun showsTheFieldsAndTheReviewFromTheServer() {
        server.payoutReview = DispatchServer.PayoutReview.APPROVED
        val payout = payout()
        assertEquals("Payout details", payout.supportActionBar!!.title)
        assertEquals("IBAN", payout.row(0).findViewById<TextView>(R.id.documents_list_item_title).text.toString())
        assertEquals("EG12 3456", payout.edit(0).text.toString())
        // Fields are read only until Edit is pressed.
        assertFalse(payout.edit(0).isEnabled)
        assertEquals("Edit", payout.button().text.toString())
        // Position 3 comes after the three field rows and holds the review status.
        val status = payout.row(3).findViewById<TextView>(R.id.payout_status)
        assertEquals("Approved", status.text.toString())
        assertEquals(payout.getColor(R.color.green), status.currentTextColor)
        // The first compound drawable is the left one, the mark shown for an approved review.
        assertNotNull(status.compoundDrawables[0])
    }

    @Test
    fun aRejectionIsRedWithNoMark() {
        server.payoutReview = DispatchServer.PayoutReview.REJECTED
        val status = payout().row(3).findViewById<TextView>(R.id.payout_status)
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.red), status.currentTextColor)
        assertNull(status.compoundDrawables[0])
    }

    @Test
    fun saveSendsTheEditedTextsAndWaitsForReview() {
        val payout = payout()
        val toolbar = payout.findViewById<Toolbar>(R.id.toolbar)
        val back = toolbar.navigationIcon
        payout.button().performClick()
        assertEquals("Save", payout.button().text.toString())
        // In edit mode the navigation icon is replaced.
        assertNotSame(back, toolbar.navigationIcon)
        assertTrue(payout.edit(0).isEnabled)
        payout.edit(0).setText("EG99 0000")
        // A photo is stored for the ID card so that no required field is empty at the save.
        server.storePayoutPhoto(2, byteArrayOf(1))
        payout.button().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("EG99 0000", server.payoutFields[0].text)
        // A save puts the review back to pending.
        assertEquals(DispatchServer.PayoutReview.PENDING, server.payoutReview)
        assertEquals("Edit", payout.button().text.toString())
        assertEquals("Sent for review", payout.row(3).findViewById<TextView>(R.id.payout_status).text.toString())
    }

    @Test
    fun emptyRequiredFieldsAreMarkedAndNothingIsSent() {
        val payout = payout()
        payout.button().performClick()
        // A blank text counts as empty.
        payout.edit(0).setText(" ")
        payout.button().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("EG12 3456", server.payoutFields[0].text)
        // Nothing reached the server: its text is unchanged and no review was set.
        assertNull(server.payoutReview)
        assertEquals(View.VISIBLE, payout.required(0))
        assertEquals("red", payout.border(0))
        // The Notes row is empty too but optional, so it is left unmarked, while the ID card row
        // with no photo is marked.
        assertEquals(View.GONE, payout.required(1))
        assertEquals("plain", payout.border(1))
        assertEquals(View.VISIBLE, payout.required(2))
        // Back drops the edit: the server's text again, unmarked.
        payout.onBackPressed()
        assertEquals("EG12 3456", payout.edit(0).text.toString())
        assertEquals(View.GONE, payout.required(0))
        // Out of edit mode, back leaves the screen.
        payout.onBackPressed()
        assertTrue(payout.isFinishing)
    }

    @Test
    fun theClearIconEmptiesAFocusedField() {
        val payout = payout()
        payout.button().performClick()
        val field = payout.edit(0)
        // Index 2 is the right drawable, where the clear icon goes, and there is none before the
        // field has focus.
        assertNull(field.compoundDrawables[2])
        field.requestFocus()
        assertNotNull(field.compoundDrawables[2])
        // An up touch one pixel inside the right edge lands on the clear icon.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.width - 1f, 1f, 0))
        assertEquals("", field.text.toString())
        assertNull(field.compoundDrawables[2])
    }

    @Test
    fun aPhotoTakenWithTheCameraShowsInItsRowAndIsStored() {
        val payout = payout()
        assertEquals(View.GONE, payout.row(2).findViewById<View>(R.id.car_photo_progress).visibility)
        payout.row(2).performClick()
        // Before Edit, tapping the photo row opens no chooser.
        assertNull(ShadowDialog.getLatestDialog())
        payout.button().performClick()
        payout.row(2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The chooser entry clicked above starts the camera for a result.
        val camera = shadowOf(payout).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val picture = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888)
        // The camera returns its picture as a bitmap in the data extra.
        shadowOf(payout).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
        // A frame before the server answers: the row shows its progress.
        val list = payout.findViewById<RecyclerView>(R.id.documents_recycler_view)
        // Measuring and laying out the list by hand shows the row's progress without idling the
        // looper, which would also run the server's answer.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.documents_list_item_progress_bar).visibility)
        // The photo is not at the server until the looper runs.
        assertNull(server.payoutFields[2].jpeg)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(server.payoutFields[2].jpeg)
        val stored = payout.row(2)
        assertEquals(View.INVISIBLE, stored.findViewById<View>(R.id.documents_list_item_progress_bar).visibility)
        assertEquals(View.VISIBLE, stored.findViewById<View>(R.id.documents_list_item_success_image).visibility)
        val photo = stored.findViewById<ImageView>(R.id.car_photo_image).drawable as android.graphics.drawable.BitmapDrawable
        // The 2048 px wide picture is shown 1024 px wide.
        assertEquals(1024, photo.bitmap.width)
        assertEquals(View.GONE, stored.findViewById<View>(R.id.car_photo_progress).visibility)
    }
}
