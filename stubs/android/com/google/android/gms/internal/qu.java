// Stand-in for the play-services writer of numbered fields into a Parcel. Format (read back by
// qt): an int with the byte length of what follows, then each field as its id, the byte length
// of its value, and the value.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;

public final class qu {
    private qu() {
    }

    // Begins an object; returns its start, to be passed to a(Parcel, int).
    public static int a(Parcel out) {
        int start = out.dataPosition();
        out.writeInt(0);
        return start;
    }

    // Ends the object begun at start by writing its length there.
    public static void a(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start);
        out.writeInt(end - start - 4);
        out.setDataPosition(end);
    }

    public static void a(Parcel out, int id, boolean value) {
        int sizeAt = beginField(out, id);
        out.writeInt(value ? 1 : 0);
        endField(out, sizeAt);
    }

    // A null binder is written only when writeNull is true; otherwise the field is left out.
    public static void a(Parcel out, int id, IBinder binder, boolean writeNull) {
        if (binder == null && !writeNull) {
            return;
        }
        int sizeAt = beginField(out, id);
        out.writeStrongBinder(binder);
        endField(out, sizeAt);
    }

    private static int beginField(Parcel out, int id) {
        out.writeInt(id);
        int sizeAt = out.dataPosition();
        out.writeInt(0);
        return sizeAt;
    }

    private static void endField(Parcel out, int sizeAt) {
        int end = out.dataPosition();
        out.setDataPosition(sizeAt);
        out.writeInt(end - sizeAt - 4);
        out.setDataPosition(end);
    }
}
