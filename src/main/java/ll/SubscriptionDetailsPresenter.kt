/*
 * Shows up to two of the server's subscriptions in the screen's two fixed blocks, once in
 * onCreate. Each block's views are bundled in Block so that one loop fills both blocks by index. A
 * block with no subscription at its index is hidden. The others get a title, a level and one
 * name/value row per field. The empty text is shown only when there are no subscriptions.
 */
package ll

import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverSubscriptionDetailsActivity
import ij.ActivityPresenter

/** The driver's first two subscriptions from the server, each its title, level and fields; none shows the text. */
class SubscriptionDetailsPresenter(private val view: DriverSubscriptionDetailsActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        // take(2) matches the two blocks in the layout, so any further subscriptions are not
        // shown.
        val subscriptions = server.subscriptions.take(2)
        view.noElementsText.setValue(view.getString(R.string.SubscriptionDetails_Empty))
        view.noElementsText.setVisible(subscriptions.isEmpty())
        val blocks = listOf(
            Block(view.firstContainer, view.firstTitle, view.firstLevel, view.firstFields),
            Block(view.secondContainer, view.secondTitle, view.secondLevel, view.secondFields))
        blocks.forEachIndexed { i, block ->
            val subscription = subscriptions.getOrNull(i)
            block.container.setVisible(subscription != null)
            // A hidden block is skipped, so its title, level and rows are not written.
            if (subscription == null) return@forEachIndexed
            block.title.setValue(subscription.title)
            block.level.setValue(subscription.level)
            // Each field is a pair: first is the row's name and second is its value.
            block.fields.show(subscription.fields.size) { row, f ->
                row.name().setValue(subscription.fields[f].first)
                row.value().setValue(subscription.fields[f].second)
            }
        }
    }

    private class Block(
        val container: bh.ContainerBinding<*>, val title: bh.TextFieldBinding<*>, val level: bh.TextFieldBinding<*>,
        val fields: ch.RecyclerListView<SubscriptionDetailsView.FieldViewHolder>
    )
}
