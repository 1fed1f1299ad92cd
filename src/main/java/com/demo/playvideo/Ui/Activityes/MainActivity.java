/*
 * Main screen of a video player: it lists the device's video folders in a one-column RecyclerView
 * and offers a toolbar search over every video, a multi-select mode with select-all, delete and
 * properties actions, and shortcuts to the last played video and to a video cutter. A folder scan
 * is started through the GetFileList service once storage and phone-state permissions are granted,
 * or at once below Android M. A message with what 21 and an ArrayList<Folder> on the static
 * messageHandler rebuilds the album adapter, AppState.allFolders and the flat video list that
 * feeds search. Selection state lives in the AlbumAdapter, and updateSelectionUi turns it into the
 * bottom menu, the fab row and the title text. The bottom-menu buttons get their listeners only
 * after a five-second delay. The static comparators and formatSize are plain helpers that need no
 * activity instance.
 */
package com.demo.playvideo.Ui.Activityes;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.demo.playvideo.Extra.AppConfig;
import com.demo.playvideo.Extra.AppState;
import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Services.GetFileList;
import com.demo.playvideo.Ui.adapter.AlbumAdapter;
import com.demo.playvideo.Ui.adapter.SearchAdapter;
import com.demo.playvideo.Ui.videoselected.SelectVideoActivity;
import com.demo.playvideo.VideoApp;
import com.demo.playvideo.model.AlbumInfo;
import com.demo.playvideo.model.Folder;
import com.demo.playvideo.model.VideoItem;
import com.demo.playvideo.widgets.ClearableAutoCompleteTextView;
import com.demo.playvideo.widgets.CustomTextView;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Flow of control: onCreate builds the toolbar, then initData allocates the lists and initViews
 * wires the views, the handler and the permission check, so the toolbar views and lists exist
 * before any scan result can be handled.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so code outside this activity can reach the adapter. initViews sets it, and each
     * folder-list message replaces it.
     */
    public static AlbumAdapter folderAdapter;
    /**
     * Static entry point for the scanned folder list. It is created in initViews on the main
     * thread, so its callback runs on the UI thread.
     */
    public static Handler messageHandler;
    /**
     * Recomputed five seconds after initViews runs. It is true only when the REMOVEADDATE
     * preference holds today's date in dd-MM-yyyy form.
     */
    public static boolean adRemoved = true;

    private LinearLayout noMediaLayout;
    private RecyclerView albumRecyclerView;
    private ProgressBar loadingBar;

    Context appContext;
    AppConfig appConfig;

    /**
     * Replaced by each delivered folder list. Selection indices from folderAdapter are positions
     * in this list, and select-all, delete and properties all rely on that.
     */
    ArrayList<Folder> folders = new ArrayList<>();
    /**
     * Working list handed to SearchAdapter and, on a search pick, rewritten to hold the picked
     * video plus any repeated items before it goes to the player.
     */
    ArrayList<VideoItem> videoList;
    private Toolbar toolbar;
    public ImageView searchIcon;
    ImageView giftIcon;
    public ImageView refreshIcon;
    public CustomTextView titleText;
    public Animation refreshAnimation;
    public ClearableAutoCompleteTextView searchBox;
    boolean isPremium = false;

    LinearLayout bottomMenu, fabButtonLayout, lastPlayLayout, videoCutterLayout;
    ImageButton selectAllButton, deleteButton, shareButton;
    /**
     * Every video of every folder, flattened in folder order each time a folder list arrives.
     */
    ArrayList<VideoItem> allVideos;
    SearchAdapter searchAdapter;


    /**
     * The int parameter shadows the titleText field, so the field is reached through this.
     * appContext must already be set, because the refresh animation is loaded with it here.
     */
    public void setupToolbar(int titleText, boolean showBackButton) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleText = (CustomTextView) toolbar.findViewById(R.id.tv_tital);
        refreshIcon = (ImageView) toolbar.findViewById(R.id.iv_action_refresh);
        giftIcon = (ImageView) toolbar.findViewById(R.id.iv_gift);
        this.titleText.setText(getResources().getString(titleText));
        setSupportActionBar(toolbar);

        searchIcon = (ImageView) toolbar.findViewById(R.id.search_icon);
        searchBox = (ClearableAutoCompleteTextView) toolbar.findViewById(R.id.search_box);
        // Search starts hidden. toggleSearch swaps it with the title, the refresh icon and the
        // search icon.
        searchBox.setVisibility(View.GONE);

        refreshAnimation = AnimationUtils.loadAnimation(appContext, R.anim.refresh_animation);

        // Title display is turned off because the custom title view inside the toolbar shows the
        // text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // With showBackButton false the up arrow stays hidden. toggleSearch(false) turns it on
        // later so the home item can close search.
        if (showBackButton) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } else {

            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);

        }


        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSearch(false);
            }
        });

        searchBox.setOnClearListener(new ClearableAutoCompleteTextView.OnClearListener() {
            @Override
            public void onClear() {
                toggleSearch(true);
            }
        });

        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is an index into the dropdown's current filtered results, so the item
                // is read from the adapter, not from allVideos.
                Log.e("positionofsearch", String.valueOf(allVideos));


                searchAdapter.getFilter();

                VideoItem item = searchAdapter.items.get(position);

                // The player receives the picked video first, then every video that occurs more
                // than once in the adapter's items. When no item repeats, the list holds only the
                // picked video.
                videoList.clear();
                videoList.add(item);
                videoList.addAll(findDuplicates(searchAdapter.getItems()));

                Intent intent = new Intent(MainActivity.this, VideoPlayActivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("data", videoList);
                intent.putExtra("type", "file");
                // The player is started for a result with request code 200, the same code the
                // last-play shortcut uses. AppState.playedFromSearch is set after the launch and
                // the search field is closed afterwards.
                startActivityForResult(intent, 200);
                AppState.playedFromSearch = true;

                toggleSearch(true);

            }
        });

        // The gift icon scales from its current size down to 0.8 and back over one second, with X
        // and Y played together by the AnimatorSet. REVERSE with INFINITE repeat makes it pulse
        // without end.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(giftIcon, "scaleX", 0.8f);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setDuration(1000);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(giftIcon, "scaleY", 0.8f);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setDuration(1000);

        giftIcon = (ImageView) findViewById(R.id.iv_gift);


        AnimatorSet ans = new AnimatorSet();
        ans.play(scaleX).with(scaleY);
        ans.start();


        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A manual refresh replays the spin animation and asks GetFileList for a new video scan.
        // The new list comes back through messageHandler like the first one.
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAnimation = AnimationUtils.loadAnimation(appContext, R.anim.refresh_animation);
                refreshIcon.startAnimation(refreshAnimation);
                startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The home item shows only while search is open, so a tap on it closes search and hides the up
     * arrow again. Every branch still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.action_about:
                startActivity(new Intent(this, ActivityAboutUs.class));
                break;
            case android.R.id.home:
                toggleSearch(true);
                searchBox.clearComposingText();
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns each element that occurs more than once, once only, as the element's equals and
     * hashCode decide. Example: [a, b, a, a] gives {a}, because a is rejected by uniques on its
     * second and third add. A list with no repeats, or an empty list, gives an empty set. The
     * result is a HashSet, so it keeps no order.
     */
    public static Set<VideoItem> findDuplicates(List<VideoItem> collection) {

        Set<VideoItem> duplicates = new HashSet<VideoItem>();
        Set<VideoItem> uniques = new HashSet<VideoItem>();

        for (VideoItem t : collection) {
            if (!uniques.add(t)) {
                duplicates.add(t);
            }
        }

        return duplicates;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // appContext is set before setupToolbar, which uses it to load the refresh animation.
        appContext = MainActivity.this;
        AdHelper.loadAd(getResources().getString(R.string.inter_ad), MainActivity.this);
        AdHelper.showAd(MainActivity.this);

        appConfig = new AppConfig(getApplicationContext());
        // isPremium is read once here. The delayed runnable in initViews only checks it.
        isPremium = appConfig.isPremium();
        // The toolbar is built before initData because the message handler and the search
        // listeners use searchBox, titleText and refreshIcon.
        setupToolbar(R.string.app_name_new, false);

        initData();


    }

    /**
     * Both lists must exist before initViews, because the handler and the search click write into
     * videoList without null checks.
     */
    private void initData() {
        allVideos = new ArrayList<>();
        videoList = new ArrayList<>();
        initViews();
    }

    private void initViews() {

        bottomMenu = (LinearLayout) findViewById(R.id.lin_bottom_menu);
        loadingBar = (ProgressBar) findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) findViewById(R.id.noMediaLayout);
        fabButtonLayout = (LinearLayout) findViewById(R.id.lin_fab_button);
        lastPlayLayout = (LinearLayout) findViewById(R.id.lin_last_play);
        videoCutterLayout = (LinearLayout) findViewById(R.id.lin_video_cutter);
        selectAllButton = (ImageButton) findViewById(R.id.menu_allselect);
        deleteButton = (ImageButton) findViewById(R.id.menu_delete);
        shareButton = (ImageButton) findViewById(R.id.menu_share);
        // GridLayoutManager with a span count of 1 lays out a single column. The cache keeps up to
        // 20 off-screen item views ready for reuse.
        albumRecyclerView = (RecyclerView) findViewById(R.id.album_recyclerview);
        albumRecyclerView.setHasFixedSize(true);
        albumRecyclerView.setItemViewCacheSize(20);
        albumRecyclerView.setDrawingCacheEnabled(true);
        albumRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        albumRecyclerView.setLayoutManager(new GridLayoutManager(appContext, 1));

        // The last played video is stored in preferences as strings: LAST_POSITON is parsed into
        // an Integer for the "position" extra, and LAST_GROUP_POSITON is passed as it is. The
        // player is opened only when at least one of the two is non-empty.
        lastPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.showAd(getApplicationContext());
                if (!Prefs.getString(appContext, "LAST_POSITON").isEmpty() || !Prefs.getString(appContext, "LAST_GROUP_POSITON").isEmpty()) {
                    Intent intent = new Intent(appContext, VideoPlayActivity.class);
                    intent.putExtra("position", Integer.valueOf(Prefs.getString(appContext, "LAST_POSITON")));
                    intent.putExtra("group", Prefs.getString(appContext, "LAST_GROUP_POSITON"));
                    intent.putExtra("type", "lastplay");
                    intent.putExtra("loadad", true);
                    startActivityForResult(intent, 200);
                }
            }
        });
        // Opens the video selection screen of the cutter with "loadad" set. No result is expected
        // back.
        videoCutterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), SelectVideoActivity.class);
                intent.putExtra("loadad", true);
                startActivity(intent);
            }
        });

        folderAdapter = new AlbumAdapter(MainActivity.this);

        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs after this callback.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 21: the scanned folder list has been delivered
                if (msg.what == 21) {

                    try {
                        loadingBar.setVisibility(View.GONE);
                        // The cast assumes msg.obj is an ArrayList<Folder>. If the cast or any
                        // later step throws, the empty catch stops the rest of the update without
                        // notice.
                        folders = (ArrayList<Folder>) msg.obj;

                        // A new adapter is built for every delivery, so any selection in the old
                        // adapter is dropped. The static field is replaced too.
                        folderAdapter = new AlbumAdapter(MainActivity.this, appContext, folders);
                        albumRecyclerView.setAdapter(folderAdapter);

                        // AppState.allFolders and videoList (below) are refilled on each delivery.
                        AppState.allFolders.clear();
                        AppState.allFolders.addAll(folders);
                        // Runs against the new, empty selection, so it hides the bottom menu,
                        // shows the fab row and puts the app name back in the title.
                        updateSelectionUi(getApplicationContext());

                        folderAdapter.refreshData();

                        allVideos = new ArrayList<>();

                        for (int i = 0; i < folders.size(); i++) {
                            allVideos.addAll(folders.get(i).getVideos());
                        }

                        videoList.clear();
                        videoList.addAll(allVideos);

                        // The search adapter is rebuilt over the refreshed videoList, so search
                        // results match the last delivered folders.
                        searchAdapter = new SearchAdapter(getApplicationContext(), videoList);
                        searchBox.setAdapter(searchAdapter);

                    } catch (Exception e) {

                    }
                }
                return false;
            }
        });
        // loadVideosIfPermitted starts the scan itself when it returns true, and the scan is
        // started again here. When it returns false, permissions were requested, and
        // onRequestPermissionsResult starts the scan if they are granted.
        if (loadVideosIfPermitted()) {
            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
        }

        // After five seconds it works out the ad flag from today's date, then attaches the
        // bottom-menu listeners. Select-all, delete and properties do nothing until then. Example:
        // a REMOVEADDATE value equal to today's "dd-MM-yyyy" string sets adRemoved to true; any
        // other value, including an empty one, sets it to false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Prefs.getString(getApplicationContext(), "REMOVEADDATE").equals(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()))) {
                    adRemoved = true;
                } else {
                    adRemoved = false;
                }

                if (isPremium) {
                }

                setClickListeners();
            }
        }, 5000L);


    }

    /**
     * Below Android M, permissions are granted at install time, so the scan starts at once. On M
     * and later it needs both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE. The method returns true
     * when it started the scan and false when it asked for permissions instead.
     */
    public boolean loadVideosIfPermitted() {
        boolean permissionGranted = true;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
        } else if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                && ActivityCompat.checkSelfPermission(getApplicationContext(),
                READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
        } else {
            permissionGranted = false;
            requestAppPermissions();
        }
        return permissionGranted;
    }


    /**
     * Collects every permission not yet granted into reqPermission. Permissions for which the
     * system would show no rationale are also named in denied_permissions, which happens on a
     * first request or after "don't ask again". Both branches then request the same array with
     * request code 1, so the result always arrives in onRequestPermissionsResult.
     */
    private void requestAppPermissions() {
        String permission[];
        List<String> reqPermission = new ArrayList<>();
        List<String> denied_permissions = new ArrayList<>();
        if (!collectUngrantedPermission(reqPermission, WRITE_EXTERNAL_STORAGE)) {
            denied_permissions.add("Read Storage");
        }
        if (!collectUngrantedPermission(reqPermission, READ_PHONE_STATE)) {
            denied_permissions.add("Phone state");
        }

        if (reqPermission.size() > 0) {

            // toArray fills the presized array, so permission ends up holding exactly the
            // ungranted permissions in the order they were checked, storage first.
            permission = new String[reqPermission.size()];
            permission = reqPermission.toArray(permission);
            if (denied_permissions.size() > 0) {

                for (int i = 0; i < 1; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permission, 1);
                    }
                }

            } else {

                Log.e("outsiceforloop0", "forloop");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permission, 1);
                }
            }

        }

    }

    /**
     * Returns true when the permission is already granted or the device is below M, and adds
     * nothing. Otherwise it adds the permission to the list and returns whether the system would
     * show a rationale for it.
     */
    private boolean collectUngrantedPermission(List<String> permissionsToRequest, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Permission denied, can we request it?
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }


    /**
     * Only the first grant result decides whether the scan starts. That entry belongs to storage
     * whenever storage was among the permissions requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        if (permissions.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
            }
        }
        // This check runs whatever the grant results were. Without the write-settings permission,
        // the user is sent to the dialog below after every permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                showWriteSettingsDialog();
            }
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap. OK opens the system
     * write-settings screen for this package, and the Uri is given both in the constructor and
     * through setData.
     */
    private void showWriteSettingsDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Important!");
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Back from the player, a folder's list or Settings: the folder of the video last played
        // takes the accent colour.
        if (folderAdapter != null) {
            folderAdapter.refreshData();
        }
    }

    /**
     * Back first leaves selection mode, and only a second back closes the activity. folderAdapter
     * is assigned in initViews, which runs in onCreate, so it is set by the time back can be
     * pressed.
     */
    @Override
    public void onBackPressed() {
        if (!folderAdapter.isSelectionMode()) {
            this.finish();
        } else {
            if (folders.size() > 0) {
                folderAdapter.clearSelection();
            }
        }
    }

    /**
     * true closes search: the query is cleared, the title and refresh icon come back, and the
     * keyboard is hidden. false opens search, focuses the field and asks for the keyboard. The up
     * arrow is shown only while search is open.
     */
    protected void toggleSearch(boolean reset) {
        if (reset) {
            // Hide search field
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            searchBox.setText("");
            titleText.setVisibility(View.VISIBLE);
            refreshIcon.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        } else {
            // Show search field
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            searchIcon.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            searchBox.requestFocus();
            titleText.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    /**
     * Any selected folder shows the bottom menu and hides the fab row. The title then shows the
     * count, for example "3 selected" for three folders, and goes back to the app name when the
     * count is zero.
     */
    public void updateSelectionUi(Context context) {
        if (folderAdapter.getSelectedCount() > 0) {
            bottomMenu.setVisibility(View.VISIBLE);
            fabButtonLayout.setVisibility(View.GONE);
        } else {
            bottomMenu.setVisibility(View.GONE);
            fabButtonLayout.setVisibility(View.VISIBLE);
        }

        // Showing the selected item count
        if (bottomMenu.getVisibility() == View.VISIBLE) {
            titleText.setText(folderAdapter.getSelectedCount() + " selected");
        } else {
            titleText.setText(getResources().getString(R.string.app_name_new));
        }
    }

    /**
     * Ascending by title, ignoring case.
     */
    public static Comparator<VideoItem> sortByTitle = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem lhs, VideoItem rhs) {
            return lhs.title.compareToIgnoreCase(rhs.title);
        }
    };
    /**
     * Negating the difference puts the larger dateAdded first, so newer videos come before older
     * ones.
     */
    public static Comparator<VideoItem> sortByDateAdded = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem lhs, VideoItem rhs) {
            return -(lhs.dateAdded - rhs.dateAdded);
        }
    };
    /**
     * Ascending by album name, ignoring case.
     */
    public static Comparator<AlbumInfo> sortByAlbumName = new Comparator<AlbumInfo>() {
        @Override
        public int compare(AlbumInfo lhs, AlbumInfo rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };
    public static Comparator<VideoItem> sortByDuration = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem lhs, VideoItem rhs) {
            // Longer videos sort first.
            return rhs.duration - lhs.duration;
        }
    };
    /**
     * Compares title exactly like sortByTitle, so the two orders are the same.
     */
    public static Comparator<VideoItem> sortByFileName = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem lhs, VideoItem rhs) {
            return lhs.title.compareToIgnoreCase(rhs.title);
        }
    };
    /**
     * Descending by the date string, compared as text ignoring case, so the order follows the
     * characters of date rather than a parsed time.
     */
    public static Comparator<VideoItem> sortByModified = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem lhs, VideoItem rhs) {
            return rhs.date.compareToIgnoreCase(lhs.date);
        }
    };
    /**
     * size is held as text and parsed on every comparison, so a value that is not a plain integer
     * throws NumberFormatException during the sort.
     */
    public static Comparator<VideoItem> sortBySize = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem lhs, VideoItem rhs) {
            // Larger size sorts first. Long.compare is used, so the result never depends on a
            // subtraction.
            return Long.compare(Long.parseLong(rhs.size), Long.parseLong(lhs.size));
        }
    };
    /**
     * Larger pixel area sorts first. Example: comparing 1280x720 (921600) with 1920x1080 (2073600)
     * gives 2073600 - 921600 = 1152000, which is positive, so the 1080p video is placed first.
     */
    public static Comparator<VideoItem> sortByResolution = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem lhs, VideoItem rhs) {
            Log.e("sortingresolution", String.valueOf((rhs.width * rhs.height) - (lhs.width * lhs.height)));
            return (rhs.width * rhs.height) - (lhs.width * lhs.height);
        }
    };

    /**
     * Called only from the delayed runnable in initViews. The listeners read the folders list and
     * folderAdapter at click time, so they always see the latest folder list.
     */
    public void setClickListeners() {
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every folder is already selected, the button clears the selection. Otherwise
                // it marks every index, updating the bottom menu and the "N selected" title after
                // each one. Unlike updateSelectionUi, this path does not touch the fab row.
                if (folderAdapter.getSelectedCount() == folders.size()) {
                    folderAdapter.clearSelection();
                } else {
                    for (int i = 0; i < folders.size(); i++) {
                        folderAdapter.setItemSelected(i, true);

                        boolean value = folderAdapter.getSelectedCount() > 0;
                        if (value && bottomMenu.getVisibility() == View.GONE)
                            bottomMenu.setVisibility(View.VISIBLE);
                        if (!value && bottomMenu.getVisibility() == View.VISIBLE)
                            bottomMenu.setVisibility(View.GONE);

                        if (bottomMenu.getVisibility() == View.VISIBLE) {
                            titleText.setText(folderAdapter.getSelectedCount() + " selected");
                        }

                    }

                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

                builder.setTitle(" Delete ");
                builder.setMessage("Are you sure?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        // Only keys whose value is true are copied. Each one is a position in
                        // folders, and every video file of that folder is removed through
                        // deleteFileByPath.
                        SparseBooleanArray selectedKeys = folderAdapter.getSelectedItems();
                        int[] selectedItems = new int[selectedKeys.size()];
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < selectedKeys.size(); i++) {
                            if (selectedKeys.valueAt(i)) {
                                selectedItems[i] = selectedKeys.keyAt(i);
                                builder.append(selectedKeys.keyAt(i)).append(":");
                            }
                        }


                        for (int i = 0; i < selectedItems.length; i++) {

                            for (int a = 0; a < folders.get(selectedItems[i]).getVideos().size(); a++) {
                                try {
                                    File file = new File(folders.get(selectedItems[i]).getVideos().get(a).path);
                                    // Paths that no longer point to a regular file are skipped
                                    // with a toast. Any exception is logged, and the loop goes on
                                    // with the next video.
                                    if (file.exists() && file.isFile()) {
                                        deleteFileByPath(file.getAbsolutePath());
                                    } else {
                                        Toast.makeText(getApplicationContext(), "not exits ", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.e("TAG", "onClick: errror " + e.toString());
                                }
                            }
                        }
                        // After deletion, selection mode ends and a new scan is started. That scan
                        // delivers a new folder list through messageHandler, which replaces the
                        // adapter and the search data.
                        bottomMenu.setVisibility(View.GONE);
                        if (folders.size() > 0) {
                            folderAdapter.clearSelection();
                        }

                        rescanMedia();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                // Create the AlertDialog object
                builder.create().show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This action does not share anything. It shows a Properties dialog with the
                // number of videos and their combined size across the selected folders, then ends
                // selection mode.
                SparseBooleanArray selectedKeys = folderAdapter.getSelectedItems();
                int[] selectedItems = new int[selectedKeys.size()];
                ArrayList<Folder> selectedAlbumList = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < selectedKeys.size(); i++) {
                    if (selectedKeys.valueAt(i)) {
                        selectedItems[i] = selectedKeys.keyAt(i);
                        builder.append(selectedKeys.keyAt(i)).append(":");
                        selectedAlbumList.add(folders.get(i));
                    }
                }
                long totalSize = 0;
                int count = 0;
                for (int i = 0; i < selectedItems.length; i++) {

                    for (int a = 0; a < folders.get(selectedItems[i]).getVideos().size(); a++) {
                        // Each size string is parsed as a long and added to the total. A
                        // non-numeric size throws here before the dialog is built.
                        totalSize = totalSize + Long.parseLong(folders.get(selectedItems[i]).getVideos().get(a).size);
                    }
                    count = count + folders.get(selectedItems[i]).getVideos().size();
                }
                MaterialDialog dialog = new MaterialDialog.Builder(appContext)
                        .title("Properties")
                        .customView(R.layout.multiselectitem_detail_dialog, true)

                        .positiveText("Ok")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .build();

                dialog.getActionButton(DialogAction.POSITIVE);
                // customView(..., true) wraps the layout in a scroll view, and findViewById on the
                // built dialog reaches the two text views inside that layout.
                TextView containsName = (TextView) dialog.findViewById(R.id.contain_name);
                TextView sizeName = (TextView) dialog.findViewById(R.id.totalsize_name);

                containsName.setText(String.valueOf(count) + " videos");
                // formatSize turns the byte total into text, for example 1536 bytes into "1.5 KB".
                sizeName.setText(formatSize(totalSize));

                dialog.show();
                folderAdapter.clearSelection();

                updateSelectionUi(getApplicationContext());
            }
        });
    }

    public void deleteFileByPath(String videoPath) {
        File file = new File(videoPath);
        deleteMediaFile(file);
    }

    /**
     * Removes the MediaStore row whose _data column matches the file's path. It uses the
     * application-wide content resolver rather than this activity's.
     */
    public void deleteMediaFile(File file) {

        ContentResolver selectedCR = VideoApp.getInstance().getApplicationContext().getContentResolver();
        String canon = null;
        try {
            // The canonical path resolves links and "." or ".." segments. If getCanonicalPath
            // throws, the absolute path is used instead.
            canon = file.getCanonicalPath();
        } catch (Exception e) {
            canon = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        int result = selectedCR.delete(uri, "_data=?", new String[]{canon});
        // A second attempt is made only when nothing was deleted and the absolute path differs
        // from the one already tried. MediaStore.Video.Media.DATA names the same _data column, so
        // only the path value changes.
        if (result == 0) {
            // Retry with the absolute path when it differs from the canonical one
            final String absPath = file.getAbsolutePath();
            if (!absPath.equals(canon)) {
                selectedCR.delete(uri, MediaStore.Video.Media.DATA + "=?", new String[]{absPath});
                Log.e("TAG", "deleteFiles:--------- " + absPath);
            }
        }
    }

    /**
     * Asks GetFileList for a fresh video scan.
     */
    private void rescanMedia() {
        startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
    }

    /**
     * Picks the unit from the base-1024 logarithm of the size. Example: for 1536,
     * log10(1536)/log10(1024) is about 1.06, which truncates to 1; 1536/1024 is 1.5, so the result
     * is "1.5 KB". For 1000 the ratio is about 0.997, which truncates to 0, giving "1,000 B".
     * Sizes of zero or less return "0". Sizes below 1024^5 bytes keep digitGroups between 0 and 4,
     * within the units array.
     */
    public static String formatSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
