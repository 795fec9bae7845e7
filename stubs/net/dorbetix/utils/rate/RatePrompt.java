// Stand-in for the maker's rate-prompt library (not served by any registry here): a small working
// replacement with the members the app calls. Its state lives in the SharedPreferences it is given.
package net.dorbetix.utils.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class RatePrompt {

    private static final String KEY_RATED = "rate_prompt_rated";
    private static final String KEY_NEVER = "rate_prompt_never";
    private static final String KEY_POSTPONED = "rate_prompt_postponed";

    public interface ContextProvider {
        Context getContext();
    }

    public interface Listener {
        void onLikeAppYes();
        void onLikeAppNo();
        void onRateYes();
        void onRateNo();
        void onRateNever();
    }

    public static class Config {
        int appIcon;
        int appName;
        long timeoutFromLaunch;
        long timeoutFromPostpone;

        public Config setAppIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Config setAppName(int appName) {
            this.appName = appName;
            return this;
        }

        public Config setTimeoutFromLaunch(long millis) {
            this.timeoutFromLaunch = millis;
            return this;
        }

        public Config setTimeoutFromPostpone(long millis) {
            this.timeoutFromPostpone = millis;
            return this;
        }
    }

    private final ContextProvider mContextProvider;
    private final SharedPreferences mPrefs;
    private final Config mConfig;
    private Listener mListener;
    private AlertDialog mDialog;

    public RatePrompt(ContextProvider contextProvider, SharedPreferences prefs, Config config) {
        mContextProvider = contextProvider;
        mPrefs = prefs;
        mConfig = config;
    }

    public static RatePrompt fromContext(Context context) {
        return new RatePrompt(() -> context, PreferenceManager.getDefaultSharedPreferences(context), new Config());
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Asks once the launch timeout has passed since the first launch and the postpone timeout
     * since the last "later", unless the app was rated or the user said never.
     */
    public void start(long firstLaunch) {
        final long now = System.currentTimeMillis();
        if (mPrefs.getBoolean(KEY_RATED, false) || mPrefs.getBoolean(KEY_NEVER, false)
                || now - firstLaunch < mConfig.timeoutFromLaunch
                || now - mPrefs.getLong(KEY_POSTPONED, 0L) < mConfig.timeoutFromPostpone
                || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        final Context context = mContextProvider.getContext();
        mDialog = builder(context)
                .setMessage("Do you like " + appName(context) + "?")
                .setPositiveButton(android.R.string.yes, (d, w) -> {
                    if (mListener != null) mListener.onLikeAppYes();
                    askToRate(context);
                })
                .setNegativeButton(android.R.string.no, (d, w) -> {
                    // A user who does not like the app is not asked to rate it again.
                    mPrefs.edit().putBoolean(KEY_NEVER, true).apply();
                    if (mListener != null) mListener.onLikeAppNo();
                })
                .show();
    }

    public void stop() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    public void setRated() {
        mPrefs.edit().putBoolean(KEY_RATED, true).apply();
    }

    private void askToRate(Context context) {
        mDialog = builder(context)
                .setMessage("Would you rate " + appName(context) + " in the store?")
                .setPositiveButton("Rate", (d, w) -> {
                    setRated();
                    if (mListener != null) mListener.onRateYes();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                })
                .setNeutralButton("Later", (d, w) -> {
                    mPrefs.edit().putLong(KEY_POSTPONED, System.currentTimeMillis()).apply();
                    if (mListener != null) mListener.onRateNo();
                })
                .setNegativeButton("Never", (d, w) -> {
                    mPrefs.edit().putBoolean(KEY_NEVER, true).apply();
                    if (mListener != null) mListener.onRateNever();
                })
                .show();
    }

    private AlertDialog.Builder builder(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(appName(context));
        return mConfig.appIcon != 0 ? builder.setIcon(mConfig.appIcon) : builder;
    }

    private CharSequence appName(Context context) {
        return mConfig.appName != 0 ? context.getString(mConfig.appName) : context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
