/*
 * Lists the stored weight entries not marked deleted, newest first, by loading them with a
 * CursorLoader and handing each cursor to a TimelineAdapter. Tapping an entry's action opens
 * WeightActivity for editing with request code 1. When that activity returns result code 2 with a
 * deleted id, a snackbar offers undo, which clears the entry's deleted flag through the content
 * resolver.
 */
package net.dorbetix.weighting;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.dorbetix.weight.loss.tracker.R;
import net.dorbetix.weighting.data.TimelineAdapter;
import net.dorbetix.weighting.data.Weight;
import net.dorbetix.weighting.data.WeightsContract;
import net.dorbetix.weighting.ui.BaseActivity;

public class TimelineActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, TimelineAdapter.Listener {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.list)
  RecyclerView mList;

  private TimelineAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_timeline);
    // Binding must come after setContentView, because it looks up the views in the activity's
    // layout.
    ButterKnife.bind(this);

    initToolbar();
    initView();

    // With loader id 0, a loader that already exists, for example after a configuration change, is
    // reused instead of being created again.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only an edit that ended with result code 2 carries a deleted id that can be undone.
    if (requestCode == 1 && resultCode == 2) {
      showUndoSnackbar(data);
    }
  }

  private void initToolbar() {
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_24dp);
    }
  }

  private void initView() {
    mAdapter = new TimelineAdapter(this);
    mList.setLayoutManager(new LinearLayoutManager(this));
    mList.setHasFixedSize(true);
    mList.setAdapter(mAdapter);
    mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Sum of the vertical scroll deltas since the listener was added. For example, scrolling
      // down 120 and then up 120 brings it back to 0, which deselects the toolbar.
      private int mTotalScroll;

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mTotalScroll += dy;
        // The toolbar is selected only while the list is scrolled away from its top.
        mToolbar.setSelected(mTotalScroll > 0);
      }
    });
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return new CursorLoader(this, WeightsContract.CONTENT_URI,
        WeightsContract.PROJECTION_ALL,
        "deleted<>1", null,
        "timestamp DESC");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    mAdapter.swapCursor(data);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Releasing the cursor here stops the adapter from using it once the loader is reset.
    mAdapter.swapCursor(null);
  }

  @Override
  public void onActionClick(Weight w) {
    final Intent intent = new Intent(this, WeightActivity.class);
    intent.putExtra("weight", w);
    intent.putExtra("updating", true);
    startActivityForResult(intent, 1);
    FirebaseAnalytics.getInstance(this).logEvent("show_editing", null);
  }

  private void showUndoSnackbar(final Intent data) {
    Snackbar.make(mList, R.string.deleted, Snackbar.LENGTH_LONG)
            .setAction(R.string.undo, v -> {
              final int id = data.getIntExtra("deleted_id", 0);
              // An id of 0 means the result carried no deleted_id. The check runs when undo is
              // tapped, not when the snackbar appears.
              if (id <= 0) {
                throw new RuntimeException("Undo called with invalid id: " + id);
              }
              ContentValues values = new ContentValues();
              // The entry is restored by setting deleted back to 0 on its item URI, so the
              // loader's "deleted<>1" filter includes it again.
              values.put("deleted", 0);
              final Uri uri = ContentUris.withAppendedId(WeightsContract.CONTENT_URI, id);
              getContentResolver().update(uri, values, null, null);
            })
            .show();
  }

}
