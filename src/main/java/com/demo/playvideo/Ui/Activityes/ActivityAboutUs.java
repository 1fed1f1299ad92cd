/*
 * Shows an about screen whose text line gives the app's label and version name. onCreate loads the
 * layout, asks AdHelper to show an interstitial, sets up the toolbar with a back arrow, then fills
 * the version line in setupViews using the static getAppLabel lookup.
 */
package com.demo.playvideo.Ui.Activityes;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.demo.playvideo.Ui.ToolbarActivity;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

public class ActivityAboutUs extends ToolbarActivity {
    TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        AdHelper.showAd(getApplicationContext());
        setupToolbar(R.string.app_name, true);
        setupViews();
    }

    public void setupViews() {
        // Window.setStatusBarColor exists only from Lollipop (API 21), so older devices keep the
        // theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        versionView = (TextView) findViewById(R.id.version_name);
        try {
            // Builds label + " (V " + versionName + ")", e.g. "Player (V 1.2)"; if the package
            // lookup throws, only the stack trace is printed and the view keeps its layout text.
            versionView.setText(getAppLabel(getApplicationContext(), getPackageName()) + " (V " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the package manager for the label of the given package; returns an empty string when
     * that package is not found.
     */
    public static String getAppLabel(Context pContext, String pPackageName) {
        String res = "";
        try {
            PackageManager lPackageManager = pContext.getPackageManager();
            ApplicationInfo lApplicationInfo = lPackageManager.getApplicationInfo(pPackageName, 0);
            res = lPackageManager.getApplicationLabel(lApplicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes straight to ToolbarActivity, where the home arrow finishes this screen.
        return super.onOptionsItemSelected(item);
    }
}
