package payout

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import base.PhotoView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.view.BaseDriverPayoutActivity
import common.ItemType
import events.ImageRequest
import ij.ActivityPresenter
import media.MediaPickResult
import server.DispatchServer

/**
 * The payout details the server holds, a row for each field. Edit makes the rows editable; Save sends the texts,
 * unless a required field is empty, which is marked instead. A photo row takes a picture, which is stored at once.
 */
class PayoutPresenter(private val screen: BaseDriverPayoutActivity) :
    ActivityPresenter(screen), PayoutView.Model<DispatchServer.PayoutField> {
    private val server = (screen.application as DriverApp).dispatch.server
    private val fields get() = server.payoutFields
    private val handler = Handler(Looper.getMainLooper())
    private val texts = mutableListOf<String>()
    private val selections = mutableMapOf<Int, Int>()
    private val storing = mutableSetOf<Int>()
    private var editing = false

    /** Whether Save has found required fields empty: they stay marked until the edit ends. */
    private var checked = false
    private var picking = RecyclerView.NO_POSITION

    override fun onCreate() {
        super.onCreate()
        screen.screenModel = this
        screen.getActionButton().setListener(::act)
        reset(false)
    }

    override fun getDocumentCount() = fields.size

    override fun getItem(position: Int) = if (fields[position].photo) ItemType.IMAGE else ItemType.TEXT

    fun bind(position: Int, holder: RecyclerView.ViewHolder) {
        if (holder !is PayoutView.Item) return
        val field = fields[position]
        val marked = checked && missing(position)
        holder.setTitle(field.title)
        holder.bind(texts[position], selections[position], marked)
        holder.setRequiredVisible(marked)
        holder.setEnabled(editing)
        holder.setLoading(position in storing)
        holder.setSuccess(field.jpeg != null && position !in storing)
        holder.itemView.findViewById<PhotoView?>(R.id.payout_photo)?.setPhoto(field.jpeg)
    }

    fun rowTapped(position: Int) {
        if (!editing || position == RecyclerView.NO_POSITION || !fields[position].photo) return
        picking = position
        ImageRequest.ask(screen, screen::onImageSourceSelected)
    }

    fun photoPicked(result: MediaPickResult) {
        val position = picking
        if (position == RecyclerView.NO_POSITION) return
        storing += position
        screen.onItemVisible(position)
        // Stored after the row's progress shows.
        handler.post {
            server.storePayoutPhoto(position, result.jpeg)
            storing -= position
            screen.onItemVisible(position)
        }
    }

    fun textChanged(position: Int, text: String) {
        texts[position] = text
        // The cursor's move with the edit is not reported.
        selections.remove(position)
    }

    fun selectionChanged(position: Int, selection: Int) {
        selections[position] = selection
    }

    /** A marked field that is left is marked again from what it now holds. */
    fun focusChanged(position: Int, hasFocus: Boolean) {
        if (!hasFocus && checked) screen.onItemVisible(position)
    }

    /** Back drops an edit, or leaves the screen. */
    fun back() = if (editing) reset(false) else screen.finish()

    private fun act() {
        if (!editing) return reset(true)
        checked = true
        if (fields.indices.any(::missing)) return screen.refreshList()
        screen.showProgress(true)
        // Sent after the progress shows.
        handler.post {
            server.sendPayout(texts)
            screen.showProgress(false)
            reset(false)
        }
    }

    private fun missing(position: Int): Boolean {
        val field = fields[position]
        return field.required && if (field.photo) field.jpeg == null else texts[position].isBlank()
    }

    /** Shows what the server holds, editable or not. */
    private fun reset(editing: Boolean) {
        this.editing = editing
        checked = false
        texts.clear()
        fields.mapTo(texts) { it.text }
        selections.clear()
        screen.setNavigationState(
            if (editing) PayoutView.NavigationType.CLOSE else PayoutView.NavigationType.BACK,
            if (editing) PayoutView.ButtonState.save else PayoutView.ButtonState.edit
        )
        screen.setButtonVisible(fields.isNotEmpty())
        when (server.payoutReview) {
            null -> screen.setStatus(null, null)
            DispatchServer.PayoutReview.PENDING ->
                screen.setStatus(screen.getString(R.string.Payout_Status_Pending), PayoutView.PayoutStatus.pending)
            DispatchServer.PayoutReview.APPROVED ->
                screen.setStatus(screen.getString(R.string.Payout_Status_Approved), PayoutView.PayoutStatus.approved)
            DispatchServer.PayoutReview.REJECTED ->
                screen.setStatus(screen.getString(R.string.Payout_Status_Rejected), PayoutView.PayoutStatus.error)
        }
        screen.refreshList()
    }
}
