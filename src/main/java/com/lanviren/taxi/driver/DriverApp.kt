/*
 * Holds the app-wide objects made at process start: the single dispatch client, the
 * foreground/background state and the main screen's plugin list. onCreate adds the WorkManager
 * recovery plugin and registers a lifecycle callback that counts started activities. The callback
 * switches the state when the count leaves zero or returns to it. createPresenter gives most
 * screens a new presenter, hands the scheduled jobs screen the presenter it already holds, and
 * throws for an unknown screen. WorkManager gets a default configuration through
 * Configuration.Provider.
 */
package com.lanviren.taxi.driver

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.work.Configuration
import addcard.AddCreditCardPresenter
import bl.InstantOfferPresenter
import bl.ScheduledJobView
import channels.ChannelSelectionPresenter
import com.lanviren.taxi.driver.view.AddCreditCardActivity
import com.lanviren.taxi.driver.view.DriverPayoutActivity
import com.lanviren.taxi.driver.view.DriverTimeSelectActivity
import com.lanviren.taxi.newdriver.view.DriverEnterAmountActivity
import com.lanviren.taxi.newdriver.view.DriverInstantOfferActivity
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity
import com.lanviren.taxi.newdriver.view.DriverPaymentActivity
import com.lanviren.taxi.newdriver.view.DriverPaymentStatusActivity
import com.lanviren.taxi.newdriver.view.DriverRecentJobsActivity
import com.lanviren.taxi.newdriver.view.DriverRecentOrderActivity
import com.lanviren.taxi.newdriver.view.DriverScheduledJobActivity
import com.lanviren.taxi.newdriver.view.DriverScheduledJobsActivity
import com.lanviren.taxi.newdriver.view.DriverFloatingButtonActivity
import com.lanviren.taxi.newdriver.view.DriverBackgroundRestrictionsActivity
import com.lanviren.taxi.newdriver.view.DriverSelectChannelsActivity
import com.lanviren.taxi.newdriver.view.DriverSettingsActivity
import com.lanviren.taxi.newdriver.view.SelectItemActivity
import com.lanviren.taxi.newdriver.view.DriverProfileActivity
import com.lanviren.taxi.newdriver.view.DriverLadderActivity
import com.lanviren.taxi.newdriver.view.DriverRegistrationCompletedActivity
import com.lanviren.taxi.newdriver.view.TurnOnActivity
import registration.RegistrationCompletedPresenter
import screens.TurnOnPresenter
import cl.DriverLadderPresenter
import com.lanviren.taxi.newdriver.view.DriverSubscriptionDetailsActivity
import ll.SubscriptionDetailsPresenter
import payout.PayoutPresenter
import profile.DriverProfilePresenter
import com.lanviren.taxi.newdriver.view.account.DriverCreditInfoActivity
import com.lanviren.taxi.newdriver.view.account.DriverTransactionHistoryActivity
import com.lanviren.taxi.newdriver.view.account.transfer.DriverRecipientSearchActivity
import com.lanviren.taxi.newdriver.view.account.transfer.DriverSendCreditActivity
import com.lanviren.taxi.newdriver.view.account.transfer.DriverSendCreditStatusActivity
import contracts.RecipientSearchPresenter
import enteramount.EnterAmountPresenter
import com.lanviren.taxi.driver.plugin.DriverWorkManagerRecoveryPlugin
import framework.Plugin
import ij.ActivityModel
import ij.ActivityPresenter
import ij.StateChange
import server.DispatchServer
import il.RecentOrderPresenter
import ontheway.OnTheWayRouter
import payment.PaymentPresenter
import paymentstatus.PaymentStatusPresenter
import pl.TransactionHistoryPresenter
import recentjobs.RecentJobsPresenter
import settings.SettingsPresenter
import sl.FloatingButtonPresenter
import status.AppState
import timeselect.TimeSelectPresenter
import vd.SelectItemPresenter
import xk.BackgroundRestrictionsPresenter
import uk.CreditInfoPresenter
import vk.SendCreditPresenter
import vk.SendCreditStatusPresenter

