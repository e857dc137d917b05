/*
 * Hands out one of three dependencies taken from a shared da.e_2 factory, chosen by the id given
 * at construction.
 */
package app.provider2;

import D3.z_2;

public final class ServiceProvider implements M6.b_2 {
  public final int id;
  public final da.e_2 factory;

  public ServiceProvider(da.e_2 delegatedFactory, int id) {
    this.id = id;
    this.factory = delegatedFactory;
  }

  @Override
  public final Object get() {
    // id selects which dependency this provider hands out
    switch (id) {
      case 0:
        return (e6.g_2) factory.a;
      case 1:
        // Before returning the stored event store, it passes it to z_2.h.
        b7.e_2 eventStore = (b7.e_2) factory.b;
        z_2.h(eventStore);
        return eventStore;
      default:
        // Any id other than 0 or 1 creates a new Md.c_2 on every call.
        return new Md.c_2((e6.g_2) factory.a, 19);
    }
  }
}
