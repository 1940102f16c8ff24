/*
 * Builds a platform notification from an old-style one. On API 26 and later it first makes sure
 * the app's channel exists. The builder then takes the base's icon, ticker, time and auto-cancel
 * flag plus the given title, text and tap intent, and the base's flags are finally OR-ed onto the
 * built notification.
 */
package com.jaltelio.QDReader.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Builds a notification from an old-style one (icon, ticker, time, flags) plus its title, text
 * and tap intent, the way Notification.setLatestEventInfo used to fill it in.
 */
public final class NotificationHelper {
    private static final String CHANNEL_ID = "qdreader";

    private NotificationHelper() {
    }

    public static Notification build(Context context, Notification base, CharSequence title, CharSequence text,
            PendingIntent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only while absent, so later calls reuse it instead of
            // registering it again each time.
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(base.icon).setTicker(base.tickerText).setWhen(base.when)
                .setAutoCancel((base.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setContentTitle(title).setContentText(text).setContentIntent(intent);
        Notification notification = builder.build();
        // The builder reads only auto-cancel from the flags; OR-ing all of the base's flags keeps
        // the others it set (for example ongoing) that would otherwise be lost.
        notification.flags |= base.flags;
        return notification;
    }
}
