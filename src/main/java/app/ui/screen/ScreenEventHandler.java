/*
 * Bundles many small callbacks behind one class. Each interface method switches on the index fixed
 * at construction, so one instance serves as a predicate, a mapper, a color transfer function, an
 * instance factory or a feature callback, depending on which method a caller uses. Static helpers
 * read the top inset, cast to a back dispatcher and supply the source-over blend mode. When a
 * feature completes as enabled, the callbacks switch on a tracker, a collector or restrictions, or
 * submit a task. The guarded ones report failures through CrashGuard instead of throwing them.
 */
package app.ui.screen;

import android.graphics.BlendMode;
import android.graphics.Insets;
import android.window.OnBackInvokedDispatcher;

import appevents.EventCollector;

import appsettings.AppSettings;
import appsettings.FeatureCallback;
import appsettings.SettingsManager;
import appsettings.SettingsUtils;

import colorspace.ColorSpaceMath;
import colorspace.TransferFunction;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import components.ComponentLookup;

import crash.CrashGuard;

import deferred.DeferredSource;
import deferred.SourceHandler;

import events.ScreenEvent;
import events.ScreenEventType;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;

import registrar.InstanceFactory;

import reports.ReportUploader;

import restrictions.RestrictionManager;

import rx.Condition;
import rx.MapFunction;

import sdk.SdkRuntime;

import selection.SelectionState;

import tasks.SwitchTask;

import tracking.EventTracker;

import userstate.UserRecord;
import userstate.UserState;

public final class ScreenEventHandler implements Condition, MapFunction, SourceHandler, InstanceFactory, TransferFunction, FeatureCallback {
    public final int index;

    public ScreenEventHandler(int index) {
        this.index = index;
    }

    public static int topInset(Insets insets) {
        return insets.top;
    }

    public static OnBackInvokedDispatcher asBackDispatcher(Object o) {
        return (OnBackInvokedDispatcher) o;
    }

    public static BlendMode srcOverBlendMode() {
        return BlendMode.SRC_OVER;
    }

    @Override // InstanceFactory
    public Object create(ComponentLookup lookup) {
        // Ignores both the lookup and the index; every call returns the result of
        // ExecutorsRegistrar.b.get(), cast to ScheduledExecutorService.
        return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
    }

    @Override // Condition
    public boolean test(Object obj) {
        // Indexes 0 and 2 negate a Boolean, so a null argument throws NullPointerException on
        // unboxing. Index 16 checks for a change. Every other index asks the selection whether its
        // current choice is valid.
        switch (this.index) {
            case 0:
                return !(Boolean) obj;
            case 2:
                return !(Boolean) obj;
            case 16:
                {
                    SelectionState br = (SelectionState) obj;
                    // True when the current choice differs from the original; Objects.equals
                    // treats two nulls as equal, so null against null gives false.
                    return !Objects.equals(br.selected, br.original.value);
                }
            default:
                {
                    SelectionState selection = (SelectionState) obj;
                    return selection.isValid(selection.selected);
                }
        }
    }

    @Override // TransferFunction
    public double transfer(double d) {
        switch (this.index) {
            case 17:
                {
                    // Linear value to sRGB-encoded value, keeping the sign.
                    double magnitude;
                    if (d < 0.0) {
                        magnitude = -d;
                    } else {
                        magnitude = d;
                    }
                    double divisor;
                    // Worked example: d = -0.001 takes the linear branch, 0.001 / 0.0773994 ≈
                    // 0.01292, and copySign gives -0.01292. For d = 1.0 the result is (1 -
                    // 0.0521327) / 0.9478673 = 1.0. Dividing by 0.9478673 is the same as
                    // multiplying by about 1.055.
                    if (magnitude >= 0.0031308049535603718) {
                        magnitude = Math.pow(magnitude, 0.4166666666666667) - 0.05213270142180095;
                        divisor = 0.9478672985781991;
                    } else {
                        divisor = 0.07739938080495357;
                    }
                    return Math.copySign(magnitude / divisor, d);
                }
            case 18:
                {
                    float[] referenceWhite = ColorSpaceMath.referenceWhite;
                    // Case 18 delegates to ColorSpaceMath.applyTransfer with the shared
                    // srgbParams; every index other than 17 and 18 returns d unchanged.
                    return ColorSpaceMath.applyTransfer(ColorSpaceMath.srgbParams, d);
                }
            default:
                return d;
        }
    }

