// Stand-in for the play-services marker annotation put on its classes; carries nothing.
package com.google.android.gms.internal;

public @interface ak {
}
