package net.dorbetix.weighting.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every activity of the app, so each one is an AppCompatActivity (GoalsView relies on it).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
