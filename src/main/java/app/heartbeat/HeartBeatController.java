/*
 * Limits each tag's heartbeat to once a day, using a private SharedPreferences file. getInstance
 * hands out one process-wide instance, and storeHeartBeat reports whether it recorded the given
 * time.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the last stored heartbeat of each tag in SharedPreferences; a tag is stored
 * again once a day has passed.
 */
public class HeartBeatController {
    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000.
     */
    public static final long ONE_DAY = 86400000L;
    public static HeartBeatController instance;
    public final SharedPreferences prefs;

    public HeartBeatController(Context context) {
        prefs = context.getSharedPreferences("HeartBeat", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot build two instances; the application context is kept so
     * the static field holds no activity.
     */
    public static synchronized HeartBeatController getInstance(Context context) {
        if (instance == null) {
            instance = new HeartBeatController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores millis for the tag and returns true when the tag has no entry or its entry is a day old
     * or more; otherwise returns false and keeps the entry.
     */
    public synchronized boolean storeHeartBeat(String tag, long millis) {
        // Example: stored 1,000; millis 86,400,999 is 86,399,999 later, under a day, so false;
        // millis 86,401,000 is a full day later and is stored. A millis earlier than the stored
        // one also gives false.
        if (prefs.contains(tag) && millis - prefs.getLong(tag, 0) < ONE_DAY) {
            return false;
        }
        prefs.edit().putLong(tag, millis).apply();
        return true;
    }
}
