/*
 * Presents the preference screen and keeps each summary in step with its stored value; its static
 * getters and setters also read and write these settings for the rest of the app through the
 * default SharedPreferences. onCreate builds the reminder choices and sets the summaries, and
 * onAttach creates the referral repository that onActivityCreated uses to fill the referrals
 * preference. Between onResume and onPause the fragment listens for preference changes, refreshes
 * the affected summaries and reschedules the reminder alarm. completeGoal records daily goals as
 * boolean preferences, completing the earlier days first.
 */
package net.dorbetix.weighting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dorbetix.utils.moreapps.ReferralRepository;
import net.dorbetix.utils.moreapps.ui.ReferralsPreference;
import net.dorbetix.utils.rate.RatePrompt;
import net.dorbetix.weight.loss.tracker.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Maps each day goal to the goal of the previous day. goal_day1 has no entry, so it ends the
   * chain that completeGoal follows.
   */
  private final static Map<String, String> sGoalRequirements = createGoalRequirements();
  /**
   * Created in onAttach, which runs before onActivityCreated reads it.
   */
  private ReferralRepository mReferrals;

  private static Map<String, String> createGoalRequirements() {
    final Map<String, String> map = new HashMap<>();
    map.put("goal_day5", "goal_day4");
    map.put("goal_day4", "goal_day3");
    map.put("goal_day3", "goal_day2");
    map.put("goal_day2", "goal_day1");
    return map;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
    // The reminder choices are built in code so that each hour is shown in the device's own time
    // format.
    final ListPreference reminderAt = (ListPreference) findPreference("pref_key_reminder");
    initReminder(reminderAt);
    updateUnitsSummary();
    updateGoalSummary();
    updateReminderSummary();
    String usageInfo = getString(R.string.usage_info, getString(R.string.app_name));
    findPreference("pref_key_usage").setSummary(usageInfo);
    String version = getString(R.string.version, getVersion());
    findPreference("pref_key_version").setSummary(version);
    // Returning false leaves the preference's default click handling in place after the app is
    // marked as rated.
    findPreference("pref_key_rate").setOnPreferenceClickListener(p -> {
      final Activity activity = getActivity();
      if (activity != null) {
        RatePrompt.fromContext(activity).setRated();
      }
      return false;
    });
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mReferrals = new ReferralRepository(
        PreferenceManager.getDefaultSharedPreferences(activity),
        activity.getCacheDir(),
        new ReferralRepository.Config(
            "http://www.moreapps-host.example/apps/weighting/moreapps.json",
            "http://www.moreapps-host.example/apps/weighting/moreapps.png",
            activity.getPackageName()
        )
    );
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final ReferralsPreference referralsPreference = (ReferralsPreference) findPreference("pref_key_referrals");
    referralsPreference.setListener(r -> {
      // The event name uses the part of the referral id after its last dot; an id with no dot is
      // used whole, because lastIndexOf returns -1 and substring then starts at 0. For example,
      // "a.b.app" gives "banner_app".
      String event = "banner_" + r.id.substring(r.id.lastIndexOf('.') + 1);
      FirebaseAnalytics.getInstance(getActivity()).logEvent(event, null);
    });
    // On an error the preference gets an empty list, so it shows no referrals rather than
    // receiving a null list.
    mReferrals.getReferrals((e, r) -> referralsPreference.setReferrals(e != null ? new ArrayList<>() : r));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registration is paired with the unregister in onPause, so changes are handled only while the
    // fragment is resumed.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onPause() {
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  public static void initPreferences(Context context) {
    // With false, the XML defaults are applied only if they have not been applied before, and
    // values the user already set are not overwritten.
    PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // A change of units also changes which half of the stored goal getGoal returns, so the goal
    // summary is refreshed as well.
    switch (key) {
      case "pref_key_units":
        updateUnitsSummary();
        updateGoalSummary();
        break;
      case "pref_key_goal_enabled":
      case "pref_key_goal":
        updateGoalSummary();
        break;
      case "pref_key_reminder":
        updateReminderSummary();
        // The alarm is rescheduled as soon as the hour changes, so the new choice takes effect
        // without waiting for the next reminder.
        Utils.scheduleAlarm(findPreference("pref_key_reminder").getContext());
        break;
    }
  }

  private void updateUnitsSummary() {
    findPreference("pref_key_units").setSummary(getString(isKilograms(getActivity()) ? R.string.kilograms : R.string.pounds));
  }

  private void updateGoalSummary() {
    final int goal = getGoal(getActivity());
    // A goal of 0, which getGoal also returns for a missing or malformed value, is shown as
    // disabled.
    if (goal > 0) {
      findPreference("pref_key_goal").setSummary(Utils.formatWeight(goal));
    } else {
      findPreference("pref_key_goal").setSummary(R.string.disabled);
    }
  }

  private void updateReminderSummary() {
    final Activity activity = getActivity();
    final int reminder = getReminder(activity);
    // Hour 0 means disabled. Otherwise the summary shows that hour on the hour in the device's
    // time style; for example, 10 shows as 10:00 or 10:00 AM.
    if (reminder > 0) {
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.HOUR_OF_DAY, reminder);
      cal.set(Calendar.MINUTE, 0);
      findPreference("pref_key_reminder").setSummary(DateUtils.formatDateTime(activity, cal.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME));
    } else {
      findPreference("pref_key_reminder").setSummary(R.string.disabled);
    }
  }

  private void initReminder(ListPreference reminder) {
    final Calendar cal = Calendar.getInstance();
    cal.set(Calendar.MINUTE, 0);
    final List<String> values = new ArrayList<>();
    final List<String> titles = new ArrayList<>();
    // "0" is the disabled entry. Entries and values must stay aligned by index, because
    // ListPreference pairs them by position.
    values.add("0");
    titles.add(getString(R.string.disabled));
    // Hours 6 through 21
    for (int i = 0; i < 16; ++i) {
      // i from 0 to 15 gives the values "6" to "21", each with a title formatted from the same
      // hour.
      values.add(String.valueOf(i + 6));
      cal.set(Calendar.HOUR_OF_DAY, i + 6);
      int flags = DateUtils.FORMAT_SHOW_TIME;
      titles.add(DateUtils.formatDateTime(reminder.getContext(), cal.getTimeInMillis(), flags));
    }
    reminder.setEntries(titles.toArray(new CharSequence[titles.size()]));
    reminder.setEntryValues(values.toArray(new CharSequence[values.size()]));
  }

  private String getVersion() {
    // Fallback shown when there is no activity or the package lookup fails.
    String version = "1.0.0";
    Context context = getActivity();
    if (context != null) {
      try {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        version = info.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        // ignore
      }
    }
    return version;
  }

  static public String getUnits(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Units are stored as the localized string itself, and isKilograms compares against the same
    // resource; kilograms is the default.
    return prefs.getString("pref_key_units", context.getString(R.string.kg));
  }

  static public void setUnits(Context context, String units) {
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    edit.putString("pref_key_units", units);
    edit.apply();
  }

  static public boolean isKilograms(Context context) {
    return getUnits(context).equals(context.getString(R.string.kg));
  }

  // The goal is stored in both units as "kg|lb"
  static public int getGoal(Context context) {
    // For example, "80|176" gives 80 in kilograms and 176 in pounds. A value without "|" or with a
    // non-numeric part throws inside the try, and the method returns 0.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String value = prefs.getString("pref_key_goal", "0|0");
    try {
      String[] parts = value.split("\\|");
      int kg = Integer.valueOf(parts[0]);
      int lb = Integer.valueOf(parts[1]);
      return isKilograms(context) ? kg : lb;
    } catch (Exception ignore) {
      // ignore
    }
    return 0;
  }

  /**
   * Both halves are stored so that switching units later needs no conversion when reading. The
   * given value is taken in the current unit, and Utils converts it for the other half.
   */
  static public void setGoal(Context context, int goal) {
    final int kg;
    final int lb;
    if (isKilograms(context)) {
      kg = goal;
      lb = Utils.kilogramsToPounds(goal);
    } else {
      lb = goal;
      kg = Utils.poundsToKilograms(goal);
    }
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    String value = kg + "|" + lb;
    edit.putString("pref_key_goal", value);
    edit.apply();
  }

  static public int getReminder(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Defaults to hour 10 when the key is unset; a stored value that is not a number makes
    // parseInt throw NumberFormatException.
    String value = prefs.getString("pref_key_reminder", "10");
    return Integer.parseInt(value);
  }

  static public void setReminder(Context context, int hour) {
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    edit.putString("pref_key_reminder", String.valueOf(hour));
    edit.apply();
    // apply updates the in-memory preferences at once, so scheduleAlarm already sees the new hour
    // even before the disk write finishes.
    Utils.scheduleAlarm(context, true);
  }

  static public long getFirstLaunch(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // 0 means no first launch has been recorded.
    return prefs.getLong("pref_key_firstlaunch", 0L);
  }

  static public void setFirstLaunch(Context context, long timestamp) {
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    edit.putLong("pref_key_firstlaunch", timestamp);
    edit.apply();
  }

  static public boolean isGoalCompleted(Context context, String goal) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Each goal is its own boolean preference keyed by the goal name, and it reads false until the
    // goal is completed.
    return prefs.getBoolean(goal, false);
  }

  //
  // Completes a goal.
  //
  static public void completeGoal(Context context, String goal) {
    // A null or empty goal would otherwise be written as a preference key and logged as an event
    // name.
    if (TextUtils.isEmpty(goal)) {
      throw new IllegalArgumentException("Goal cannot be empty");
    }
    // Stopping at an already completed goal keeps its analytics event and log from firing twice,
    // and it also ends the recursion below.
    if (isGoalCompleted(context, goal)) return;

    // Complete any other goal that should logically precede this goal.
    // So complete goal like "day 2" if the given goal "day 3" was marked completed.
    if (sGoalRequirements.containsKey(goal)) {
      String requiredGoal = sGoalRequirements.get(goal);
      // For example, completing goal_day3 when no goals are done recurses to day2 and then to
      // day1. day1 is written first, then day2, then day3, and each one logs its own event.
      if (!isGoalCompleted(context, requiredGoal)) {
        completeGoal(context, requiredGoal);
      }
    }

    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    edit.putBoolean(goal, true);
    edit.apply();

    // The goal key doubles as the analytics event name.
    FirebaseAnalytics.getInstance(context).logEvent(goal, null);

    Utils.log("Complete goal: " + goal);
  }
}
