/*
 * Gives the subscription presenter the empty-state text and two parallel sets of views, first and
 * second, each made of a container, title, level and field list. Each field list's rows expose a
 * name and a value, and the presenter pairs each set with a subscription by index.
 */
package ll

import android.view.View
import android.widget.TextView
import bh.ContainerBinding
import bh.TextFieldBinding
import ch.RecyclerListView

/** The driver's subscriptions, up to two blocks, as their presenter sees them. */
interface SubscriptionDetailsView {
    val noElementsText: TextFieldBinding<TextView>
    val firstContainer: ContainerBinding<View>
    val firstTitle: TextFieldBinding<TextView>
    val firstLevel: TextFieldBinding<TextView>
    val firstFields: RecyclerListView<FieldViewHolder>
    val secondContainer: ContainerBinding<View>
    val secondTitle: TextFieldBinding<TextView>
    val secondLevel: TextFieldBinding<TextView>
    val secondFields: RecyclerListView<FieldViewHolder>

    interface FieldViewHolder {
        fun name(): TextFieldBinding<TextView>
        fun value(): TextFieldBinding<TextView>
    }
}
