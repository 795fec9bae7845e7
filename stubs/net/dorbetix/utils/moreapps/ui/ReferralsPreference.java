// Stand-in for the maker's cross-promotion ("more apps") preference, an ad service that is not
// served here: it holds the referrals it is given and shows how many there are.
package net.dorbetix.utils.moreapps.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import net.dorbetix.utils.moreapps.ReferralRepository.Referral;

public class ReferralsPreference extends Preference {

    public interface Listener {
        void onReferralClick(Referral referral);
    }

    private Listener mListener;
    private List<Referral> mReferrals = new ArrayList<>();

    public ReferralsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setReferrals(List<Referral> referrals) {
        mReferrals = referrals;
        setSummary(referrals.size() + " apps");
    }
}