    @Override // MapFunction
    public Object apply(Object obj) {
        switch (this.index) {
            case 1:
                Boolean phoneNotSet = (Boolean) obj;
                // The Boolean is ignored, so every input maps to the same event type with a null
                // second argument.
                return new ScreenEvent(ScreenEventType.PHONE_INPUT_COMPLETED, null);
            case 20:
                UserState state = (UserState) obj;
                return state.phoneNumber;
            default:
                UserRecord record = (UserRecord) obj;
                // Reached by every index other than 1 and 20; a null photoUrl becomes
                // Optional.empty() instead of a null result.
                return Optional.ofNullable(record.photoUrl);
        }
    }

    @Override // SourceHandler
    public void handle(DeferredSource source) {
    }

    @Override // FeatureCallback
    public void onCompleted(boolean enabled) {
        // No case does any work when enabled is false.
        switch (this.index) {
            case 24:
                {
                    SdkRuntime runtime = SdkRuntime.INSTANCE;
                    return;
                }
            case 25:
                // The inner catch swallows any Exception from getting the executor or submitting
                // the task. Only throwables that are not Exceptions, such as Errors, reach the
                // outer catch and get reported.
                if (enabled && !CrashGuard.isDisabled(ReportUploader.class)) {
                    try {
                        try {
                            SdkRuntime.getExecutor().execute(new SwitchTask(10));
                        } catch (Exception e) {
                            SdkRuntime runtime = SdkRuntime.INSTANCE;
                        }
                    } catch (Throwable e) {
                        CrashGuard.report(ReportUploader.class, e);
                    }
                }
                return;
            case 26:
                if (enabled) {
                    EventTracker tracker = EventTracker.INSTANCE;
                    if (!CrashGuard.isDisabled(EventTracker.class)) {
                        try {
                            // The flag is set before start(), so it stays true even if start()
                            // throws and the failure is reported.
                            EventTracker.enabled = true;
                            EventTracker.INSTANCE.start();
                        } catch (Throwable e) {
                            CrashGuard.report(EventTracker.class, e);
                        }
                    }
                }
                return;
            case 27:
                if (enabled) {
                    EventCollector collector = EventCollector.INSTANCE;
                    if (!CrashGuard.isDisabled(EventCollector.class)) {
                        try {
                            // As with the tracker, the flag is raised before initialize() and is
                            // not cleared if initialize() fails.
                            EventCollector.enabled.set(true);
                            EventCollector.initialize();
                        } catch (Throwable e) {
                            CrashGuard.report(EventCollector.class, e);
                        }
                    }
                }
                return;
            default:
                if (enabled) {
                    RestrictionManager manager = RestrictionManager.INSTANCE;
                    if (!CrashGuard.isDisabled(RestrictionManager.class)) {
                        try {
                            RestrictionManager instance = RestrictionManager.INSTANCE;
                            // Checked once for the class and again for this instance. A failure
                            // while loading settings is reported against the instance, but the
                            // enable check below still runs.
                            if (!CrashGuard.isDisabled(instance)) {
                                try {
                                    SettingsManager settingsManager = SettingsManager.INSTANCE;
                                    AppSettings settings = SettingsManager.query(SdkRuntime.getAppId(), false);
                                    // restrictedNames is replaced only when both the settings and
                                    // their parsed set are non-null; otherwise the previous set is
                                    // kept.
                                    if (settings != null) {
                                        HashSet names = SettingsUtils.toStringSet(settings.restrictionParams);
                                        if (names != null) {
                                            RestrictionManager.restrictedNames = names;
                                        }
                                    }
                                } catch (Throwable e) {
                                    CrashGuard.report(instance, e);
                                }
                            }
                            HashSet restricted = RestrictionManager.restrictedNames;
                            // Enables only for a non-empty set and never sets the flag back to
                            // false. For example, a null query result with no earlier set leaves
                            // enabled as it was.
                            if (restricted != null && !restricted.isEmpty()) {
                                RestrictionManager.enabled = true;
                            }
                        } catch (Throwable e) {
                            CrashGuard.report(RestrictionManager.class, e);
                        }
                    }
                }
                return;
        }
    }
}
