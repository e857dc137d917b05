/*
 * Provides one of two values from an o_2 holder, chosen by id. Id 0 builds a fresh flowable on
 * every call, and every other id returns the holder's b field.
 */
package app.provider2;

import Ah.Q_2;
import Ah.m_2;

import Md.o_2;

import V6.B_2;

public final class SessionProvider implements M6.b_2 {
  public final int id;
  public final o_2 holder;

  public SessionProvider(o_2 delegatedFactory, int id) {
    this.id = id;
    this.holder = delegatedFactory;
  }

  @Override
  public final Object get() {
    int id = this.id;
    o_2 holder = this.holder;
    switch (id) {
      case 0:
        // The source wraps the holder, so the flowable's events come from it.
        W8.c_2 source = new W8.c_2(holder);
        int bufferSize = qh.c_2.a_3;
        kj.a_2.l(3, "mode is null");
        // connect right away so events are collected before anyone subscribes
        Q_2 resultFlowable = new m_2(source, 0).c();
        resultFlowable.f();
        return resultFlowable;
      // This branch returns the same stored instance each time and creates nothing.
      default:
        return (B_2) holder.b;
    }
  }
}
