/*
 * Android screen that shows a driver's payment details and hands each of its widgets to the caller
 * through the DriverPaymentView getters. Each widget binding is lazy, so it is built on first
 * access, not when the activity is constructed. A waiting animator for the payment status follows
 * the activity's lifecycle: onCreate sets its colours and target view, onStart shows it, onStop
 * hides it, and onDestroy hides it and drops the view. Apart from showToast, the class holds no
 * payment logic of its own and only exposes bindings.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bh.ButtonBinding
import bh.IconBinding
import bh.TextFieldBinding
import ch.RecyclerListBinding
import ah.ViewHolderFactory
import animation.WaitingAnimator
import com.lanviren.taxi.driver.pinktaxiegypt.R
import resources.ColorResolver
import ij.ActivityModel
import ij.ActivityPresenter
import oh.BaseScreenActivity
import pb.ListAdapters
import wh.ActivityLayouts
import wi.CreditDividerDecoration
import payment.DriverPaymentView

class DriverPaymentActivity : BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(),
	DriverPaymentView {

	/**
	 * Created eagerly with the activity, but it has no colours or view until onCreate fills them
	 * in, and onDestroy clears the view again.
	 */
	private val statusWaitAnimator = WaitingAnimator()

	private val infoIcon by lazy { IconBinding<View>(this, R.id.driver_payment_info_icon) }
	private val infoText by lazy { TextFieldBinding<TextView>(this, R.id.driver_payment_info_text) }
	private val totalText by lazy { TextFieldBinding<TextView>(this, R.id.driver_payment_total_text) }
	private val tripCost by lazy { ButtonBinding<View>(this, R.id.driver_payment_trip_cost) }
	private val costSummary by lazy { PaymentCostSummary(this) }
	private val discount by lazy { TextFieldBinding<TextView>(this, R.id.driver_payment_discount) }
	/**
	 * Details rows use a vertical, non-reversed linear layout. Each row is inflated from
	 * driver_payment_details_item and wrapped by PaymentItemHolderCreator, with dividers spaced by
	 * the size_M dimension.
	 */
	private val detailsList by lazy {
		RecyclerListBinding(
			this,
			R.id.driver_payment_details_list,
			ViewHolderFactory(R.layout.driver_payment_details_item, PaymentItemHolderCreator.INSTANCE),
			LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false),
			itemDecoration = CreditDividerDecoration(this, R.dimen.size_M, null))
	}
	private val extra by lazy { ButtonBinding<View>(this, R.id.driver_payment_extra) }
	private val confirmButton by lazy { ButtonBinding<View>(this, R.id.driver_payment_confirm_button) }
	private val paidByCashButton by lazy { ButtonBinding<View>(this, R.id.driver_payment_paid_by_cash_button) }
	private val paidByTerminalButton by lazy { ButtonBinding<View>(this, R.id.driver_payment_paid_by_terminal_button) }
	private val statusErrorText by lazy { TextFieldBinding<TextView>(this, R.id.driver_payment_status_error) }
	private val footerView by lazy { PaymentFooter(this) }

	override fun infoIconBinding(): IconBinding<View> = infoIcon
	override fun infoTextBinding(): TextFieldBinding<TextView> = infoText
	override fun totalTextBinding(): TextFieldBinding<TextView> = totalText
	override fun tripCostBinding(): ButtonBinding<View> = tripCost
	override fun costSummaryBinding(): PaymentCostSummary = costSummary
	override fun discountBinding(): TextFieldBinding<TextView> = discount
	/**
	 * The return type is inferred from the lazy RecyclerListBinding, so changing how the list is
	 * built also changes this override's type, and it must still match the interface.
	 */
	override fun detailsListBinding() = detailsList
	override fun extraBinding(): ButtonBinding<View> = extra
	override fun confirmButtonBinding(): ButtonBinding<View> = confirmButton
	override fun paidByCashButtonBinding(): ButtonBinding<View> = paidByCashButton
	override fun paidByTerminalButtonBinding(): ButtonBinding<View> = paidByTerminalButton
	override fun statusErrorBinding(): TextFieldBinding<TextView> = statusErrorText
	override fun footerBinding(): PaymentFooter = footerView

	/**
	 * Uses the short duration and this activity as the context.
	 */
	override fun showToast(text: String) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
	}

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)

		// The content layout is set first because the findViewById lookup for the status-wait view
		// below needs it.
		ActivityLayouts.setLayout(this, R.layout.driver_payment)
		titleBar().setTitle(getString(R.string.Payment_Title))
		// The animator gets both colours and its view here but stays hidden until onStart sets it
		// visible.
		statusWaitAnimator.run {
			startColor = ColorResolver.getColor(this@DriverPaymentActivity, R.color.driver_payment_waiting_first_color)
			endColor = ColorResolver.getColor(this@DriverPaymentActivity, R.color.driver_payment_waiting_second_color)
			view = findViewById(R.id.driver_payment_status_wait)
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// The animator is hidden and updated while it still has the view, and only then is the
		// reference cleared, so the destroyed activity's view is not kept alive.
		statusWaitAnimator.run {
			visible = false
			update()
			view = null
		}
	}

	override fun onStart() {
		super.onStart()
		// Each start shows the waiting indicator again, and update() applies the new visibility.
		statusWaitAnimator.run {
			visible = true
			update()
		}
	}

	override fun onStop() {
		super.onStop()

		// Mirrors onStart by hiding the indicator while the screen is not visible.
		statusWaitAnimator.run {
			visible = false
			update()
		}
	}

	/**
	 * Row holder for the details list. Both bindings are built once, when the holder is
	 * constructed, so a recycled row reuses them.
	 */
	class PaymentItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), DriverPaymentView.DetailItem {
		private val nameField = TextFieldBinding<TextView>(itemView, R.id.driver_payment_item_name)
		override fun name(): TextFieldBinding<TextView> = nameField
		private val valueField = TextFieldBinding<TextView>(itemView, R.id.driver_payment_item_value)
		override fun value(): TextFieldBinding<TextView> = valueField
	}
}
