/*
 * Base activity for screens with a toolbar. setupToolbar makes the layout's R.id.toolbar the
 * action bar, shows the title string in the toolbar's own text view in place of the built-in
 * title, and switches the back arrow on or off. onOptionsItemSelected finishes the activity when
 * that arrow is tapped.
 */
package com.demo.playvideo.Ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.demo.playvideo.widgets.CustomTextView;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

public class ToolbarActivity extends AppCompatActivity {
    private Toolbar toolbar;
    public CustomTextView titleView;
    Boolean flag = false;

    /**
     * Must be called after setContentView with a layout that holds R.id.toolbar and, inside it,
     * R.id.tv_tital, or the lookups return null.
     */
    public void setupToolbar(int title, boolean showBackButton) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (CustomTextView) toolbar.findViewById(R.id.tv_tital);
        titleView.setText(getResources().getString(title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (showBackButton) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } else {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the action bar gives the back arrow, so tapping it closes
        // the screen.
        if (item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
