/*
 * Static helpers for the app: a network check, kilogram and pound conversion, text formatting of
 * weights held as integer tenths, device country lookup, and scheduling of the reminder alarm. The
 * alarm helper reads the reminder hour from the settings on every call. It rebuilds the same
 * broadcast PendingIntent each time, so scheduling again replaces the earlier alarm and turning
 * reminders off cancels it.
 */
package net.dorbetix.weighting;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.AlarmManagerCompat;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public final class Utils {

    /**
     * Returns true when an active network exists and is connected or still connecting; a missing
     * service or no active network gives false.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) return false;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rounds to the nearest whole unit of the input's scale, e.g. 700 gives round(1543.236) =
     * 1543.
     */
    public static int kilogramsToPounds(int kg) {
        return (int) Math.round(kg * 2.204623);
    }

    /**
     * Undoes kilogramsToPounds up to rounding: 1543 gives round(699.89) = 700.
     */
    public static int poundsToKilograms(int lb) {
        return (int) Math.round(lb * 0.453592);
    }

    /**
     * Reads the int as tenths and prints exactly one decimal using the default locale's grouping
     * and decimal separator, e.g. 705 gives "70.5" and 12345 gives "1,234.5" in an English locale.
     */
    public static String formatWeight(int weight) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);

        float value = weight / 10F;
        return numberFormat.format(value);
    }

    @SuppressLint("SetTextI18n")
    public static void formatChange(TextView view, int change) {
        // Negative values already carry a minus sign from formatWeight, so only positive and zero
        // need a prefix: 15 shows "+1.5", -15 shows "-1.5", 0 shows "±0.0".
        if (change > 0) {
            view.setText("+" + formatWeight(change));
        } else if (change < 0) {
            view.setText(formatWeight(change));
        } else {
            view.setText("±" + formatWeight(change));
        }
    }

    /**
     * Returns the device country ISO code or null
     */
    public static String getDeviceCountry(Context context) {
        // Any exception, including one from a missing telephony service, is swallowed and ends in
        // the null return.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void scheduleAlarm(Context context) {
        scheduleAlarm(context, false);
    }

    public static void scheduleAlarm(Context context, boolean needToTickTomorrow) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) return;

        // A reminder hour of zero or below means reminders are off.
        boolean wannaTick = SettingsFragment.getReminder(context) > 0;
        Intent intent = new Intent(context, ReminderReceiver.class);
        // The request code and target are the same on every call, so the cancel branch matches the
        // alarm set earlier and FLAG_UPDATE_CURRENT replaces it.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (wannaTick) {
            int hour = SettingsFragment.getReminder(context);
            Calendar calendar = Calendar.getInstance();
            // With hour 9: at 8:15 the alarm is set for today at 9:00:00; at 9:00, at 10:30, or
            // when a next-day tick is forced, it is set for tomorrow at 9:00:00.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= hour || needToTickTomorrow) {
                // Do it tomorrow if the hour already passed
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            Utils.log("Schedule reminder alarm for " + DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));

            // Sets an exact RTC wake-up alarm that may fire while the device idles.
            AlarmManagerCompat.setExactAndAllowWhileIdle(manager, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
        } else {
            Utils.log("Disable reminder alarm");
            manager.cancel(pending);
        }
    }

    public static void log(String message) {
    }

}
