package app.heartbeat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatInfoImpl implements HeartBeatInfo {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public c5.a_2<HeartBeatController> infoProvider;

    public HeartBeatInfoImpl(Context context, Set<HeartBeatListener> set) {
        this.infoProvider = new t4.p_2(new t4.e_2(context));
        new ThreadPoolExecutor(DEFAULT_VALUE,
                1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), BackgroundExecutor.EXECUTOR);
    }

    @Override
    public int getHeartBeatCode(final String heartBeatTag) {
        long currentTimeMillis = System.currentTimeMillis();
        // Both stores use the same timestamp, and the tag is stored before the global entry, so
        // the two results describe one moment.
        boolean storeCurrentHeartBeat = this.infoProvider.get().storeHeartBeat(heartBeatTag, currentTimeMillis);
        HeartBeatController heartBeatController = this.infoProvider.get();
        synchronized (heartBeatController) {
            boolean storeCurrentHeartBeatGlobally = heartBeatController.storeHeartBeat("fire-global", currentTimeMillis);
            // Result codes: 4 when both were stored, 3 when only the global entry was, 2 when only
            // this tag was, 1 when neither was.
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