/** The application: the app's wiring hangs on it. WorkManager initialises on demand with its configuration. */
class DriverApp : Application(), Configuration.Provider {
    /**
     * Created together with the Application, so it lasts as long as the process, and every
     * presenter reaches the same server through the application object.
     */
    val dispatch = DispatchClient(DispatchServer())

    /** In the foreground while one of the app's screens is started. */
    val appState = StateChange(AppState.BACKGROUND)

    /** The plugins that the main screen's presenter attaches. */
    val mainScreenPlugins = mutableListOf<Plugin<ActivityPresenter, ActivityModel>>()

    /**
     * Runs once per process before any activity is created, so the plugin and the lifecycle
     * counter are in place when the first screen starts.
     */
    override fun onCreate() {
        super.onCreate()
        // Added before any screen exists, so the plugin is already in the list when the main
        // screen's presenter reads it.
        mainScreenPlugins += DriverWorkManagerRecoveryPlugin(this)
        // Called for every activity of the process; only the start and stop events matter here.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // A count rather than a flag, because a new screen starts before the previous one
            // stops, and a flag would drop to background between them.
            private var started = 0

            override fun onActivityStarted(activity: Activity) {
                // The post-increment compares the old value, so only the first started activity (0
                // to 1) switches to foreground; later starts (1 to 2) change nothing.
                if (started++ == 0) appState.set(AppState.FOREGROUND)
            }

            override fun onActivityStopped(activity: Activity) {
                // The pre-decrement compares the new value, so only the last stop (1 to 0)
                // switches to background. When screen A opens B, the count goes A started 1, B
                // started 2, A stopped 1, and the state stays foreground.
                if (--started == 0) appState.set(AppState.BACKGROUND)
            }

            // The interface requires these callbacks; they do nothing.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** The presenter of each screen that makes none itself. */
    fun createPresenter(screen: Activity): ActivityPresenter = when (screen) {
        is DriverInstantOfferActivity -> InstantOfferPresenter(screen)
        is DriverEnterAmountActivity -> EnterAmountPresenter(screen)
        is DriverTimeSelectActivity -> TimeSelectPresenter(screen)
        is DriverOnTheWayActivity -> OnTheWayRouter(screen)
        is DriverPaymentActivity -> PaymentPresenter(screen)
        is DriverPaymentStatusActivity -> PaymentStatusPresenter(screen)
        is DriverScheduledJobsActivity -> screen.presenter
        is DriverRecentJobsActivity -> RecentJobsPresenter(screen)
        is DriverRecentOrderActivity -> RecentOrderPresenter(screen)
        is DriverCreditInfoActivity -> CreditInfoPresenter(screen)
        is DriverTransactionHistoryActivity -> TransactionHistoryPresenter(screen)
        is DriverRecipientSearchActivity -> RecipientSearchPresenter(screen)
        is DriverSendCreditActivity -> SendCreditPresenter(screen)
        is DriverSendCreditStatusActivity -> SendCreditStatusPresenter(screen)
        is DriverSettingsActivity -> SettingsPresenter(screen)
        is DriverSelectChannelsActivity -> ChannelSelectionPresenter(screen)
        is DriverFloatingButtonActivity -> FloatingButtonPresenter(screen)
        is DriverBackgroundRestrictionsActivity -> BackgroundRestrictionsPresenter(screen)
        is SelectItemActivity -> SelectItemPresenter(screen)
        is DriverProfileActivity -> DriverProfilePresenter(screen)
        is DriverLadderActivity -> DriverLadderPresenter(screen)
        is TurnOnActivity -> TurnOnPresenter(screen)
        is AddCreditCardActivity -> AddCreditCardPresenter(screen)
        is DriverPayoutActivity -> PayoutPresenter(screen)
        is DriverRegistrationCompletedActivity -> RegistrationCompletedPresenter(screen)
        is DriverSubscriptionDetailsActivity -> SubscriptionDetailsPresenter(screen)
        is DriverScheduledJobActivity -> ScheduledJobView.ScheduledJobPresenter(screen)
        else -> throw IllegalArgumentException("no presenter for ${screen.javaClass.name}")
    }

    /**
     * A default configuration, with no custom worker factory, executor or logging level set.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
