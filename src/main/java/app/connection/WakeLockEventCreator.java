package app.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import app.parcel.ParcelReader;

import java.util.ArrayList;

/**
 * Rebuilds a WakeLockEvent from a parcel of id-tagged fields, one header per field.
 */
public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop reads headers until the parcel position reaches this end.
        int end = ParcelReader.readEnd(parcel);
        // Each field keeps this default when its id is absent from the parcel.
        int intField1 = 0;
        long longField2 = 0;
        float floatField15 = 0.0f;
        int intField5 = 0;
        int intField11 = 0;
        long longField16 = 0;
        long longField8 = 0;
        String stringField13 = null;
        int intField14 = 0;
        String stringField17 = null;
        String stringField4 = null;
        String stringField12 = null;
        ArrayList<String> listField6 = null;
        String stringField10 = null;
        boolean booleanField18 = false;
        // the low 16 bits of each header hold the field id
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1:
                    intField1 = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    longField2 = ParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    stringField4 = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    intField5 = ParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    listField6 = ParcelReader.readStringList(parcel, header);
                    break;
                case 8:
                    longField8 = ParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    stringField10 = ParcelReader.readString(parcel, header);
                    break;
                case 11:
                    intField11 = ParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    stringField12 = ParcelReader.readString(parcel, header);
                    break;
                case 13:
                    stringField13 = ParcelReader.readString(parcel, header);
                    break;
                case 14:
                    intField14 = ParcelReader.readInt(parcel, header);
                    break;
                case 15:
                    // Floats have no reader helper, so the field size is checked as 4 bytes before
                    // the raw read.
                    ParcelReader.checkSize(parcel, header, 4);
                    floatField15 = parcel.readFloat();
                    break;
                case 16:
                    longField16 = ParcelReader.readLong(parcel, header);
                    break;
                case 17:
                    stringField17 = ParcelReader.readString(parcel, header);
                    break;
                case 18:
                    booleanField18 = ParcelReader.readBoolean(parcel, header);
                    break;
                // Unknown ids are skipped by size, so a parcel carrying extra fields still parses.
                default:
                    ParcelReader.skip(parcel, header);
                    break;
            }
        }
        // Runs only after the loop, once every field has been consumed up to end.
        ParcelReader.checkEnd(parcel, end);
        // The argument order differs from the id order (id 11 is third), so keep it when adding
        // fields.
        return new WakeLockEvent(intField1, longField2, intField11, stringField4, intField5, listField6, stringField12, longField8, intField14, stringField10, stringField13, floatField15, longField16, stringField17, booleanField18);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WakeLockEvent[size];
    }
}
