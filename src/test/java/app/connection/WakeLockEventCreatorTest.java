/*
 * Checks WakeLockEventCreator against parcels written by hand in the layout it reads. That layout
 * is a long-form outer header whose size counts the bytes after it, then one header per field
 * followed by its value. The helpers build such a parcel, and the tests read it back, cut it short
 * or give a field the wrong size. They also check WakeLockKeys.wakeLockKey.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.PowerManager;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeLockEventCreatorTest {

    /** Writes a field header with the size in its high 16 bits, or 0xFFFF and the size after it. */
    private static void header(Parcel parcel, int id, int size, boolean longForm) {
        if (longForm) {
            // The id stays in the low 16 bits and the high 16 are all set, which tells the reader
            // that the next int holds the size.
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            // For the short form, id 1 with size 4 gives 0x00040001, so the size must fit in 16
            // bits.
            parcel.writeInt(size << 16 | id);
        }
    }

    private static Parcel event() {
        Parcel parcel = Parcel.obtain();
        // The outer header goes in the long form; its size is not known yet, so a 0 is written now
        // and patched once all fields are in.
        parcel.writeInt(0xFFFF0000 | 0x4F45);
        // sizeAt marks the placeholder and start marks the first field, so the size written later
        // counts only the fields and not the header.
        int sizeAt = parcel.dataPosition();
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        // Each header's size equals the bytes of the value after it: 4 for an int or float and 8
        // for a long.
        header(parcel, 1, 4, false);
        parcel.writeInt(7);
        header(parcel, 2, 8, false);
        parcel.writeLong(1234L);
        // unknown fields, in the short and the long form
        header(parcel, 3, 8, false);
        parcel.writeLong(99L);
        // Strings and lists are first written into a parcel of their own, so their exact byte
        // length is known for a long-form header before the bytes are copied across.
        Parcel text = Parcel.obtain();
        text.writeString("sync");
        header(parcel, 9, text.dataSize(), true);
        parcel.appendFrom(text, 0, text.dataSize());
        header(parcel, 4, text.dataSize(), true);
        parcel.appendFrom(text, 0, text.dataSize());
        Parcel list = Parcel.obtain();
        list.writeStringList(List.of("a.b", "c.d"));
        header(parcel, 6, list.dataSize(), true);
        parcel.appendFrom(list, 0, list.dataSize());
        header(parcel, 11, 4, false);
        parcel.writeInt(2);
        header(parcel, 15, 4, false);
        parcel.writeFloat(0.5f);
        header(parcel, 18, 4, false);
        parcel.writeInt(1);
        int end = parcel.dataPosition();
        parcel.setDataPosition(sizeAt);
        // If the fields took 120 bytes, 120 would replace the placeholder; the position then
        // returns to 0, so reading starts at the outer header.
        parcel.writeInt(end - start);
        parcel.setDataPosition(0);
        text.recycle();
        list.recycle();
        return parcel;
    }

    @Test
    public void readsEachFieldByItsIdAndSkipsUnknownOnes() {
        // Ids 3 and 9 carry values no assert looks at, one in each header form, so the reader must
        // step over both by their declared sizes and still land on every later field.
        WakeLockEvent event = (WakeLockEvent) new WakeLockEventCreator().createFromParcel(event());
        assertEquals(7, event.versionCode);
        assertEquals(1234L, event.timeMillis);
        assertEquals("sync", event.wakeLockName);
        assertEquals(List.of("a.b", "c.d"), event.callingPackages);
        assertEquals(2, event.eventType);
        assertEquals(0.5f, event.beginPowerPercentage, 0f);
        assertTrue(event.acquiredWithTimeout);
        // Nothing written to the parcel is expected to fill eventKey or timeout, so both keep
        // their defaults.
        assertNull(event.eventKey);
        assertEquals(0L, event.timeout);
    }

    @Test
    public void refusesAShortParcelAndAWrongFieldSize() {
        Parcel whole = event();
        Parcel shortened = Parcel.obtain();
        // Dropping the last 8 bytes leaves the outer size claiming more than the parcel holds, and
        // that must throw BadParcelableException rather than read past the end.
        shortened.appendFrom(whole, 0, whole.dataSize() - 8);
        shortened.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> new WakeLockEventCreator().createFromParcel(shortened));

        Parcel wrongSize = Parcel.obtain();
        // An outer size of 12 covers exactly one field: a 4-byte header plus an 8-byte long. Field
        // 1, read as the int 7 in the first test, now declares 8 bytes, and that must throw.
        wrongSize.writeInt(12 << 16 | 0x4F45);
        header(wrongSize, 1, 8, false);
        wrongSize.writeLong(7L);
        wrongSize.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> new WakeLockEventCreator().createFromParcel(wrongSize));
    }

    @Test
    public void wakeLockKeyEndsWithTheKeyWhenOneIsGiven() {
        PowerManager.WakeLock lock = RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");
        // This is the key with no extra part; a non-empty extra is expected to be appended as is,
        // and an empty one to add nothing.
        String plain = WakeLockKeys.wakeLockKey(lock, null);
        assertEquals(plain + "sync", WakeLockKeys.wakeLockKey(lock, "sync"));
        assertEquals(plain, WakeLockKeys.wakeLockKey(lock, ""));
        assertFalse(plain.isEmpty());
    }
}
