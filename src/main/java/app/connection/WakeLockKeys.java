package app.connection;

import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

public class WakeLockKeys {
    // Combines the process id (upper 32 bits) with the lock's identity hash.
    public static String wakeLockKey(PowerManager.WakeLock wakeLock, String key) {
        // Casting before the shift keeps the pid in bits 32-63, e.g. pid 1234 with hash 16 gives
        // 5299989643280.
        long pidBits = (long) Process.myPid() << 32;
        String lockId = String.valueOf(System.identityHashCode(wakeLock) | pidBits);
        // An empty or null key adds no suffix, so the key is lockId alone.
        String suffix = TextUtils.isEmpty(key) ? "" : key;
        if (suffix.length() != 0) {
            return lockId.concat(suffix);
        }
        return lockId;
    }
}
