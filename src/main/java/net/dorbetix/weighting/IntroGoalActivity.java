package net.dorbetix.weighting;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.widget.Button;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.ui.BaseActivity;
import net.dorbetix.weighting.ui.ScaleView;

/**
 * Last step of the intro flow, where the user picks the goal weight on a scale, starting at the
 * "weight" extra. Saving stores the goal and returns RESULT_OK; back closes without saving.
 */
public class IntroGoalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the weight intro layout, so the button text is set to Save below.
        setContentView(R.layout.activity_intro_weight);

        final ScaleView scale = findViewById(R.id.weight);
        scale.setGoalMode(true);
        // Without a "weight" extra the scale starts at 0.
        scale.setWeight(getIntent().getIntExtra("weight", 0));

        final AppCompatImageButton back = findViewById(R.id.back_button);
        // Single mode only swaps the back icon for a close icon; the button still just goes back.
        if (getIntent().getBooleanExtra("single_mode", false)) {
            back.setImageResource(R.drawable.ic_close_24dp);
        }
        back.setOnClickListener(v -> onBackPressed());

        final Button button = findViewById(R.id.goal_button);
        button.setText(R.string.save);
        button.setOnClickListener(v -> {
            // The goal is stored before the result is set and the screen finishes, so the caller
            // can read it when the result arrives.
            SettingsFragment.setGoal(this, scale.getWeight());
            setResult(RESULT_OK);
            finish();
        });
    }
}
