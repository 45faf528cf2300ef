/*
 * Shows and cancels the ongoing notification that reopens MainActivity. Both use id 1, so a second
 * show replaces the first and one cancel removes it.
 */
package mobi.evnevik.android.tinyapp.flashlight.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

import mobi.evnevik.android.tinyapp.flashlight.MainActivity;
import mobi.evnevik.android.tinyapp.flashlight.R;

public class FlashLightNotificaction {
    private NotificationManager manager;
    private Context context;

    public FlashLightNotificaction(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotificaction() {
        // A random request code from 1 to 9999 for the PendingIntent; FLAG_UPDATE_CURRENT
        // refreshes the extras of a matching existing one.
        int requestCode = new Random().nextInt(9999) + 1;
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP returns to a running MainActivity instead of stacking another, and the
        // usingscene extra marks the launch as coming from the notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("usingscene", "notificaction");
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        BitmapDrawable largeIconDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_status_icon_large);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        // Ongoing, so the user cannot swipe it away; only cancelNotificaction removes it.
        mBuilder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notify_content))
                .setSmallIcon(R.drawable.ic_status_icon)
                .setLargeIcon(largeIconDrawable.getBitmap())
                .setOngoing(true)
                .setContentIntent(contentIntent);
        manager.notify(1, mBuilder.build());

    }

    public void cancelNotificaction() {
        manager.cancel(1);
    }
}
