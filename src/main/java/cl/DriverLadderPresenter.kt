/*
 * Shows each subscription from the server, with progress measured by the driver's finished trip
 * count, which is read once per onStart. A goal counts as reached when trips meet or exceed its
 * threshold. Each block shows how many goals are reached, the trips left to the nearest unreached
 * goal, and each goal's capped progress.
 */
package cl

import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverLadderActivity
import ij.ActivityPresenter
import le.TextStyle.TextStyleKind

/** The driver's subscriptions from the server, side by side; each goal is reached by the trips the driver finished. */
class DriverLadderPresenter(private val view: DriverLadderActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onStart() {
        val trips = server.finishedTrips()
        val subscriptions = server.subscriptions.toList()
        view.subscriptionsList().show(subscriptions.size) { item, i ->
            val subscription = subscriptions[i]
            val goals = subscription.goals
            val reached = goals.count { trips >= it.trips }
            item.name().setValue(subscription.title)
            item.itemTitle.setValue(subscription.level)
            item.hintTop.setValue(subscription.level)
            item.hint.setValue(subscription.hint)
            item.hint.setVisible(subscription.hint.isNotBlank())
            // Activated only when every goal is reached; a subscription with no goals also
            // activates it, since 0 equals 0.
            item.hint.view.isActivated = reached == goals.size
            item.hintIcon.setVisible(subscription.hint.isNotBlank())
            item.reachTitle.setValue(view.getString(R.string.Ladder_Goals))
            item.reachText.setValue(view.getString(R.string.Ladder_Reached, reached, goals.size))
            // The smallest threshold still above trips; with 7 trips and goals of 5, 10 and 20 it
            // is 10, so the hint shows 3. Once every goal is reached it is null and the hint
            // hides.
            val next = goals.filter { trips < it.trips }.minOfOrNull { it.trips }
            item.reachHint.setVisible(next != null)
            next?.let { item.reachHint.setValue(view.getString(R.string.Ladder_Next, it - trips)) }
            item.goals.show(goals.size) { goal, g ->
                val done = trips >= goals[g].trips
                goal.name().setValue(goals[g].name)
                goal.icon.setVisible(done)
                (goal.value().view).text = view.getString(R.string.Ladder_GoalValue, minOf(trips, goals[g].trips), goals[g].trips)
                goal.value().setStyle(if (done) TextStyleKind.SUCCESS else TextStyleKind.StaticLabel)
            }
            item.itemDetailList.show(subscription.fields.size) { row, f ->
                row.name().setValue(subscription.fields[f].first)
                row.value().setValue(subscription.fields[f].second)
            }
        }
    }
}
