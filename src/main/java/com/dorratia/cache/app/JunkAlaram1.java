/*
 * Handles the reminder alarm that a clean schedules: it marks junk as pending again and posts a
 * notification that reopens the app through its splash screen. The flag it sets is what the junk
 * cleaner page reads to choose its pending look, so the page turns red again even if the
 * notification is never tapped.
 */
package com.dorratia.cache.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The junk reminder that a clean schedules: junk is pending again, and the user is told so. */
public class JunkAlaram1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before notifying, so the pending look shows however the user next opens the app.
        SplashScreenActivity.cleanEnabled = true;

        // Opens SplashScreenActivity, which passes straight on to MainActivity.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, SplashScreenActivity.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.junk_red_star_brush)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Junk files found again. Tap to clean them.")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1, so a later reminder replaces one still showing instead of stacking.
        manager.notify(1, notification);
    }
}
