/*
 * Wires a fixed graph of providers from the objects passed to the constructor and exposes nineteen
 * of them as public final fields. Each binding is passed through DoubleCheck.provider, and later
 * bindings receive those wrapped providers, so dependents such as sessionProvider, workerProvider
 * and repositoryProvider build on clientProvider, the scheduler providers and the rest. Several
 * inputs feed more than one binding: client, scheduler, observer, sessionHolder and
 * sessionValidator are each read two or more times. All wiring happens in the constructor, and the
 * graph keeps no other state.
 */
package di;

import app.holder.SessionValidator;
import app.provider2.ComponentProvider;
import app.provider2.HolderProvider;
import app.provider2.ObserverProvider;
import app.provider2.SessionProvider;
import app.provider2.ValidatorProvider;

import bindings.MappedBinding;
import bindings.PairBinding;
import bindings.TripleBinding;

import clients.Client;
import clients.ServiceGroup;

import common.SessionHolder;

import data.Repository;

import hosts.ServiceHost;

import ids.ServiceIdProvider;

import inject.DoubleCheck;
import inject.ModuleBinding;

import mapping.MapperBinding;

import observers.EventObserver;

import providers.Provider;

import services.Service;

import sessions.Session;

import tasks.Scheduler;

public final class ServiceGraph {
    public final Provider clientProvider;
    public final Provider sessionProvider;
    public final Provider configProvider;
    public final Provider dispatcherProvider;
    public final Provider schedulerProvider;
    public final Provider workerProvider;
    public final Provider settingsProvider;
    public final Provider accountProvider;
    public final Provider tokenProvider;
    public final Provider profileProvider;
    public final Provider sessionStoreProvider;
    public final Provider cacheProvider;
    public final Provider repositoryProvider;
    public final Provider observerProvider;
    public final Provider mapperProvider;
    public final Provider analyticsProvider;
    public final Provider loggerProvider;
    public final Provider clockProvider;
    public final ComponentProvider requestFactory;


    public ServiceGraph(Service service, Scheduler scheduler, Client client, ServiceHost serviceHost, ServiceGroup serviceGroup, Session session, EventObserver observer, Repository repository, ServiceIdProvider serviceIdProvider, SessionHolder sessionHolder, SessionValidator sessionValidator) {

        // Built first because clientProvider feeds sessionProvider, settingsProvider and the three
        // observer-based sources below. A blank final field cannot be read before it is assigned,
        // so this order must stay.
        clientProvider = DoubleCheck.provider(new ModuleBinding(client, 2));

        sessionProvider = DoubleCheck.provider(new PairBinding(clientProvider, 2));

        Provider serviceConfig = DoubleCheck.provider(new ModuleBinding(service, 3));

        // Takes both the raw service and its wrapped config from the line above, so the config
        // binding depends on both.
        configProvider = DoubleCheck.provider(new PairBinding(service, serviceConfig, 7));

        // The scheduler is wrapped three times, with int arguments 1, 0 and 2, and all three
        // results feed workerProvider.
        dispatcherProvider = DoubleCheck.provider(new ComponentProvider(scheduler, 1));

        schedulerProvider = DoubleCheck.provider(new ComponentProvider(scheduler, 0));

        Provider workerSource = DoubleCheck.provider(new ComponentProvider(scheduler, 2));

        workerProvider = DoubleCheck.provider(new TripleBinding(dispatcherProvider, schedulerProvider, workerSource, 1));

        settingsProvider = DoubleCheck.provider(new PairBinding(serviceHost, clientProvider, 6));

        accountProvider = DoubleCheck.provider(new SessionProvider(serviceGroup, 0));

        tokenProvider = DoubleCheck.provider(new SessionProvider(serviceGroup, 1));

        profileProvider = DoubleCheck.provider(new HolderProvider(sessionHolder, 0));

        // Combines the session with the profile provider built from sessionHolder; this store then
        // feeds the binding on the line after next.
        sessionStoreProvider = DoubleCheck.provider(new PairBinding(session, profileProvider, 4));

        DoubleCheck.provider(new PairBinding(session, sessionStoreProvider, 3));

        cacheProvider = DoubleCheck.provider(new HolderProvider(sessionHolder, 1));

        // The observer is paired with clientProvider three times, with ints 0, 1 and 2, giving the
        // repository, observer and mapper sources.
        Provider repositorySource = DoubleCheck.provider(new ObserverProvider(observer, clientProvider, 0));

        // Kept unwrapped and stored in a field, so the same ComponentProvider instance is passed
        // to both repositoryProvider and mapperProvider.
        requestFactory = new ComponentProvider(repository, 3);
        repositoryProvider = DoubleCheck.provider(new TripleBinding(repositorySource, clientProvider, requestFactory, 0));

        Provider observerSource = DoubleCheck.provider(new ObserverProvider(observer, clientProvider, 1));
        observerProvider = DoubleCheck.provider(new PairBinding(observerSource, 1));

        DoubleCheck.provider(MapperBinding.INSTANCE);

        Provider mapperSource = DoubleCheck.provider(new ObserverProvider(observer, clientProvider, 2));
        mapperProvider = DoubleCheck.provider(new MappedBinding(mapperSource, requestFactory));

        Provider validatorSource = DoubleCheck.provider(new ValidatorProvider(sessionValidator, 0));
        // Pairs the raw client, not clientProvider, with the validator source.
        analyticsProvider = DoubleCheck.provider(new PairBinding(client, validatorSource, 5));

        // The other two validator bindings are exposed directly and are not combined with
        // anything.
        loggerProvider = DoubleCheck.provider(new ValidatorProvider(sessionValidator, 2));
        clockProvider = DoubleCheck.provider(new ValidatorProvider(sessionValidator, 1));
    }
}
