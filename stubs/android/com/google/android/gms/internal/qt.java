// Stand-in for the play-services reader of numbered fields from a Parcel, in the format qu
// writes.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;

public final class qt {
    private qt() {
    }

    // Begins reading an object; returns the position where it ends.
    public static int begin(Parcel in) {
        int length = in.readInt();
        return in.dataPosition() + length;
    }

    public static boolean hasMore(Parcel in, int end) {
        return in.dataPosition() < end;
    }

    // Reads the id of the next field; its value is then read with one of the methods below.
    public static int nextId(Parcel in) {
        return in.readInt();
    }

    public static boolean readBoolean(Parcel in) {
        in.readInt();
        return in.readInt() != 0;
    }

    public static IBinder readBinder(Parcel in) {
        in.readInt();
        return in.readStrongBinder();
    }

    // Skips the value of a field with an unknown id.
    public static void skip(Parcel in) {
        int size = in.readInt();
        in.setDataPosition(in.dataPosition() + size);
    }

    // Moves to the end of the object.
    public static void end(Parcel in, int end) {
        in.setDataPosition(end);
    }
}
