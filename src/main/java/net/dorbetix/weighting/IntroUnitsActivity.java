package net.dorbetix.weighting;

import android.os.Bundle;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.ui.BaseActivity;

/**
 * First step of the intro flow: the user picks kilograms or pounds, which is stored before the
 * screen closes.
 */
public class IntroUnitsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_units);
        findViewById(R.id.kilograms).setOnClickListener(v -> pick(R.string.kg));
        findViewById(R.id.pounds).setOnClickListener(v -> pick(R.string.lb));
    }

    /**
     * Takes a string resource id and stores its text, which matches the "kg" and "lb" values the
     * tests set directly.
     */
    private void pick(int units) {
        // Stored before finish so the screen underneath reads the new units when it resumes.
        SettingsFragment.setUnits(this, getString(units));
        finish();
    }
}
