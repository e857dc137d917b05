/*
 * Starts a checkout load: after initializing app services it loads a task from the registry,
 * flat-maps it into a stream, then flat-maps that stream into a completion whose work goes through
 * a RunnerCallback bound to this runner. The completion runs on the background worker pool, and
 * the observer that subscribes to it is kept in the runner's subscription bag.
 */
package checkout;

import appcore.AppServices;

import disposables.SubscriptionBag;

import lambdas.SelectorAction;
import lambdas.SelectorFunction;

import observers.CallbackObserver;

import operators.TaskFlatMapStream;

import plugins.AssemblyHooks;

import reactive.CompletionTask;
import reactive.ValueStream;
import reactive.ValueTask;

import schedulers.WorkerPools;

import shared.CheckoutHandler;

import streamops.StreamFlatMapCompletion;

import support.RunnerCallback;

public final class CheckoutRunner {
    public final CheckoutHandler handler;
    public final String sessionId;
    public final String locale;
    /**
     * Holds the observer created by each load call, so calling load twice adds a second one.
     */
    public final SubscriptionBag subscriptions = new SubscriptionBag(0);

    public CheckoutRunner(CheckoutHandler handler, String sessionId, String locale) {
        this.handler = handler;
        this.sessionId = sessionId;
        this.locale = locale;
    }

    public final void load() {
        AppServices.initialize();
        ValueTask task = AppServices.registry.load();
        SelectorFunction mapper = new SelectorFunction(5);
        ValueStream stream = AssemblyHooks.onStream(new TaskFlatMapStream(task, mapper, 1));
        RunnerCallback runnerCallback = new RunnerCallback(this, 1);
        CompletionTask completion = AssemblyHooks.onCompletion(new StreamFlatMapCompletion(5, stream, runnerCallback))
                .runOn(WorkerPools.background);
        CheckoutCallback callback = new CheckoutCallback(0);
        SelectorAction action = new SelectorAction(5);
        CallbackObserver observer = new CallbackObserver(0, action, callback);
        completion.subscribe(observer);
        subscriptions.add(observer);
    }
}
