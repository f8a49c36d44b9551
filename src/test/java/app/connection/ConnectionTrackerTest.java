/*
 * Checks under Robolectric that ConnectionTracker binds to a service only when the package holding
 * it is not stopped. Each test installs a package through the shadow package manager with chosen
 * flags. It then asks the tracker to bind and counts the connections the shadow context recorded.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Does nothing on either callback, because the tests only count bindings and never wait for a
     * connection.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) { }

        @Override
        public void onServiceDisconnected(ComponentName name) { }
    };

    /**
     * Installs packageName with the given ApplicationInfo flags and returns an explicit intent for
     * the class packageName + ".Service"; a package "p" gives the component p/p.Service.
     */
    private Intent serviceOf(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
        return new Intent().setComponent(new ComponentName(packageName, packageName + ".Service"));
    }

    @Test
    public void bindsAServiceOfARunningPackage() {
        Intent intent = serviceOf("org.example.running", 0);
        // Flags 0 leave the package running, so the bind must succeed and exactly one connection
        // must be recorded.
        assertTrue(ConnectionTracker.getInstance().bindService(context, intent, connection, 0));
        assertEquals(1, shadowOf(context).getBoundServiceConnections().size());
    }

    @Test
    public void refusesAServiceOfAStoppedPackage() {
        Intent intent = serviceOf("org.example.stopped", ApplicationInfo.FLAG_STOPPED);
        // With FLAG_STOPPED set, bindService must return false and leave nothing bound.
        assertFalse(ConnectionTracker.getInstance().bindService(context, intent, connection, 0));
        assertTrue(shadowOf(context).getBoundServiceConnections().isEmpty());
    }
}
