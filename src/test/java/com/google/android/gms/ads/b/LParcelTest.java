/*
 * Writes l objects into a Parcel (run under Robolectric), reads them back through l.CREATOR, and
 * expects a() to give the constructor's flag and b() the same binder via asBinder, or null when
 * none was given.
 */
package com.google.android.gms.ads.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LParcelTest {
    private static l parcelled(l written) {
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel just wrote; otherwise
        // reading begins at the end.
        parcel.setDataPosition(0);
        l read = l.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void flagAndBinderReadBackThroughCreator() {
        Binder binder = new Binder();
        l withBinder = parcelled(new l(true, binder));
        assertTrue(withBinder.a());
        assertSame(binder, withBinder.b().asBinder());

        l withoutBinder = parcelled(new l(false, null));
        assertFalse(withoutBinder.a());
        assertNull(withoutBinder.b());
    }
}
