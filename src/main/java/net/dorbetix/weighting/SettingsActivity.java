/*
 * Shows the settings screen from the activity_settings layout and installs its toolbar as the
 * action bar, with the up button drawn as a close icon.
 */
package net.dorbetix.weighting;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.ui.BaseActivity;

public class SettingsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    initToolbar();
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    // getSupportActionBar can return null, so the up button is configured only when an action bar
    // exists.
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_24dp);
    }
  }

}
