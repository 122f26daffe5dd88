/*
 * Posts one local notification per broadcast, built from the intent's id, title and message
 * extras, and skips boot-completed broadcasts after logging. Tapping the notification opens the
 * launch activity of the package named by the main_bundle string resource. After posting, it
 * passes the next id to c_2.a.
 */
package yomi.nativeplugin.unitylocalnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import h.a.a.c_2;

public class UnityNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A boot broadcast carries no notification extras, so nothing is posted for it.
        if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d("localnotification", "reboot done: set alarm...");
            return;
        }

        Log.d("localnotification", "onReceive");

        try {
            // A missing id extra defaults to 0. A later broadcast with the same id replaces the
            // shown notification.
            int id = intent.getIntExtra("id", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            Resources res = context.getResources();
            int iconId = res.getIdentifier( "ic_stat_notify_msg", "drawable", context.getPackageName());
            // If main_bundle is missing, getString throws and the catch below ends the call.
            String packageName = res.getString(res.getIdentifier("main_bundle", "string", context.getPackageName()));
            Log.d("localnotification", title + ", " + message);

            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // An empty intent still gives the notification a content intent when no launcher
            // activity exists.
            if (launchIntent == null)
            {
                launchIntent = new Intent();
            }

            // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity (
                    context,
                    0,
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            if(contentIntent == null)
                return;

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("channel-002",
                        "Maru Slide Puzzle Extend", NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-002");
            builder.setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(iconId);
            // The delays alternate off and on in milliseconds: 0 off, 500 on, 250 off, 500 on,
            // then a final 1000 off.
            builder.setVibrate(new long[] { 0, 500, 250, 500, 1000 });
            nm.notify(id, builder.build());
            // For example, id 5 passes 6.
            c_2.a(context, id + 1);
        }
        catch (Exception e)
        {
            // valueOf turns a null message into "null".
            Log.d("localnotification", String.valueOf(e.getMessage()));
        }
    }

}
