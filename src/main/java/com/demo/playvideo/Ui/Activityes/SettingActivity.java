/*
 * Settings screen that edits three string preferences held in Prefs: "last_played", "AUTO_ROTATED"
 * and "SHOW_RESUME". setupViews must run before setupListeners, because the listeners use the
 * views it looks up; it also sets each checkbox from its stored value. Each checkbox and its
 * surrounding row toggle the same preference, and both decide from the stored value rather than
 * from the box's own state, so a tap on either keeps them in step. The resume row opens a
 * single-choice dialog that stores the chosen index. Pressing back returns RESULT_OK with
 * resultFlag under the extra "a".
 */
package com.demo.playvideo.Ui.Activityes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Ui.ToolbarActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.lang.reflect.Type;
import java.util.List;

public class SettingActivity extends ToolbarActivity {
    RelativeLayout lastPlayLayout, autoRotateLayout, resumeLayout;
    CheckBox lastPlayedCheck, autoRotateCheck;
    Gson gson = new Gson();
    /**
     * Sent back to the caller as the boolean extra "a" when back is pressed.
     */
    boolean resultFlag = false;
    Type listType = new TypeToken<List<String>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolbar(R.string.tital_settings, true);
        setupViews();
        setupListeners();
        AdHelper.showAd(this);
    }


    public void setupViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Window.setStatusBarColor exists only from Lollipop (API 21), so the colour change is
        // skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        lastPlayLayout = (RelativeLayout) findViewById(R.id.last_play);
        autoRotateLayout = (RelativeLayout) findViewById(R.id.folder_layout);
        lastPlayedCheck = (CheckBox) findViewById(R.id.last_check);
        autoRotateCheck = (CheckBox) findViewById(R.id.check_folders);
        resumeLayout = (RelativeLayout) findViewById(R.id.resume_layout);
        // Any stored value other than "1" shows last_played as disabled.
        if (!Prefs.getString(getApplicationContext(), "last_played").equals("1")) {
            lastPlayedCheck.setChecked(false);
        } else {
            lastPlayedCheck.setChecked(true);
        }
        // This mapping is inverted: "0" shows the box checked and anything else unchecked. The
        // auto-rotate listeners below keep the same mapping.
        if (Prefs.getString(getApplicationContext(), "AUTO_ROTATED").equals("0")) {
            autoRotateCheck.setChecked(true);
        } else {
            autoRotateCheck.setChecked(false);
        }

    }

    @Override
    public void onBackPressed() {
        Log.d("TAG", "onBackPressed: " + resultFlag);
        Intent i = new Intent();
        // The caller reads this flag under the key "a"; the result code is RESULT_OK whatever
        // changed.
        i.putExtra("a", resultFlag);
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    public void setupListeners() {
        // A CheckBox flips itself before onClick runs; setChecked then forces it to match the
        // value just written. Stored "1" writes "0" and unchecks; any other stored value writes
        // "1" and checks.
        lastPlayedCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getString(getApplicationContext(), "last_played").equals("1")) {
                    lastPlayedCheck.setChecked(false);
                    Prefs.putString(getApplicationContext(), "last_played", "0");
                } else {
                    lastPlayedCheck.setChecked(true);
                    Prefs.putString(getApplicationContext(), "last_played", "1");
                }
            }
        });
        // The row repeats the checkbox toggle, so tapping anywhere on the row changes the same
        // setting.
        lastPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Prefs.getString(getApplicationContext(), "last_played").equals("1")) {
                    lastPlayedCheck.setChecked(false);
                    Prefs.putString(getApplicationContext(), "last_played", "0");
                } else {
                    lastPlayedCheck.setChecked(true);
                    Prefs.putString(getApplicationContext(), "last_played", "1");
                }
            }
        });

        // Follows the inverted mapping: anything but "0" becomes "0" with the box checked, "0"
        // becomes "1" unchecked.
        autoRotateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Prefs.getString(getApplicationContext(), "AUTO_ROTATED").equals("0")) {
                    autoRotateCheck.setChecked(true);
                    Prefs.putString(getApplicationContext(), "AUTO_ROTATED", "0");
                } else {
                    autoRotateCheck.setChecked(false);
                    Prefs.putString(getApplicationContext(), "AUTO_ROTATED", "1");
                }
            }
        });
        // The row repeats the auto-rotate checkbox toggle with the same inverted mapping.
        autoRotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Prefs.getString(getApplicationContext(), "AUTO_ROTATED").equals("0")) {
                    autoRotateCheck.setChecked(true);
                    Prefs.putString(getApplicationContext(), "AUTO_ROTATED", "0");
                } else {
                    autoRotateCheck.setChecked(false);
                    Prefs.putString(getApplicationContext(), "AUTO_ROTATED", "1");
                }

            }
        });

        resumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored SHOW_RESUME preselects an item in R.array.resume: "0" the first,
                // anything else, unset included, the second.
                new MaterialDialog.Builder(SettingActivity.this)
                        .title("Resume")
                        .items(R.array.resume)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .itemsCallbackSingleChoice(Prefs.getString(getApplicationContext(), "SHOW_RESUME").equals("0") ? 0 : 1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Stores the picked index as text, e.g. "0" for the first item of
                                // R.array.resume, which the "0" test above turns back into the
                                // preselected item; returning true accepts the selection.
                                Prefs.putString(getApplicationContext(), "SHOW_RESUME", String.valueOf(position));
                                return true;
                            }
                        })
                        .show();
            }
        });

    }
}
