/*
 * Exposes one static PerfCore instance, fetched once when the class initializes.
 */
package app.perf.di;

import perfapi.PerfEntryPoint;
import perfcore.PerfCore;

public final class PerfComponentHolder implements PerfEntryPoint {
    public static final PerfCore perfComponent = PerfCore.getInstance();
}
