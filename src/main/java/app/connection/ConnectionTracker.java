/*
 * Binds to a service through Context.bindService unless the target component's package has the
 * stopped flag set. In that case it logs a warning and returns false. bindService is the public
 * entry: it rejects a null context and delegates to bindUnlessStopped. getInstance creates one
 * shared tracker lazily, with lock guarding a double-checked creation.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.wrapper.ContextProvider;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ConnectionTracker {
    public static final Object lock = new Object();
    /**
     * Volatile so that a thread reading it in getInstance without the lock sees a fully
     * constructed tracker.
     */
    public static volatile ConnectionTracker instance;
    public final List<String> emptyListCopy = Collections.EMPTY_LIST;
    public final List<String> emptyListCopyTwo = emptyListCopy;
    public final List<String> emptyListCopyThree = emptyListCopyTwo;
    public final List<String> emptyList = emptyListCopyThree;

    /**
     * An intent with no explicit component, or one naming a package that is not installed, skips
     * the stopped check and binds directly.
     */
    public final boolean bindUnlessStopped(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        ComponentName componentName = intent.getComponent();
        int stoppedFlag = 0;
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            try {
                ApplicationInfo applicationInfo = ContextProvider.of(context).context.getPackageManager().getApplicationInfo(packageName, 0);
                stoppedFlag = applicationInfo.flags & ApplicationInfo.FLAG_STOPPED;
            } catch (PackageManager.NameNotFoundException e) {
                // an unknown package is treated as not stopped
            }
        }
        if (stoppedFlag == 0) {
            return context.bindService(intent, serviceConnection, flags);
        }
        Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
        return false;
    }

    public static ConnectionTracker getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating a tracker.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    public boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        Objects.requireNonNull(context);
        return bindUnlessStopped(context, intent, serviceConnection, flags);
    }
}
