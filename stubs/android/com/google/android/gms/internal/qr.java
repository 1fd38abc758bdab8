// Stand-in for the play-services base of parcelable value classes.
package com.google.android.gms.internal;

import android.os.Parcelable;

public abstract class qr implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
