/*
 * Declares the screen side of the ladder view: a list of subscription blocks, each holding a
 * nested goal list and a list of name/value detail rows. The presenter fills every binding, and
 * the projected element type lets a screen return its own holder subtype.
 */
package cl

import android.widget.ImageView
import android.widget.TextView
import bh.BoundViewBinding
import bh.IconBinding
import bh.TextFieldBinding
import ch.RecyclerListBinding
import ch.RecyclerListView
import com.lanviren.taxi.newdriver.view.DriverLadderActivity

/** The driver's subscriptions and their goals, as their presenter sees them. */
interface DriverLadderContract {
    fun subscriptionsList(): RecyclerListBinding<out SubscriptionItem>

    interface SubscriptionItem {
        val hintIcon: IconBinding<ImageView>

        /** The hint, activated once every goal is reached. */
        val hint: DriverLadderActivity.HintViewHolder
        val hintTop: TextFieldBinding<TextView>
        fun name(): TextFieldBinding<TextView>
        val itemTitle: TextFieldBinding<TextView>
        val reachTitle: TextFieldBinding<TextView>
        val reachText: TextFieldBinding<TextView>
        val goals: RecyclerListView<GoalItem>
        val reachHint: TextFieldBinding<TextView>
        val itemDetailList: RecyclerListView<ItemInfoItem>
    }

    interface GoalItem {
        val icon: IconBinding<ImageView>
        fun name(): TextFieldBinding<TextView>
        /**
         * A bound view rather than a text field, so the presenter writes the goal's progress text
         * onto the view directly.
         */
        fun value(): BoundViewBinding<TextView>
    }

    interface ItemInfoItem {
        fun name(): TextFieldBinding<TextView>
        fun value(): TextFieldBinding<TextView>
    }
}
