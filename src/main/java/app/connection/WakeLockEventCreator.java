/*
 * Rebuilds a WakeLockEvent from a parcel in the tagged-field layout that ParcelReader reads, where
 * every field starts with an int header. createFromParcel first takes the position where this
 * object's data ends. It then reads one header at a time and passes each to the typed reader
 * chosen by its field id. Fields may therefore arrive in any order, and absent ones keep their
 * defaults. Once reading has stopped at the end position, all values go to the event's
 * constructor; newArray supplies typed arrays.
 */
package app.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import app.parcel.ParcelReader;

import java.util.ArrayList;

public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Position where this object's data stops; the loop below reads fields only while the
        // parcel is before it.
        int end = ParcelReader.readEnd(parcel);
        // These defaults (zero, null or false) are what the event gets for any field id the parcel
        // does not contain.
        int versionCode = 0;
        long timeMillis = 0;
        float beginPowerPercentage = 0.0f;
        int wakeLockType = 0;
        int eventType = 0;
        long timeout = 0;
        long elapsedRealtime = 0;
        String hostPackage = null;
        int deviceState = 0;
        String codePackage = null;
        String wakeLockName = null;
        String eventKey = null;
        ArrayList<String> callingPackages = null;
        String secondaryWakeLockName = null;
        boolean acquiredWithTimeout = false;
        // the low 16 bits of each header hold the field id
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    timeMillis = ParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    wakeLockName = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    wakeLockType = ParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    callingPackages = ParcelReader.readStringList(parcel, header);
                    break;
                case 8:
                    elapsedRealtime = ParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    secondaryWakeLockName = ParcelReader.readString(parcel, header);
                    break;
                case 11:
                    eventType = ParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    eventKey = ParcelReader.readString(parcel, header);
                    break;
                case 13:
                    hostPackage = ParcelReader.readString(parcel, header);
                    break;
                case 14:
                    deviceState = ParcelReader.readInt(parcel, header);
                    break;
                case 15:
                    // Field 15 is read straight from the parcel as a float, so its header is first
                    // checked against a size of 4 bytes.
                    ParcelReader.checkSize(parcel, header, 4);
                    beginPowerPercentage = parcel.readFloat();
                    break;
                case 16:
                    timeout = ParcelReader.readLong(parcel, header);
                    break;
                case 17:
                    codePackage = ParcelReader.readString(parcel, header);
                    break;
                case 18:
                    acquiredWithTimeout = ParcelReader.readBoolean(parcel, header);
                    break;
                // Ids without a case, such as 3, 7 and 9, land here and their data is skipped, so
                // the next header is read at the right position.
                default:
                    ParcelReader.skip(parcel, header);
                    break;
            }
        }
        // Confirms the loop stopped at the recorded end before the event is built.
        ParcelReader.checkEnd(parcel, end);
        // Constructor order differs from field-id order: for example eventType (id 11) comes
        // third, right after timeMillis (id 2).
        return new WakeLockEvent(versionCode, timeMillis, eventType, wakeLockName, wakeLockType, callingPackages, eventKey, elapsedRealtime, deviceState, secondaryWakeLockName, hostPackage, beginPowerPercentage, timeout, codePackage, acquiredWithTimeout);
    }

    @Override
    public final Object[] newArray(int size) {
        // Required by Parcelable.Creator; the new array's elements start as null.
        return new WakeLockEvent[size];
    }
}
