/*
 * Reads objects from a Parcel field by field and checks sizes as it goes. readEnd consumes the
 * object header and returns the position where the object ends. Each field's header int then goes
 * to a typed reader or to skip, and all of these get the field size through readSize. checkEnd
 * last confirms the reads stopped exactly at that end. Every mismatch throws
 * BadParcelableException.
 */
package app.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;

import java.util.ArrayList;

/**
 * Reads parcels written as id-tagged fields: each field starts with a header whose low 16 bits are
 * the field id and whose high 16 bits are its size, 0xFFFF meaning the size follows as an int.
 * The object itself starts with a header of id 0x4F45 whose size covers all its fields.
 */
public final class ParcelReader {
    public static final int OBJECT_HEADER = 0x4F45;

    /**
     * Example: header 0x00080003 gives size 8 from the high bits; header 0xFFFF0003 takes the size
     * from the next int, which moves the position four bytes further.
     */
    public static int readSize(Parcel parcel, int header) {
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            return (header >> 16) & 0xFFFF;
        }
        return parcel.readInt();
    }

    public static int readEnd(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER) {
            throw new BadParcelableException("No object header: 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // end < start catches int overflow, for example from a negative separate size int. With
        // start 100 and size 40, end is 140, which passes only if the parcel holds at least 140
        // bytes.
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Object size past the parcel: " + start + " to " + end);
        }
        return end;
    }

    public static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new BadParcelableException("Field size " + size + ", wanted " + expected);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        // Throws unless the header declares exactly 4 bytes, so a field of another size is never
        // read as an int.
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return readInt(parcel, header) != 0;
    }

    public static long readLong(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // Size 0 yields null without reading anything.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Jumps to start plus size instead of relying on readString's own advance, so the next
        // header is read from where the field's size says it begins.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static ArrayList<String> readStringList(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<String> value = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skip(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void checkEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Object ends at " + end + ", read to " + parcel.dataPosition());
        }
    }
}
