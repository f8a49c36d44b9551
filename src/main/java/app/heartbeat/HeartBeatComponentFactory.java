package app.heartbeat;

import android.content.Context;

import app.provider.u_2;

public final class HeartBeatComponentFactory implements t4.f_2 {

  public static final HeartBeatComponentFactory INSTANCE = new HeartBeatComponentFactory();

  @Override
  public final Object a(t4.d_2 container) {
    u_2 restrictedContainer = (u_2) container;
    return new HeartBeatInfoImpl(
            restrictedContainer.a(Context.class), restrictedContainer.c(HeartBeatListener.class)
            );
  }
}
