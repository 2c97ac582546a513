// Stand-in for an obfuscated library class whose V0 wraps a binder as b_2; its code is not
// available, so it wraps nothing.
package d.b.b.a.c;

import android.os.IBinder;

public class c_2 {

    public static b_2 V0(IBinder binder) {
        return null;
    }
}
