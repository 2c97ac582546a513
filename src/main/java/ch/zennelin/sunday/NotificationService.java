/*
 * Runs as a started service that puts itself in the foreground with one notification carrying
 * fixed event text, which opens ActivityPreferencesApp when tapped. On Android O and later the
 * "SunclockEvents" channel is created before the notification is built, and the builder is given
 * that same channel id. Binding is refused, and START_STICKY asks the system to recreate the
 * service after it has been killed.
 */
package ch.zennelin.sunday;

import a0.a0_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Foreground service that displays the "next event" information as a persistent notification.
 */
@SuppressWarnings("unused")
public class NotificationService extends Service {
    private static final int NOTIFICATION_ID = 1;

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service only runs through start
        // requests.
        return null;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance together with public lock-screen visibility lets the full
            // notification text appear on the lock screen.
            NotificationChannel nc = new NotificationChannel("SunclockEvents", "Sunclock Notifications", NotificationManager.IMPORTANCE_HIGH);
            nc.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(nc);
        }

        Intent notificationIntent = new Intent(this, ActivityPreferencesApp.class);
        // The request code 0 and flags 0 mean that repeated starts reuse a matching PendingIntent
        // rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        a0_2 nb = new a0_2(this, "SunclockEvents");
        nb.l = a0_2.b("Next Event");
        nb.e("13:33\tSunrise");
        nb.d("14:22\tRahu Kalam");
        nb.t.icon = R.drawable.ic_notification;
        nb.g = pendingIntent;
        nb.c(false);
        nb.t.flags |= Notification.FLAG_ONGOING_EVENT;
        nb.q = getResources().getColor(R.color.colorPrimary);
        nb.n = true;
        nb.o = true;
        nb.u = true;
        nb.h = 0;
        nb.i = true;
        // The when value is one hour ahead of now: 60 * 60 * 1000 = 3,600,000 ms added to
        // System.currentTimeMillis().
        nb.t.when = System.currentTimeMillis() + 60 * 60 * 1000;
        nb.j = true;

        Notification notification = nb.a();
        // The notification is tied to the service under NOTIFICATION_ID, so a later post with id 1
        // replaces it.
        startForeground(NOTIFICATION_ID, notification);
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
