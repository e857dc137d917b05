/*
 * Builds the values behind dependency-injection bindings, picked by an integer kind that never
 * changes after construction. get() switches on kind. Some branches construct a new object on
 * every call, such as the message registry, caches, modules, storage policy, screen state and
 * event bus. Others return process-wide singletons from getInstance() or static fields after a
 * null check, and a few return constant values. Kind 0 is the largest branch: it fills a message
 * registry with root classes, message classes and integer-keyed factory objects. Since the only
 * field is final, one ModuleFactory can be asked repeatedly, and each constructing branch hands
 * out a fresh object each time.
 */
package app.injection;

import app.events.EventBus;

import app.registry.SharedFactories;

import app.dispatch.MainDispatcher;

import app.messages.AdditionalFactories;
import app.messages.AlphaMessage;
import app.messages.AlphaRootMessage;
import app.messages.AmberMessage;
import app.messages.AuxiliaryFactories;
import app.messages.BetaMessage;
import app.messages.BetaRootMessage;
import app.messages.BirchMessage;
import app.messages.BravoMessage;
import app.messages.CedarMessage;
import app.messages.CharlieMessage;
import app.messages.ChiMessage;
import app.messages.DeltaMessage;
import app.messages.DuneMessage;
import app.messages.EchoMessage;
import app.messages.EmberMessage;
import app.messages.EpsilonMessage;
import app.messages.EtaMessage;
import app.messages.ExtendedFactories;
import app.messages.FoxtrotMessage;
import app.messages.GammaMessage;
import app.messages.GammaRootMessage;
import app.messages.GolfMessage;
import app.messages.HotelMessage;
import app.messages.IndiaMessage;
import app.messages.IotaMessage;
import app.messages.JuliettMessage;
import app.messages.KappaMessage;
import app.messages.KiloMessage;
import app.messages.LambdaMessage;
import app.messages.LimaMessage;
import app.messages.MessageFactories;
import app.messages.MessageRegistry;
import app.messages.MikeMessage;
import app.messages.MuMessage;
import app.messages.NovemberMessage;
import app.messages.NuMessage;
import app.messages.OmegaMessage;
import app.messages.OmicronMessage;
import app.messages.OscarMessage;
import app.messages.PapaMessage;
import app.messages.PhiMessage;
import app.messages.PiMessage;
import app.messages.PsiMessage;
import app.messages.QuebecMessage;
import app.messages.RhoMessage;
import app.messages.RomeoMessage;
import app.messages.SierraMessage;
import app.messages.SigmaMessage;
import app.messages.SupplementalFactories;
import app.messages.TangoMessage;
import app.messages.TauMessage;
import app.messages.ThetaMessage;
import app.messages.UniformMessage;
import app.messages.UpsilonMessage;
import app.messages.VictorMessage;
import app.messages.WhiskeyMessage;
import app.messages.XiMessage;
import app.messages.XrayMessage;
import app.messages.YankeeMessage;
import app.messages.ZetaMessage;
import app.messages.ZuluMessage;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import java.util.HashMap;
import java.util.HashSet;

import app.modules.TidewaterModule;
import app.modules.VantageModule;

/**
 * Value supplier whose single kind decides which object get() produces; it holds no reference to a
 * component.
 */
public final class ModuleFactory implements app.inject.ValueSupplier {
    /**
     * Branch selector for get(). Values 0 to 25 have their own case, and any other value,
     * including negatives, falls through to the default that builds an EventBus.
     */
    public final int kind;

