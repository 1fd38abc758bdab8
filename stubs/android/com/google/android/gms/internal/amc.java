// Stand-in for the play-services helper that wraps a binder as a remote interface.
package com.google.android.gms.internal;

import android.os.IBinder;

public final class amc implements amb {
    private final IBinder binder;

    private amc(IBinder binder) {
        this.binder = binder;
    }

    public static amb a(IBinder binder) {
        return binder == null ? null : new amc(binder);
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
