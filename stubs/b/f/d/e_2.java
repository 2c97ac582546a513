// Stand-in for the support library's ContextCompat.checkSelfPermission (a) and
// ActivityCompat.requestPermissions (g); both hand over to the platform APIs.
package b.f.d;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class e_2 {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void g(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
