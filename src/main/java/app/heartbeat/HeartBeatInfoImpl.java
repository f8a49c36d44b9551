/*
 * Reports, for a tag, whether a heartbeat was newly stored for that tag and for the shared
 * "fire-global" tag at one time stamp, folded into a single code. The controller is reached
 * through controllerProvider, which is built from the Context. getHeartBeatCode asks the
 * controller twice, once for each tag.
 */
package app.heartbeat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatInfoImpl implements HeartBeatInfo {
    public static final int CORE_POOL_SIZE;

    static {
        CORE_POOL_SIZE = 0;
    }

    public c5.a_2<HeartBeatController> controllerProvider;

    public HeartBeatInfoImpl(Context context, Set<HeartBeatListener> listeners) {
        this.controllerProvider = new t4.p_2(new t4.e_2(context));
        new ThreadPoolExecutor(CORE_POOL_SIZE,
                1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), BackgroundExecutor.EXECUTOR);
    }

    @Override
    public int getHeartBeatCode(final String heartBeatTag) {
        long currentTimeMillis = System.currentTimeMillis();
        // The tag is stored before the lock is taken; only the global store and the choice of code
        // run while holding the controller's monitor.
        boolean storeCurrentHeartBeat = this.controllerProvider.get().storeHeartBeat(heartBeatTag, currentTimeMillis);
        HeartBeatController heartBeatController = this.controllerProvider.get();
        synchronized (heartBeatController) {
            boolean storeCurrentHeartBeatGlobally = heartBeatController.storeHeartBeat("fire-global", currentTimeMillis);
            // Both stored gives 4, only the global one 3, only the tag 2, and neither 1. For
            // example, a tag already stored with a new global entry gives 3.
            if (storeCurrentHeartBeat && storeCurrentHeartBeatGlobally) {
                return 4;
            } else if (storeCurrentHeartBeatGlobally) {
                return 3;
            } else if (storeCurrentHeartBeat) {
                return 2;
            } else {
                return 1;
            }
        }
    }
}
