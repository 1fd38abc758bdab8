/*
 * Rebuilds an l from a Parcel by looping over its entries with qt, keeping the entries with ids 1
 * and 2, handing every other id to qt.skip, and letting qt.end close the read before the l is
 * built.
 */
package com.google.android.gms.ads.b;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.qt;

/**
 * Reads back what l.writeToParcel writes: field 1 the flag, field 2 the binder (absent when null).
 */
public final class o implements Parcelable.Creator<l> {
    @Override
    public l createFromParcel(Parcel in) {
        int end = qt.begin(in);
        // These defaults stand when the parcel lacks the matching entry: false for the flag and a
        // null binder.
        boolean enabled = false;
        IBinder binder = null;
        while (qt.hasMore(in, end)) {
            switch (qt.nextId(in)) {
                case 1:
                    enabled = qt.readBoolean(in);
                    break;
                case 2:
                    binder = qt.readBinder(in);
                    break;
                default:
                    qt.skip(in);
                    break;
            }
        }
        qt.end(in, end);
        return new l(enabled, binder);
    }

    @Override
    public l[] newArray(int size) {
        return new l[size];
    }
}
