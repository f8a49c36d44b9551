/*
 * Builds a HeartBeatInfoImpl from the given container through one shared INSTANCE. It casts the
 * container to RestrictedComponentContainer and passes that container's Context and its set of
 * HeartBeatListener objects to the constructor.
 */
package app.heartbeat;

import android.content.Context;

import app.provider.RestrictedComponentContainer;

public final class HeartBeatComponentFactory implements t4.f_2 {

  public static final HeartBeatComponentFactory INSTANCE = new HeartBeatComponentFactory();

  @Override
  public final Object a(t4.d_2 container) {
    RestrictedComponentContainer restrictedContainer = (RestrictedComponentContainer) container;
    return new HeartBeatInfoImpl(
            restrictedContainer.get(Context.class), restrictedContainer.setOf(HeartBeatListener.class)
            );
  }
}
