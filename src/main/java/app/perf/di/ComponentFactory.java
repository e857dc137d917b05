/*
 * Builds one of two objects each time get() is called, choosing the recipe by the index fixed at
 * construction. Index 0 reads seven sources and constructs a PerfMonitor; every other index reads
 * them as different types and constructs a ClientController. The constructor stores the seven
 * sources once, and each call reads them again and returns a newly constructed object, so nothing
 * is cached here. Any throwable raised while reading a source or constructing the result leaves
 * get() unchanged through rethrow.
 */
package app.perf.di;

import android.content.Context;

import appcore.AppHandle;

import client.ClientController;
import client.ClientOptions;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import deferred.DeferredSource;

import identity.InstallationIds;

import inject.DependencySource;
import inject.InstanceSource;

import java.util.Set;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import lazysource.CachedSource;

import perfconfig.PerfSettings;

import perfsupport.ComponentSource;

import settings.Settings;
import settings.SettingsSource;

import telemetry.TelemetrySink;

public final class ComponentFactory implements InstanceSource {
    /**
     * Only 0 is special; any other value, negative included, selects the ClientController branch.
     */
    public final int index;
    /**
     * What each input must be depends on index. get() casts them to the types its branch expects,
     * so a mismatched source fails there with ClassCastException rather than at construction.
     */
    public final DependencySource inputOne;
    public final DependencySource inputTwo;
    public final DependencySource inputThree;
    public final DependencySource inputFour;
    public final DependencySource inputFive;
    public final InstanceSource inputSix;
    public final DependencySource inputSeven;

    /**
     * Only stores the arguments and checks nothing, so a null source surfaces later as a
     * NullPointerException from get().
     */
    public ComponentFactory(InstanceSource inputOne, InstanceSource inputTwo, DependencySource inputThree, InstanceSource inputFour, InstanceSource inputFive, InstanceSource inputSix, DependencySource inputSeven, int index) {
        this.index = index;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.inputFive = inputFive;
        this.inputSix = inputSix;
        this.inputSeven = inputSeven;
    }

    @Override // InstanceSource
    public final Object get() {
        try {
            switch (this.index) {
                case 0:
                    {
                        // In this branch the first four inputs must be ComponentSource instances
                        // and the last three CachedSource instances.
                        AppHandle app = (AppHandle) ((ComponentSource) this.inputOne).get();
                        DeferredSource configSource = (DeferredSource) ((ComponentSource) this.inputTwo).get();
                        InstallationIds installations = (InstallationIds) ((ComponentSource) this.inputThree).get();
                        DeferredSource transportSource = (DeferredSource) ((ComponentSource) this.inputFour).get();
                        RemoteConfigManager remoteConfigManager = (RemoteConfigManager) ((CachedSource) this.inputFive).get();
                        PerfSettings perfSettings = (PerfSettings) ((CachedSource) this.inputSix).get();
                        SessionManager sessionManager = (SessionManager) ((CachedSource) this.inputSeven).get();
                        return new PerfMonitor(app, configSource, installations, transportSource, remoteConfigManager, perfSettings, sessionManager);
                    }
                default:
                    {
                        Context context = (Context) this.inputOne.get();
                        Function0 producer = (Function0) this.inputTwo.get();
                        CoroutineContext coroutineContext = (CoroutineContext) this.inputThree.get();
                        Set plugins = (Set) this.inputFour.get();
                        ClientOptions options = (ClientOptions) this.inputFive.get();
                        // Only inputSix needs a cast here; the other inputs are read through their
                        // declared field types.
                        Settings settings = (Settings) ((SettingsSource) this.inputSix).get();
                        TelemetrySink telemetry = (TelemetrySink) this.inputSeven.get();
                        return new ClientController(context, producer, coroutineContext, plugins, options, settings, telemetry);
                    }
            }
        } catch (Throwable error) {
            // rethrow never returns; the throw in front lets the compiler see that this path ends
            // here.
            throw rethrow(error);
        }
    }

    // Throws the given throwable as is, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the throwable leaves with its original
        // type and stack trace.
        throw (T) thrown;
    }
}
