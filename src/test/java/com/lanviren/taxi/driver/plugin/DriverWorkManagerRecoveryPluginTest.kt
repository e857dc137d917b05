/*
 * Checks the recovery work that the DriverMainActivity plugin enqueues when the activity is
 * stopped. For an online driver the work is enqueued with a 30 s delay and the main screen is
 * brought back; an offline driver gets no work; destroying the activity cancels the work. Each
 * test reads the work through WorkManager by its tag and advances the main looper's clock by 15 s
 * to see what gets started.
 */
package com.lanviren.taxi.driver.plugin

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.newdriver.view.DriverMainActivity
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DriverWorkManagerRecoveryPluginTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val tag = "DRIVER_WORK_MANAGER_RECOVERY_WORKER_TAG"

    /** WorkManager keeps its instance in static fields, which outlive each test's application. */
    @Before
    fun freshWorkManager() {
        // Both statics are cleared so that an earlier test's instance, with its queued work, is
        // not reused.
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    private fun recoveryWork() = WorkManager.getInstance(app).getWorkInfosByTag(tag).get()

    private fun after15Seconds() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))

    @Test
    fun workingDriverSentToTheBackgroundIsRestored() {
        // The driver goes online before the activity stops, because the stop enqueues the work
        // only for an online driver.
        app.dispatch.server.setOnline(true)
        Robolectric.buildActivity(DriverMainActivity::class.java).setup().pause().stop()

        val work = recoveryWork().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        val dao = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
        // Room refuses database queries on the main thread, which the test runs on, so the delay
        // is read on a worker thread.
        val delay = Executors.newSingleThreadExecutor().submit(Callable { dao.getWorkSpec(work.id.toString())!!.initialDelay })
        assertEquals(30_000L, delay.get())
        after15Seconds()
        // The main screen is started again within 15 s, before the work's 30 s delay has run out.
        assertEquals(DriverMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // nextStartedActivity takes each start off the queue, so null here means there was exactly
        // one start.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun offlineDriverSentToTheBackgroundIsLeftAlone() {
        Robolectric.buildActivity(DriverMainActivity::class.java).setup().pause().stop()
        assertTrue(recoveryWork().isEmpty())
        after15Seconds()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun detachingThePluginCancelsWhatIsPending() {
        app.dispatch.server.setOnline(true)
        Robolectric.buildActivity(DriverMainActivity::class.java).setup().pause().stop().destroy()
        // Destroying the activity cancels the work rather than removing it, so the work is still
        // found by its tag.
        assertEquals(WorkInfo.State.CANCELLED, recoveryWork().single().state)
        after15Seconds()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
