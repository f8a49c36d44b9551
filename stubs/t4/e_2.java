// Stand-in for a minified library internal that can't be had in this form: provides the heartbeat
// store of a context.
package t4;

import android.content.Context;

import app.heartbeat.HeartBeatController;
import c5.a_2;

public class e_2 implements a_2<HeartBeatController> {
    private final Context context;

    public e_2(Context context) {
        this.context = context;
    }

    @Override
    public HeartBeatController get() {
        return HeartBeatController.getInstance(context);
    }
}
