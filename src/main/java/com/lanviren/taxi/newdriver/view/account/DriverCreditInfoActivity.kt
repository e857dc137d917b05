/*
 * Shows a driver's credit information: a summary binding, an add-credit button and a list of named
 * rows with a notification text. All of these are exposed through CreditInfoView and created
 * lazily on first read. onCreate only installs the credit_info layout. Rows inflate
 * credit_info_item, take their holders from CreditInfoViewHolderCreator and are separated by a
 * CreditDividerDecoration built from the size_L dimension.
 */
package com.lanviren.taxi.newdriver.view.account

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ah.ViewHolderFactory
import bh.ButtonBinding
import bh.TextFieldBinding
import ch.RecyclerListView
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter
import oh.BaseScreenActivity
import pb.ListAdapters
import uk.CreditInfoView
import wi.CreditDividerDecoration
import wh.ActivityLayouts

class DriverCreditInfoActivity :
    BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(),
    CreditInfoView {
    private val summaryLazy =
        lazy { CreditSummaryBinding(this) }
    override val summary: CreditSummaryBinding by summaryLazy
    private val addCreditButtonLazy =
        lazy { ButtonBinding<TextView>(this, R.id.credit_info_add_credit) }
    override val addCreditButton: ButtonBinding<TextView> by addCreditButtonLazy
    private val itemsLazy = lazy {
        RecyclerListView<CreditInfoView.CreditInfoRowHolder>(
            this,
            R.id.credit_info_items,
            ViewHolderFactory(R.layout.credit_info_item, CreditInfoViewHolderCreator),
            CreditDividerDecoration(this, R.dimen.size_L)
        )
    }
    override val items: RecyclerListView<CreditInfoView.CreditInfoRowHolder> by itemsLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLayouts.setLayout(this, R.layout.credit_info)
    }

    /**
     * Returns its input unchanged, null included. For example, "120.00" comes back as "120.00", so
     * this screen adds no formatting through this hook.
     */
    override fun formatText(text: String?): String? = text

    /**
     * Both bindings are built once in the constructor. name is exposed as a function and
     * notification as a property, matching the two forms of override the row holder interface
     * takes.
     */
    class CreditInfoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), CreditInfoView.CreditInfoRowHolder {
        private val nameBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(itemView, R.id.credit_info_item_name)

        override fun name(): TextFieldBinding<TextView> {
            return nameBinding
        }

        private val notificationBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(itemView, R.id.credit_info_item_notification)
        override val notification: TextFieldBinding<TextView>
            get() = notificationBinding
    }

}
