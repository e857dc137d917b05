/*
 * Watches driver state and app state together while attached, and can schedule a two-stage
 * recovery. The recovery is a main-thread runnable after 15 seconds plus a WorkManager one-time
 * job after 30 seconds that calls AppRecovery.restore. Combined emissions are handed to an
 * IndexedConsumer built with this plugin. The scheduled flag records pending work, so onDetach
 * cancels the runnable and jobs only after scheduleRestore has run.
 */
package com.lanviren.taxi.driver.plugin

import android.content.Context
import android.os.Handler
import recovery.RecoveryRunnable
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import ij.ActivityModel
import ij.ActivityPresenter
import callbacks.IndexedConsumer
import combiners.IndexedCombiner
import framework.Plugin
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Collections
import java.util.concurrent.TimeUnit
import processing.Processor
import recovery.AppRecovery
import status.DriverState

class DriverWorkManagerRecoveryPlugin(val context: Context) : Plugin<ActivityPresenter, ActivityModel> {

    /**
     * Lazy, so WorkManager and the main-looper Handler are created only on first use.
     */
    val workManager: Lazy<WorkManager> = lazy { WorkManager.getInstance(context) }

    val handler: Lazy<Handler> = lazy { Handler(context.mainLooper) }
    var scheduled = false
    val recoveryRunnable = RecoveryRunnable(25, this)

    companion object {
        @JvmField
        val ACTIVE_STATES = setOf<DriverState>(DriverState.BUSY, DriverState.BUSY_AVAILABLE_FOR_JOB, DriverState.ONLINE)
    }

    val disposables: CompositeDisposable = CompositeDisposable()
    override fun onAttach(processor: Processor<ActivityPresenter, ActivityModel>) {
        val presenter = processor.processor
        // Kept in the composite so that clear() in onDetach disposes the subscription;
        // combineLatest emits only after both streams have emitted at least once.
        disposables.addAll(
            Observable.combineLatest(
                presenter.driverStateChange.observe(),
                presenter.appStateChange().observe(),
                IndexedCombiner(29)
            ).subscribe(IndexedConsumer(3, this))
        )
    }

    override fun onDetach(processor: Processor<ActivityPresenter, ActivityModel>) {
        // Skipping this when nothing was scheduled means detaching never forces the lazy handler
        // or WorkManager into existence.
        if (scheduled) {
            handler.value.removeCallbacks(recoveryRunnable)
            workManager.value.cancelAllWork()
            scheduled = false
        }
        disposables.clear()
    }

    // Replaces pending recovery work with a restore worker delayed by 30 seconds
    fun scheduleRestore() {
        // Cancelling first makes repeated calls replace rather than stack the runnable and worker;
        // cancelAllWork removes every WorkManager job of the app, not only the tagged one.
        handler.value.removeCallbacks(recoveryRunnable)
        workManager.value.cancelAllWork()
        val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(RestoreWorker::class.java).setInitialDelay(30L, TimeUnit.SECONDS).addTag("DRIVER_WORK_MANAGER_RECOVERY_WORKER_TAG").build()
        handler.value.postDelayed(recoveryRunnable, 15000L)
        workManager.value.enqueue(Collections.singletonList(workRequest))
        scheduled = true
    }

    class RestoreWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
        /**
         * Runs on WorkManager's background thread and reports success whenever restore returns, so
         * the job is not retried.
         */
        override fun doWork(): Result {
            AppRecovery.restore(applicationContext, AppRecovery.Trigger.WORK_MANAGER)
            return Result.success()
        }
    }
}
