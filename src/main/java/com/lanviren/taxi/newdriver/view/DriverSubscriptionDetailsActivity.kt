/*
 * Shows a subscription's details as two parallel sections, each with a container, a title, a level
 * text and a list of name/value rows, plus a text for when there are no elements. Each view
 * reference is built lazily from this activity and a view id, and is exposed through a
 * SubscriptionDetailsView property. Because a binding is created on the first read of its property
 * and not when the activity is constructed, it is never built before onCreate has had a chance to
 * install the layout. Both lists build their rows from the same field layout through
 * FieldViewHolderCreator.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bh.ContainerBinding
import bh.TextFieldBinding
import ah.ViewHolderFactory
import ch.RecyclerListView
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter
import ll.SubscriptionDetailsView
import oh.BaseScreenActivity
import pb.ListAdapters
import wh.ActivityLayouts

class DriverSubscriptionDetailsActivity :
    BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(),
    SubscriptionDetailsView {
    /**
     * Kept as a separate Lazy and delegated to below. The initializer runs once, on the first read
     * of noElementsText, under Kotlin's default synchronized lazy mode.
     */
    private val noElementsTextLazy =
        lazy { TextFieldBinding<TextView>(this, R.id.subscription_details_no_elements_text) }
    override val noElementsText: TextFieldBinding<TextView> by noElementsTextLazy
    private val firstContainerLazy =
        lazy { ContainerBinding<View>(this, R.id.subscription_details_first_container) }
    override val firstContainer: ContainerBinding<View> by firstContainerLazy
    private val firstTitleLazy =
        lazy { TextFieldBinding<TextView>(this, R.id.subscription_details_first_title) }
    override val firstTitle: TextFieldBinding<TextView> by firstTitleLazy
    private val firstLevelLazy =
        lazy { TextFieldBinding<TextView>(this, R.id.subscription_details_first_level) }
    override val firstLevel: TextFieldBinding<TextView> by firstLevelLazy
    /**
     * This is the first section's row list. Each row inflates driver_subscription_details_field,
     * and ViewHolderFactory pairs that layout with FieldViewHolderCreator.
     */
    private val firstFieldsLazy = lazy {
        RecyclerListView<SubscriptionDetailsView.FieldViewHolder>(
            this, R.id.subscription_details_first_fields,
            ViewHolderFactory(
                R.layout.driver_subscription_details_field,
                FieldViewHolderCreator
            )
        )
    }
    override val firstFields: RecyclerListView<SubscriptionDetailsView.FieldViewHolder> by firstFieldsLazy
    private val secondContainerLazy =
        lazy { ContainerBinding<View>(this, R.id.subscription_details_second_container) }
    override val secondContainer: ContainerBinding<View> by secondContainerLazy
    private val secondTitleLazy =
        lazy { TextFieldBinding<TextView>(this, R.id.subscription_details_second_title) }
    override val secondTitle: TextFieldBinding<TextView> by secondTitleLazy
    private val secondLevelLazy =
        lazy { TextFieldBinding<TextView>(this, R.id.subscription_details_second_level) }
    override val secondLevel: TextFieldBinding<TextView> by secondLevelLazy
    private val secondFieldsLazy = lazy {
        // Same row layout and holders as the first list.
        RecyclerListView<SubscriptionDetailsView.FieldViewHolder>(
            this, R.id.subscription_details_second_fields,
            ViewHolderFactory(
                R.layout.driver_subscription_details_field,
                FieldViewHolderCreator
            )
        )
    }
    override val secondFields: RecyclerListView<SubscriptionDetailsView.FieldViewHolder> by secondFieldsLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after the base onCreate, the layout and title are
        // skipped, so no views are inflated for a screen that is closing.
        if (isFinishing()) return
        ActivityLayouts.setLayout(this, R.layout.driver_subscription_details)
        titleBar().setTitle(getString(R.string.SubscriptionDetails_Title))
    }

    /**
     * Row holder type for the two field lists. Its two bindings are made once, when the holder is
     * constructed around its row view. name() and value() return those same instances on every
     * call, so a recycled row reuses them.
     */
    class FieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        SubscriptionDetailsView.FieldViewHolder {
        private val nameBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(itemView, R.id.subscription_details_field_name)
        override fun name(): TextFieldBinding<TextView> {
            return nameBinding
        }

        private val valueBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(itemView, R.id.subscription_details_field_value)
        override fun value(): TextFieldBinding<TextView> {
            return valueBinding
        }
    }

}
