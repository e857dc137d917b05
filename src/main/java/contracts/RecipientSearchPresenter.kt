/*
 * Drives the recipient search screen: it lists the drivers the server finds for the query under
 * the chosen search type, and opens the send-credit screen for the one chosen. search() runs once
 * at creation, then after each text change and each type change. It shows progress first, then
 * posts the server query to the main looper and stores what comes back in results. The model's
 * count and bind read results when the list asks, so onRecipientsChanged after each search shows
 * the new rows.
 */
package contracts

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.widget.doAfterTextChanged
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.account.transfer.DriverRecipientSearchActivity
import com.lanviren.taxi.newdriver.view.account.transfer.DriverSendCreditActivity
import ij.ActivityPresenter
import server.DispatchServer
import vk.SendCreditPresenter

/**
 * The search for the driver to send credit to: the query, by the search type chosen, finds the server's drivers,
 * with progress while it runs; a result opens the send-credit form for that driver.
 */
class RecipientSearchPresenter(private val view: DriverRecipientSearchActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read by the model's count and bind and by select; each search replaces the whole list rather
     * than changing it.
     */
    private var results: List<DispatchServer.Driver> = emptyList()
    /**
     * Indexed by view.searchType: the same index picks the hint text and is sent to searchDrivers.
     */
    private val types = listOf(R.string.RecipientSearch_ByName, R.string.RecipientSearch_ByPhone, R.string.RecipientSearch_ByVehicle)

    override fun onCreate() {
        super.onCreate()
        view.screenModel = object : RecipientSearchView.Model {
            override fun recipients() = object : RecipientSearchView.Recipients {
                override fun count() = results.size

                override fun bind(position: Int, item: RecipientSearchView.RecipientItemView) {
                    val driver = results[position]
                    item.name().setValue(driver.name)
                    item.phoneNumber().setValue(driver.phone)
                    item.vehicleNumber().setValue(driver.vehicleNumber)
                }
            }
        }
        view.searchTypes().setOptions(types.map { view.getString(it) }, view.searchType)
        view.searchTypes().setListener {
            view.toggleSearchTypeSelector(false)
            search()
        }
        view.contactsButtonBinding().setValue(view.getString(R.string.RecipientSearch_Contacts))
        view.contactsButtonBinding().setListener { view.pickContact() }
        view.queryBinding().view.doAfterTextChanged { search() }
        search()
    }

    private fun search() {
        // Drops any posted search that hasn't run yet, so only the latest query's results land.
        handler.removeCallbacksAndMessages(null)
        val query = view.queryBinding().getValue()
        view.queryHintBinding().setValue(view.getString(types[view.searchType]))
        // A blank query shows the search icon instead of progress, but it is still sent to the
        // server below.
        view.progressBinding().setVisible(query.isNotBlank())
        view.searchIconBinding().setVisible(query.isBlank())
        // The answer comes after the progress shows.
        handler.post {
            results = server.searchDrivers(view.searchType, query)
            view.progressBinding().setVisible(false)
            view.searchIconBinding().setVisible(true)
            view.resultHintBinding().setVisible(query.isNotBlank())
            // With 3 results, the Found plural gets 3 as both its quantity and its argument; with
            // none, NoMatch is set, though the hint stays hidden for a blank query.
            view.resultHintBinding().setValue(
                if (results.isEmpty()) view.getString(R.string.RecipientSearch_NoMatch)
                else view.resources.getQuantityString(R.plurals.RecipientSearch_Found, results.size, results.size))
            view.recipientsBinding().setVisible(results.isNotEmpty())
            view.onRecipientsChanged()
        }
    }

    /** Credit goes to the result at [position]. */
    fun select(position: Int) {
        // An index beyond the current results, as after a newer search shrank them, opens nothing.
        val driver = results.getOrNull(position) ?: return
        view.startActivity(Intent(view, DriverSendCreditActivity::class.java).putExtra(SendCreditPresenter.EXTRA_RECIPIENT, driver.id))
    }
}