    public ModuleFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // No branch stores what it builds, so caching, if any, has to happen in whoever calls
        // get().
        switch (this.kind) {
            case 0: {
                // Builds a new MessageRegistry on every call and fills it in three steps. First, 3
                // root classes go into rootTypes. Then 53 message classes go into messageTypes;
                // both fields are cast to HashSet, so adding a class already present changes
                // nothing, and a field of another type would throw ClassCastException. Finally, 53
                // distinct integer keys are mapped in factories to MessageFactories,
                // SharedFactories, AuxiliaryFactories, ExtendedFactories, SupplementalFactories or
                // AdditionalFactories instances. The keys form one run from 1473 to 1497 and seven
                // runs of four.
                app.protocol.TypeRegistry builder = new MessageRegistry(0);
                ((HashSet) builder.rootTypes).add(AlphaRootMessage.class);
                ((HashSet) builder.rootTypes).add(BetaRootMessage.class);
                ((HashSet) builder.rootTypes).add(GammaRootMessage.class);
                ((HashSet) builder.messageTypes).add(AlphaMessage.class);
                ((HashSet) builder.messageTypes).add(BravoMessage.class);
                ((HashSet) builder.messageTypes).add(CharlieMessage.class);
                ((HashSet) builder.messageTypes).add(DeltaMessage.class);
                ((HashSet) builder.messageTypes).add(EchoMessage.class);
                ((HashSet) builder.messageTypes).add(FoxtrotMessage.class);
                ((HashSet) builder.messageTypes).add(GolfMessage.class);
                ((HashSet) builder.messageTypes).add(HotelMessage.class);
                ((HashSet) builder.messageTypes).add(IndiaMessage.class);
                ((HashSet) builder.messageTypes).add(JuliettMessage.class);
                ((HashSet) builder.messageTypes).add(KiloMessage.class);
                ((HashSet) builder.messageTypes).add(LimaMessage.class);
                ((HashSet) builder.messageTypes).add(MikeMessage.class);
                ((HashSet) builder.messageTypes).add(NovemberMessage.class);
                ((HashSet) builder.messageTypes).add(OscarMessage.class);
                ((HashSet) builder.messageTypes).add(PapaMessage.class);
                ((HashSet) builder.messageTypes).add(QuebecMessage.class);
                ((HashSet) builder.messageTypes).add(RomeoMessage.class);
                ((HashSet) builder.messageTypes).add(SierraMessage.class);
                ((HashSet) builder.messageTypes).add(TangoMessage.class);
                ((HashSet) builder.messageTypes).add(UniformMessage.class);
                ((HashSet) builder.messageTypes).add(VictorMessage.class);
                ((HashSet) builder.messageTypes).add(WhiskeyMessage.class);
                ((HashSet) builder.messageTypes).add(XrayMessage.class);
                ((HashSet) builder.messageTypes).add(YankeeMessage.class);
                ((HashSet) builder.messageTypes).add(ZuluMessage.class);
                ((HashSet) builder.messageTypes).add(EpsilonMessage.class);
                ((HashSet) builder.messageTypes).add(ZetaMessage.class);
                ((HashSet) builder.messageTypes).add(EtaMessage.class);
                ((HashSet) builder.messageTypes).add(ThetaMessage.class);
                ((HashSet) builder.messageTypes).add(IotaMessage.class);
                ((HashSet) builder.messageTypes).add(KappaMessage.class);
                ((HashSet) builder.messageTypes).add(LambdaMessage.class);
                ((HashSet) builder.messageTypes).add(MuMessage.class);
                ((HashSet) builder.messageTypes).add(NuMessage.class);
                ((HashSet) builder.messageTypes).add(XiMessage.class);
                ((HashSet) builder.messageTypes).add(OmicronMessage.class);
                ((HashSet) builder.messageTypes).add(PiMessage.class);
                ((HashSet) builder.messageTypes).add(RhoMessage.class);
                ((HashSet) builder.messageTypes).add(SigmaMessage.class);
                ((HashSet) builder.messageTypes).add(TauMessage.class);
                ((HashSet) builder.messageTypes).add(UpsilonMessage.class);
                ((HashSet) builder.messageTypes).add(PhiMessage.class);
                ((HashSet) builder.messageTypes).add(ChiMessage.class);
                ((HashSet) builder.messageTypes).add(PsiMessage.class);
                ((HashSet) builder.messageTypes).add(OmegaMessage.class);
                ((HashSet) builder.messageTypes).add(BetaMessage.class);
                ((HashSet) builder.messageTypes).add(GammaMessage.class);
                ((HashSet) builder.messageTypes).add(AmberMessage.class);
                ((HashSet) builder.messageTypes).add(BirchMessage.class);
                ((HashSet) builder.messageTypes).add(CedarMessage.class);
                ((HashSet) builder.messageTypes).add(DuneMessage.class);
                ((HashSet) builder.messageTypes).add(EmberMessage.class);
                ((app.protocol.FactoryMap) builder.factories).put(1473, new MessageFactories(5));
                ((app.protocol.FactoryMap) builder.factories).put(1474, new MessageFactories(6));
                ((app.protocol.FactoryMap) builder.factories).put(1475, new MessageFactories(3));
                ((app.protocol.FactoryMap) builder.factories).put(1476, new MessageFactories(4));
                ((app.protocol.FactoryMap) builder.factories).put(1477, new SharedFactories(27));
                ((app.protocol.FactoryMap) builder.factories).put(1478, new SharedFactories(28));
                ((app.protocol.FactoryMap) builder.factories).put(1479, new SharedFactories(8));
                ((app.protocol.FactoryMap) builder.factories).put(1480, new SharedFactories(9));
                ((app.protocol.FactoryMap) builder.factories).put(1481, new MessageFactories(10));
                ((app.protocol.FactoryMap) builder.factories).put(1482, new MessageFactories(11));
                ((app.protocol.FactoryMap) builder.factories).put(1483, new AuxiliaryFactories(26));
                ((app.protocol.FactoryMap) builder.factories).put(1484, new AuxiliaryFactories(27));
                ((app.protocol.FactoryMap) builder.factories).put(1485, new ExtendedFactories(14));
                ((app.protocol.FactoryMap) builder.factories).put(1486, new ExtendedFactories(15));
                ((app.protocol.FactoryMap) builder.factories).put(1487, new SharedFactories(14));
                ((app.protocol.FactoryMap) builder.factories).put(1488, new SharedFactories(25));
                ((app.protocol.FactoryMap) builder.factories).put(1489, new SharedFactories(26));
                ((app.protocol.FactoryMap) builder.factories).put(1490, new SharedFactories(6));
                ((app.protocol.FactoryMap) builder.factories).put(1491, new SharedFactories(7));
                ((app.protocol.FactoryMap) builder.factories).put(1492, new MessageFactories(8));
                ((app.protocol.FactoryMap) builder.factories).put(1493, new MessageFactories(9));
                ((app.protocol.FactoryMap) builder.factories).put(1494, new AuxiliaryFactories(24));
                ((app.protocol.FactoryMap) builder.factories).put(1495, new AuxiliaryFactories(25));
                ((app.protocol.FactoryMap) builder.factories).put(1496, new ExtendedFactories(12));
                ((app.protocol.FactoryMap) builder.factories).put(1497, new ExtendedFactories(13));
                ((app.protocol.FactoryMap) builder.factories).put(1608, new ExtendedFactories(8));
                ((app.protocol.FactoryMap) builder.factories).put(1609, new ExtendedFactories(9));
                ((app.protocol.FactoryMap) builder.factories).put(1610, new ExtendedFactories(10));
                ((app.protocol.FactoryMap) builder.factories).put(1611, new ExtendedFactories(11));
                ((app.protocol.FactoryMap) builder.factories).put(1653, new SharedFactories(12));
                ((app.protocol.FactoryMap) builder.factories).put(1654, new SharedFactories(13));
                ((app.protocol.FactoryMap) builder.factories).put(1655, new SharedFactories(10));
                ((app.protocol.FactoryMap) builder.factories).put(1656, new SharedFactories(11));
                ((app.protocol.FactoryMap) builder.factories).put(1716, new SupplementalFactories(17));
                ((app.protocol.FactoryMap) builder.factories).put(1717, new SupplementalFactories(18));
                ((app.protocol.FactoryMap) builder.factories).put(1718, new SupplementalFactories(19));
                ((app.protocol.FactoryMap) builder.factories).put(1719, new SupplementalFactories(20));
                ((app.protocol.FactoryMap) builder.factories).put(1762, new AdditionalFactories(27));
                ((app.protocol.FactoryMap) builder.factories).put(1763, new AdditionalFactories(28));
                ((app.protocol.FactoryMap) builder.factories).put(1764, new AdditionalFactories(29));
                ((app.protocol.FactoryMap) builder.factories).put(1765, new AuxiliaryFactories(0));
                ((app.protocol.FactoryMap) builder.factories).put(1834, new AdditionalFactories(12));
                ((app.protocol.FactoryMap) builder.factories).put(1835, new AdditionalFactories(13));
                ((app.protocol.FactoryMap) builder.factories).put(1836, new AdditionalFactories(14));
                ((app.protocol.FactoryMap) builder.factories).put(1837, new AdditionalFactories(15));
                ((app.protocol.FactoryMap) builder.factories).put(1950, new MessageFactories(20));
                ((app.protocol.FactoryMap) builder.factories).put(1951, new MessageFactories(21));
                ((app.protocol.FactoryMap) builder.factories).put(1952, new MessageFactories(22));
                ((app.protocol.FactoryMap) builder.factories).put(1953, new MessageFactories(23));
                ((app.protocol.FactoryMap) builder.factories).put(1929, new ExtendedFactories(25));
                ((app.protocol.FactoryMap) builder.factories).put(1930, new ExtendedFactories(26));
                ((app.protocol.FactoryMap) builder.factories).put(1931, new ExtendedFactories(27));
                ((app.protocol.FactoryMap) builder.factories).put(1932, new ExtendedFactories(28));
                // The filled registry is returned as Object. Every kind 0 request gets its own
                // copy, with the same classes and factory keys.
                return builder;
            }
            case 1: {
                // Reading this static field makes the JVM initialize MainDispatcher, if that has
                // not happened yet, before DispatcherLoader.dispatcher is read; the scheduler
                // itself is not returned.
                app.scheduling.BackgroundScheduler scheduler = MainDispatcher.DEFAULT_SCHEDULER;
                app.dispatchers.MainThreadDispatcher dispatcher = app.dispatchloading.DispatcherLoader.dispatcher;
                // A null dispatcher fails here, at binding time, instead of later where it is
                // used.
                app.checks.Checks.checkNotNull(dispatcher);
                return dispatcher;
            }
            case 2:
                // The value returned by SETTING.get() is discarded; the call still runs each time
                // kind 2 is requested.
                app.environment.EnvironmentFlags.SETTING.get();
                // Boolean.FALSE.booleanValue() is false, so this branch returns Mode.SECONDARY on
                // every call.
                return Boolean.FALSE.booleanValue() ? app.mode.Mode.PRIMARY : app.mode.Mode.SECONDARY;
            case 3:
                // Returns the shared Boolean.FALSE constant, the same object that kind 9 returns.
                return Boolean.FALSE;
            case 4: {
                // A new SizedCache with argument 17 is created per call, so two requests for kind
                // 4 never share cache contents.
                app.cache.SizedCache cache = new app.cache.SizedCache(17);
                new HashMap<>();
                return cache;
            }
            case 5: {
                // Each kind 5 request gets its own MemoryStore; only that store is returned.
                app.memory.MemoryStore store = new app.memory.MemoryStore();
                new app.collection.BoundedCache(100);
                new app.collection.BoundedCache(100);
                return store;
            }
            case 6: {
                // Returns the PerformanceConfig singleton; checkNotNull turns a null instance into
                // an immediate failure at this binding.
                app.perfconfig.PerformanceConfig config = app.perfconfig.PerformanceConfig.getInstance();
                app.checks.Checks.checkNotNull(config);
                return config;
            }
            case 7: {
                // RemoteConfigManager.getInstance() from Firebase Performance returns its
                // process-wide instance, so all callers of kind 7 share one manager.
                RemoteConfigManager instance = RemoteConfigManager.getInstance();
                app.checks.Checks.checkNotNull(instance);
                return instance;
            }
            case 8: {
                // Likewise returns the shared Firebase Performance SessionManager instance for
                // kind 8.
                SessionManager instance = SessionManager.getInstance();
                app.checks.Checks.checkNotNull(instance);
                return instance;
            }
            case 9:
                // Same constant as kind 3; both kinds yield the identical Boolean.FALSE object.
                return Boolean.FALSE;
            case 10:
                // Kinds 10 to 22 each construct a new module with its no-argument constructor, so
                // every request gets a distinct module object.
                return new app.modules.AnchorModule();
            case 11:
                return new app.modules.BeaconModule();
            case 12:
                return new app.modules.CompassModule();
            case 13:
                return new app.modules.HarborModule();
            case 14:
                return new app.modules.LanternModule();
            case 15:
                return new app.modules.MeridianModule();
            case 16:
                return new app.modules.OrbitModule();
            case 17:
                return new app.modules.PrismModule();
            case 18:
                return new app.modules.QuarryModule();
            case 19:
                return new app.modules.RelayModule();
            case 20:
                return new app.modules.SummitModule();
            case 21:
                return new TidewaterModule();
            case 22:
                return new VantageModule();
            case 23:
                // Builds a new StoragePolicy with argument 1 on each call.
                return new app.storage.StoragePolicy(1);
            case 24:
                // A new ScreenState per request; no screen state is shared through this factory.
                return new app.ui.ScreenState();
            case 25: {
                // Returns the static LocaleSettings.DEFAULT after a null check, so every kind 25
                // request gets the same object.
                app.locale.LocaleSettings settings = app.locale.LocaleSettings.DEFAULT;
                app.checks.Checks.checkNotNull(settings);
                return settings;
            }
            default:
                // Every kind above 25 or below 0 lands here and gets a new EventBus on each call.
                return new EventBus();
        }
    }

    /**
     * The owner argument is not stored, so ModuleFactory(owner, k) behaves exactly like
     * ModuleFactory(k).
     */
    public ModuleFactory(Object owner, int kind) {
        this.kind = kind;
    }
}
