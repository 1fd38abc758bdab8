// Stand-in for a play-services remote interface: something backed by a binder.
package com.google.android.gms.internal;

import android.os.IInterface;

public interface amb extends IInterface {
}
