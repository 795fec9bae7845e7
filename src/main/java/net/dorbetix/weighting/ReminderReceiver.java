/*
 * Handles the reminder broadcast by scheduling the next alarm through Utils.scheduleAlarm and then
 * posting a notification that opens MainActivity with a from_reminder extra. On Android O and
 * later it first creates the "reminders" channel, once, because the builder posts to that channel
 * id. The notification uses the fixed id 1, and clearNotifications cancels that same id, so the
 * two must keep using the same number.
 */
package net.dorbetix.weighting;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import net.dorbetix.weight.loss.tracker.R;

public class ReminderReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // The next alarm is scheduled before posting, so the reminder chain continues even if building
    // or posting the notification fails.
    Utils.scheduleAlarm(context);
    postNotification(context);
  }

  public static void clearNotifications(Context context) {
    NotificationManagerCompat.from(context).cancel(1);
  }

  private void postNotification(Context context) {
    final Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("from_reminder", true);
    // FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 take this intent's
    // extras instead of keeping the old ones.
    final PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    final Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createChannel(context, defaultSound);
    }
    // On O and later the channel's sound and importance govern the alert; setSound and setPriority
    // here apply to earlier versions. The small icon follows the unit setting, showing the
    // kilogram or the pound variant.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminders")
        .setSmallIcon(SettingsFragment.isKilograms(context) ? R.drawable.ic_reminder_kg : R.drawable.ic_reminder_lb)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(context.getString(R.string.reminder_notification))
        .setContentIntent(pi)
        .setSound(defaultSound)
        .setAutoCancel(true)
        .setColor(ContextCompat.getColor(context, R.color.accent))
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setCategory(NotificationCompat.CATEGORY_REMINDER)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

    // Reusing id 1 replaces a reminder that is still showing instead of stacking a second one.
    NotificationManagerCompat.from(context).notify(1, builder.build());
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static void createChannel(Context context, Uri sound) {
    final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (mgr == null) return;
    // An app cannot change a channel's sound or importance after creating it, so an existing
    // channel is left as it is and is not created again.
    if (mgr.getNotificationChannel("reminders") != null) return;
    final NotificationChannel channel = new NotificationChannel("reminders",
        context.getString(R.string.reminder), NotificationManager.IMPORTANCE_DEFAULT);
    channel.setSound(sound,
        new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build());
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    mgr.createNotificationChannel(channel);
  }

}
