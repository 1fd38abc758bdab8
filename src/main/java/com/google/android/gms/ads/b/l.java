/*
 * Carries a boolean flag and an optional binder-backed object across a Parcel, writing the flag as
 * field 1 and the binder as field 2.
 */
package com.google.android.gms.ads.b;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.amb;
import com.google.android.gms.internal.amc;
import com.google.android.gms.internal.qr;
import com.google.android.gms.internal.qu;

@ak
public final class l extends qr {
    public static final Parcelable.Creator<l> CREATOR = new o();
    private final boolean a;
    private final amb b;

    l(boolean enabled, IBinder binder) {
        this.a = enabled;
        // A null binder leaves the field null instead of being wrapped, so b() can return null.
        this.b = binder != null ? amc.a(binder) : null;
    }

    public final boolean a() {
        return this.a;
    }

    public final amb b() {
        return this.b;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int i = qu.a(out);
        qu.a(out, 1, a());
        // Unwraps back to the raw binder, or writes null when none was given, mirroring the
        // constructor.
        qu.a(out, 2, this.b == null ? null : this.b.asBinder(), false);
        qu.a(out, i);
    }
}
