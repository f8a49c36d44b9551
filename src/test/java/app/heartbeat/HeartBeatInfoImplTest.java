/*
 * Checks the codes HeartBeatInfo returns as it records heartbeats in the "HeartBeat" preferences.
 * The code is 1 when nothing is due, 2 when only the tag's entry is due, 3 when only the global
 * one is, and 4 when both are. An entry is due when it is new or a day old.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.provider.RestrictedComponentContainer;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatInfoImplTest {
    /**
     * Two days in milliseconds, 172,800,000, which makes any backdated entry at least a day old.
     */
    private static final long TWO_DAYS = 2 * 86400000L;
    private HeartBeatInfo info;
    private SharedPreferences stored;

    @Before
    public void setUp() {
        // The controller is held in a shared static; clearing it makes the factory build a new one
        // on this test's context.
        HeartBeatController.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        RestrictedComponentContainer container = new RestrictedComponentContainer(Map.of(Context.class, context), Collections.emptyMap());
        info = (HeartBeatInfo) HeartBeatComponentFactory.INSTANCE.a(container);
        stored = context.getSharedPreferences("HeartBeat", Context.MODE_PRIVATE);
    }

    private void age(String tag) {
        // Backdates the entry for tag, and commit writes it at once, so the very next call sees
        // the old time.
        stored.edit().putLong(tag, System.currentTimeMillis() - TWO_DAYS).commit();
    }

    @Test
    public void firstHeartBeatStoresBothAndARepeatStoresNothing() {
        assertEquals(4, info.getHeartBeatCode("fire-app"));
        assertEquals(1, info.getHeartBeatCode("fire-app"));
    }

    @Test
    public void eachEntryIsStoredAgainOnlyWhenNewOrADayOld() {
        info.getHeartBeatCode("fire-app");
        // another tag the same day: only the tag is due
        assertEquals(2, info.getHeartBeatCode("fire-other"));
        // the global entry alone a day old
        age("fire-global");
        assertEquals(3, info.getHeartBeatCode("fire-app"));
        // both a day old
        age("fire-global");
        age("fire-app");
        assertEquals(4, info.getHeartBeatCode("fire-app"));
    }
}
