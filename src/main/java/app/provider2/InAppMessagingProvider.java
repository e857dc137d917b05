/*
 * Assembles an A_2 from injected providers on every get() call. Each call creates a new clock,
 * serializer, encoder and settings wrapper. The app instance and settings client are taken
 * straight from the providers' fields rather than through their get().
 */
package app.provider2;

import R3.p_2;

import V6.A_2;

import Wd.j_2;
import Wd.u_2;

import java.util.concurrent.Executor;

public final class InAppMessagingProvider implements M6.b_2 {
  public final ServiceProvider appProvider;
  public final M6.c_2 settingsProvider;
  public final W6.a_2 clientProvider;
  public final ServiceProvider storageProvider;
  public final W6.a_2 executorProvider;
  public final W6.a_2 schedulerProvider;

  public InAppMessagingProvider(
      ServiceProvider appProvider,
      M6.c_2 settingsProvider,
      W6.a_2 clientProvider,
      ServiceProvider storageProvider,
      P6.f_2 extraProvider,
      W6.a_2 executorProvider,
      W6.a_2 schedulerProvider) {
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
    this.storageProvider = storageProvider;
    this.executorProvider = executorProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Each call returns a new A_2. The constructor argument order is settings, transport, app,
   * storage, clock, schedulers and executor.
   */
  @Override
  public final Object get() {
    e6.g_2 app = (e6.g_2) this.appProvider.factory.a;
    O3.f_2 settingsClient = (O3.f_2) this.settingsProvider.b;
    i6.d_2 transport = (i6.d_2) this.clientProvider.get();
    b7.e_2 storage = (b7.e_2) this.storageProvider.get();
    Y6.a_2 clock = new Y6.a_2();
    // The V6.h_2 comes from executorProvider, and the Executor comes from schedulerProvider,
    // despite what the field names say.
    V6.h_2 schedulers = (V6.h_2) this.executorProvider.get();
    Executor executor = (Executor) this.schedulerProvider.get();
    j_2 serializer = new j_2(4);
    p_2 settingsClientImpl = (p_2) settingsClient;
    // Asks the settings client for an encoder under this name string. It passes an O3.c_2 built
    // from "proto" and the j_2(4) serializer.
    Bd.d_2 encoder = settingsClientImpl.a("FIREBASE_INAPPMESSAGING", new O3.c_2("proto"), serializer);
    u_2 settings = new u_2(encoder, 5);
    return new A_2(settings, transport, app, storage, clock, schedulers, executor);
  }
}
