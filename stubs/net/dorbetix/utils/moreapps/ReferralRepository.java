// Stand-in for the maker's cross-promotion ("more apps") library, an ad service that is not served
// here: there is no network, and getReferrals answers at once with an error.
package net.dorbetix.utils.moreapps;

import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ReferralRepository {

    public static class Config {
        public Config(String dataUrl, String imageUrl, String packageName) {
        }
    }

    public static class Referral {
        public final String id;

        public Referral(String id) {
            this.id = id;
        }
    }

    public interface Callback {
        void onResult(Exception error, List<Referral> referrals);
    }

    public ReferralRepository(SharedPreferences prefs, File cacheDir, Config config) {
    }

    public void getReferrals(Callback callback) {
        callback.onResult(new IOException("No referral service is here"), null);
    }
}
