package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Deprecated, but kept so that code referring to it still builds.
 */
@Deprecated
public abstract class e extends BroadcastReceiver {
    private static int b_3=1;
    /**
     * Static, so one map of wake locks is shared by every instance.
     */
    private static final SparseArray<PowerManager.WakeLock> a=new SparseArray<>();
}
