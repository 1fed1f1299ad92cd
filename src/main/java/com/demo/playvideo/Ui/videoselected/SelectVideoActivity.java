/*
 * Shows the device's videos both as folders and as a flat list of files, and passes a tapped video
 * to the trimming screen or the player. onCreate starts an interstitial ad and builds both
 * adapters over empty lists. Once storage and phone-state permissions are held, it runs
 * MediaScanTask, which reads the mount table, loads the extension and storage-path preferences,
 * fetches the video list, groups it by bucket and caches it. MediaScanTask then starts
 * CachedLoadTask, which adds hidden files found on disk and rebuilds the same lists. inFolderView
 * and selectedFolderIndex link the folder tap, the file tap and the back handling, while the
 * "view", "selected_index" and media-cache preferences carry state across all of them.
 */
package com.demo.playvideo.Ui.videoselected;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.demo.playvideo.Extra.AppConfig;
import com.demo.playvideo.Extra.AppState;
import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Extra.VideoLister;
import com.demo.playvideo.Ui.Activityes.AdHelper;
import com.demo.playvideo.Ui.Activityes.TrimmerActivity;
import com.demo.playvideo.Ui.Activityes.VideoPlayActivity;
import com.demo.playvideo.model.AlbumInfo;
import com.demo.playvideo.model.VideoItem;
import com.demo.playvideo.widgets.CustomTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class SelectVideoActivity extends AppCompatActivity {
    /**
     * Set only by findStoragePaths from the mount table, so it stays null until a mount line
     * matches. loadPreferences adds it to the storage paths only when it is not null.
     */
    private static String externalSdPath = null;
    /**
     * Static so both background tasks and the click listeners reach the current adapter. Each
     * finished scan replaces it with a new instance built over the new list.
     */
    public static VideoAdapter fileAdapter;
    public static FolderAdapter folderAdapter;
    /**
     * Holds the file rows through fileAdapter, while videoList below holds the folder rows through
     * folderAdapter.
     */
    public static ListView fileList;
    public static String logTag = "ListviewActivith";
    public static ListView videoList;
    FrameLayout nativeAdContainer;
    VideoLister mediaScanner;
    ArrayList<VideoItem> mediaFiles;
    AppConfig appConfig;
    Context activityContext;
    ProgressBar loadingBar;
    /**
     * Used only on a first run, when no extension list is stored yet, to seed the stored list that
     * listVideoFiles matches against.
     */
    String[] videoExtensions = {"avi", "3gp", "3g2", "mp4", "mkv", "mov", "m4v", "webm", "vob", "wmv"};
    /**
     * Filled in the constructor and used to decode the cached media JSON back into a list of
     * VideoItem.
     */
    Type mediaListType;
    CustomTextView titleView;
    /**
     * Set to mediaFiles after each scan, so it is the same list object rather than a copy.
     */
    ArrayList<VideoItem> displayedFiles;
    long lastScanTime = 0;
    ArrayList<AlbumInfo> folderList = new ArrayList();
    Gson gson = new Gson();
    /**
     * True after a folder row is tapped. It decides whether a file tap opens the trimmer, and
     * which level onBackPressed leaves.
     */
    boolean inFolderView = false;
    boolean showAds = false;
    ArrayList<String> storagePaths = new ArrayList();
    int counter = 0;
    ArrayList<String> videoExtensionList = new ArrayList();
    /**
     * Row position of the tapped folder, kept as a string and parsed back to an int each time it
     * indexes folderList.
     */
    String selectedFolderIndex = "0";
    boolean loaded = false;
    /**
     * Gson type for decoding the stored extension list and the stored storage-path list.
     */
    Type stringListType = new TypeToken<List<String>>() {
    }.getType();
    private Toolbar toolbar;

    public SelectVideoActivity() {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // build a list of VideoItem rather than of generic maps.
        this.mediaListType = new TypeToken<List<VideoItem>>() {
        }.getType();
    }

    public static Comparator<AlbumInfo> folderNameComparator = new Comparator<AlbumInfo>() {
        public int compare(AlbumInfo file1, AlbumInfo file2) {
            // Case-insensitive, so "beach" and "Beach" compare equal.
            return file1.getName().compareToIgnoreCase(file2.getName());
        }
    };

    public static Comparator<VideoItem> dirPathComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem file1, VideoItem file2) {
            return file1.bucketName.compareToIgnoreCase(file2.bucketName);
        }
    };


    public static Comparator<VideoItem> durationDescComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem file1, VideoItem file2) {
            // Longest first: for durations 3000 and 5000 it returns 5000 - 3000 = 2000, which
            // places the 3000 item after the 5000 one.
            return file2.duration - file1.duration;
        }
    };

    public static Comparator<AlbumInfo> folderCountDescComparator = new Comparator<AlbumInfo>() {
        public int compare(AlbumInfo file1, AlbumInfo file2) {
            // Counts are stored as strings and parsed on every comparison, so a non-numeric count
            // throws NumberFormatException from the sort.
            int size1 = Integer.parseInt(file1.getCount());
            int size2 = Integer.parseInt(file2.getCount());
            return size2 - size1;
        }
    };

    public static Comparator<AlbumInfo> folderLabelComparator = new Comparator<AlbumInfo>() {
        public int compare(AlbumInfo file1, AlbumInfo file2) {
            return file1.getLabel().compareToIgnoreCase(file2.getLabel());
        }
    };



    public static Comparator<VideoItem> sizeDescComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem file1, VideoItem file2) {
            // Sizes are byte counts stored as strings. They are parsed as long and ordered largest
            // first, so "2500" comes before "1000".
            return Long.compare(Long.parseLong(file2.size), Long.parseLong(file1.size));

        }
    };


    public static Comparator<VideoItem> nameComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem file1, VideoItem file2) {
            return file1.title.compareToIgnoreCase(file2.title);
        }
    };


    public static Comparator<VideoItem> extensionDescComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem file1, VideoItem file2) {
            // Reverse alphabetical by mimeType, which listVideoFiles fills with the lowercase file
            // extension for hidden files.
            return file2.mimeType.compareToIgnoreCase(file1.mimeType);
        }
    };

    public static Comparator<VideoItem> dateDescComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem file1, VideoItem file2) {
            // Newest first. It compares rather than subtracts, so the long timestamps never need
            // narrowing to an int.
            return file1.dateTaken > file2.dateTaken ? -1 : (file1.dateTaken < file2.dateTaken ? 1 : 0);
        }
    };

    public static Comparator<VideoItem> resolutionComparator = new Comparator<VideoItem>() {
        public int compare(VideoItem file1, VideoItem file2) {
            Log.e("sortingresolution", String.valueOf((file2.width * file2.height) - (file1.width * file1.height)));
            // Largest pixel count first: 1920x1080 = 2073600 sorts before 1280x720 = 921600.
            return (file2.width * file2.height) - (file1.width * file1.height);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_select_video);
        // The ad starts loading before any view is set up, independent of the permission outcome
        // below.
        loadInterstitialAd();
        this.activityContext = this;
        appConfig = new AppConfig(getApplicationContext());
        // Must run before initViews, which reads showAds.
        showAds = appConfig.shouldShowAds();
        // The toolbar must exist before loadMedia, because setupListeners attaches the navigation
        // click to it.
        setupToolbar(R.string.tital_video_cutter, true);
        initViews();

        // When permissions are missing, checkStoragePermission has already asked for them, and
        // loading waits for onRequestPermissionsResult instead.
        if (checkStoragePermission()) {
            requestWriteSettings();
            loadMedia();
        }

    }

    /**
     * Loads the title text from the given string resource and installs the toolbar as the action
     * bar with its own title hidden. The back icon is set either way, and backvisible only
     * switches the home/up button trio on or off.
     */
    public void setupToolbar(int tital, boolean backvisible) {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleView = (CustomTextView) this.toolbar.findViewById(R.id.tv_tital);
        this.titleView.setText(getResources().getString(tital));

        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (backvisible) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            return;
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    public boolean checkStoragePermission() {
        // Below Android 6.0 permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.v("sdcard", "Permission is granted");
            return true;
        } else if (ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            Log.v("sdcard", "Permission is granted");
            return true;
        } else {
            Log.v("sdcard", "Permission is revoked");
            requestMissingPermissions();
            return false;
        }
    }

    /**
     * Builds the list of permissions that are not yet granted and asks for them with request code
     * 1. missingPermissions only records labels for those the system gives no rationale for, and
     * both branches issue the same request. Nothing is asked when the list is empty.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        Log.e("enterout", "enter");
        Log.e("enterin", "enter");
        List missingPermissions = new ArrayList();
        List<String> requestPermissions = new ArrayList();
        if (!addPermissionIfMissing(requestPermissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            missingPermissions.add("Read Storage");
        }
        if (!addPermissionIfMissing(requestPermissions, "android.permission.READ_PHONE_STATE")) {
            missingPermissions.add("Phone state");
        }
        if (requestPermissions.size() > 0) {
            if (missingPermissions.size() > 0) {
                Log.e("forloop0", "forloop");
                requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), 1);
            } else {
                Log.e("outsiceforloop0", "forloop");
                requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), 1);
            }
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when it is
     * not granted and the system reports that no rationale should be shown, as on a first request
     * or after a permanent denial; otherwise it returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionIfMissing(List<String> requestPermissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The request code is not checked. Media loads only when every returned result is granted, and
     * an empty results array, as from an interrupted request, keeps allGranted false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCodes, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCodes, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        // Only the permissions still missing were requested, so check every returned result
        boolean allGranted = grantResults.length > 0;
        // Any result but PERMISSION_GRANTED counts as denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        // This path reaches loadMedia without requestWriteSettings, which only the onCreate path
        // calls.
        if (allGranted) {
            loadMedia();
        }
    }

    public void requestWriteSettings() {
        // Opens the system screen for this package's write-settings permission. Request code 200
        // is the one onActivityResult answers by locking portrait, so returning from this screen
        // also sets portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())), 200);
        }
    }

    public void loadMedia() {
        // The progress bar must be found before startMediaScan, because MediaScanTask.onPreExecute
        // shows it synchronously inside execute().
        this.loadingBar = (ProgressBar) findViewById(R.id.app_video_loading);
        startMediaScan();
        // Listeners are attached after the scan starts. They read folderList and mediaFiles when
        // tapped, so they see whatever lists the tasks have stored by then.
        setupListeners();
    }

    public void initViews() {
        // Creates the scanner and empty lists so both list views have adapters before any scan
        // result exists.
        this.mediaScanner = new VideoLister(getApplicationContext());
        this.mediaFiles = new ArrayList();
        this.displayedFiles = new ArrayList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        videoList = (ListView) findViewById(R.id.video_list);
        fileList = (ListView) findViewById(R.id.file_list);
        nativeAdContainer = (FrameLayout) findViewById(R.id.native_ads);
        // Both stored "view" values leave both lists visible.
        if (Prefs.getInt(getApplicationContext(), "view") == 1 || Prefs.getInt(getApplicationContext(), "view") == 3) {
            videoList.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.VISIBLE);
        } else {
            videoList.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.VISIBLE);

        }
        // This adapter wraps the empty list made above. Later scans reassign mediaFiles, which is
        // why the tasks build new adapters instead of updating this one.
        fileAdapter = new VideoAdapter(getApplicationContext(), this.mediaFiles, false);
        fileList.setAdapter(fileAdapter);
        folderAdapter = new FolderAdapter(getApplicationContext(), this.folderList);
        videoList.setAdapter(folderAdapter);


        if (showAds) {
        }
        Log.e("TAG", "onCreate:=== " + getIntent().getBooleanExtra("loadad", true));
    }

    public void loadPreferences() {
        // Runs on the background thread inside MediaScanTask, after findStoragePaths, so
        // externalSdPath already reflects the mount table. An empty stored string marks a first
        // run, when the defaults are written as JSON; later runs decode the stored JSON.
        if (Prefs.getExtensions(getApplicationContext()).equals("")) {
            this.videoExtensionList = new ArrayList();
            for (String extension : this.videoExtensions) {
                this.videoExtensionList.add(String.valueOf(extension));
            }
            Prefs.setExtensions(getApplicationContext(), gson.toJson(this.videoExtensionList));
        } else {
            this.videoExtensionList = gson.fromJson(Prefs.getExtensions(getApplicationContext()), this.stringListType);
        }
        if (Prefs.getSavedFolders(getApplicationContext()).equals("")) {
            this.storagePaths = new ArrayList();
            // The primary external storage always comes first in a freshly built path list.
            this.storagePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            // The contains check keeps the SD path from being added twice if it equals an entry
            // already present.
            if (!this.storagePaths.contains(externalSdPath) && externalSdPath != null) {
                this.storagePaths.add(externalSdPath);
            }
            if (externalSdPath != null) {
                // State "0" is what CachedLoadTask checks before scanning a path for hidden files,
                // so both new paths start out included.
                Prefs.setPathState(getApplicationContext(), externalSdPath, "0");
            }
            Prefs.setPathState(getApplicationContext(), Environment.getExternalStorageDirectory().toString(), "0");
            Prefs.setStoragePaths(getApplicationContext(), gson.toJson(this.storagePaths));
        } else {
            this.storagePaths = gson.fromJson(Prefs.getSavedFolders(getApplicationContext()), this.stringListType);
            if (externalSdPath == null) {
                // With no SD card detected, this removes the first null entry, if any, from the
                // stored path list.
                this.storagePaths.remove(externalSdPath);
            }
        }
        // When the stored "extention" value is "0", it is replaced with "1" and "All" is set to
        // "1" in the same step.
        if (Prefs.getString(getApplicationContext(), "extention").equals("0")) {
            Prefs.putString(getApplicationContext(), "extention", "1");
            Prefs.putString(getApplicationContext(), "All", "1");
        }
    }

    public void setupListeners() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed, so it steps back one level just
                // like the hardware back key.
                SelectVideoActivity.this.onBackPressed();
            }
        });
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes folderList. This matches the rows only while folderAdapter is
                // built over that same list, as both tasks ensure.
                SelectVideoActivity.this.selectedFolderIndex = String.valueOf(i);
                SelectVideoActivity.this.inFolderView = true;
                // Stores view mode 3, which onBackPressed resets to 1 when leaving the folder.
                Prefs.putInt(SelectVideoActivity.this.getApplicationContext(), "view", 3);
                SelectVideoActivity.videoList.setVisibility(View.VISIBLE);
                SelectVideoActivity.fileList.setVisibility(View.VISIBLE);

                SelectVideoActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                SelectVideoActivity.this.getSupportActionBar().setHomeButtonEnabled(true);
                String selectedFolderName = SelectVideoActivity.this.folderList.get(Integer.parseInt(SelectVideoActivity.this.selectedFolderIndex)).getLabel();
                // A folder labelled "0", the last segment of a path such as /storage/emulated/0,
                // is shown as "Internal Memory".
                if (selectedFolderName.equalsIgnoreCase("0")) {
                    SelectVideoActivity.this.titleView.setText("Internal Memory");
                } else {
                    SelectVideoActivity.this.titleView.setText(selectedFolderName);
                }
                // Sorts the folder's own list in place with the current sort choice, so the
                // adapter below shows it in that order.
                SelectVideoActivity.this.sortFiles(SelectVideoActivity.this.folderList.get(Integer.parseInt(SelectVideoActivity.this.selectedFolderIndex)).getVideos());
                SelectVideoActivity.fileAdapter.updateList(SelectVideoActivity.this.folderList.get(Integer.parseInt(SelectVideoActivity.this.selectedFolderIndex)).getVideos(), true);

            }
        });
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Clears the sub-list flag, so a later back press is handled as leaving the folder
                // or the screen rather than a sub-list.
                AppState.subListOpen = false;
                if (SelectVideoActivity.this.inFolderView) {
                    Intent intent = new Intent(SelectVideoActivity.this, TrimmerActivity.class);
                    // In folder mode fileAdapter shows the folder's videos, so position i indexes
                    // that folder's list. Only the file path goes to the trimmer, and this
                    // activity finishes.
                    intent.putExtra("EXTRA_VIDEO_PATH", SelectVideoActivity.this.folderList.get(Integer.parseInt(SelectVideoActivity.this.selectedFolderIndex)).getVideos().get(i).path);
                    SelectVideoActivity.this.startActivity(intent);
                    SelectVideoActivity.this.finish();
                } else {
                    Intent intent1 = new Intent(SelectVideoActivity.this, VideoPlayActivity.class);
                    intent1.putExtra("position", i);
                    intent1.putExtra("type", "file");
                    // Outside folder mode, the whole mediaFiles list goes as an extra with the
                    // tapped position. Request code 200 makes onActivityResult lock portrait on
                    // return.
                    intent1.putExtra("data", SelectVideoActivity.this.mediaFiles);

                    SelectVideoActivity.this.startActivityForResult(intent1, 200);
                }

            }
        });
    }

    public void startMediaScan() {
        try {
            // Reset before execute(); the task replaces it again with the scanner's results.
            this.mediaFiles = new ArrayList();

            // The catch only covers starting the task. Exceptions inside doInBackground are not
            // caught here.
            new MediaScanTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recursively collects hidden video files that are not yet in the given list
    public ArrayList<VideoItem> listVideoFiles(File directory, ArrayList<VideoItem> knownFiles) {
        // Collects nothing unless the SHOW_HIDDEN_FOLDER preference is "1", read again for every
        // entry. Every subdirectory is searched whether hidden or not, but only hidden files are
        // considered. A null listFiles result, as for an unreadable directory, yields an empty
        // list.
        ArrayList<VideoItem> found = new ArrayList();
        File[] files = directory.listFiles();
        if (files != null)
            for (File file : files) {
                Log.d(logTag, "getListFiles: " + Prefs.getString(getApplicationContext(), "SHOW_HIDDEN_FOLDER"));
                if (Prefs.getString(getApplicationContext(), "SHOW_HIDDEN_FOLDER").equals("1")) {
                    if (file.isDirectory()) {
                        found.addAll(listVideoFiles(file, knownFiles));
                    } else if (file.isHidden()) {
                        for (int i = 0; i < this.videoExtensionList.size(); i++) {
                            // The match is case-sensitive on the file name against the lowercased
                            // extension, so ".clip.MP4" does not match "mp4".
                            if (file.getName().endsWith("." + this.videoExtensionList.get(i).toLowerCase())) {
                                VideoItem vi = new VideoItem();
                                vi.path = file.getAbsolutePath();
                                String hiddenTitle = file.getName();
                                if (hiddenTitle.startsWith(".")) {
                                    // replaceFirst takes a regex, so "." matches any character and
                                    // removes the first one. Here that is always the leading dot:
                                    // ".movie.mp4" becomes "movie.mp4".
                                    hiddenTitle = hiddenTitle.replaceFirst(".", "");
                                }
                                vi.title = hiddenTitle;
                                vi.bucketName = file.getParent();
                                vi.folderPath = new File(file.getParent()).getParent();
                                vi.mimeType = this.videoExtensionList.get(i).toLowerCase();
                                // The bucket is the parent directory name; the split-based value
                                // below overwrites the getParent() value set just above.
                                String[] splitPath = file.getAbsolutePath().split("/");
                                Log.d(logTag, "getListFiles: hiddenfile" + vi.path + "  ---  " + vi.mimeType + " ---- " + vi.title);
                                if (splitPath[splitPath.length - 2].startsWith(".")) {
                                    // Every dot is removed when the directory name starts with
                                    // one, so ".my.clips" becomes "myclips".
                                    vi.bucketName = splitPath[splitPath.length - 2].replace(".", "");
                                } else {
                                    vi.bucketName = splitPath[splitPath.length - 2];
                                }
                                if (vi.bucketName.equalsIgnoreCase("0")) {
                                    vi.bucketName = "Internal Memory";
                                }
                                String duration = null;
                                String width = null;
                                String height = null;

                                try {
                                    // Any failure opening or reading the file leaves duration,
                                    // width and height null.
                                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                    mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                                    duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                    width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                    mediaMetadataRetriever.release();
                                } catch (Exception e) {
                                }

                                vi.size = String.valueOf(file.length());
                                vi.date = DateFormat.format("MMM dd", new Date(file.lastModified())).toString();
                                vi.dateTaken = file.lastModified();
                                // A file without a readable duration is skipped. A null width or
                                // height makes parseInt throw, which also skips the file.
                                if (duration != null) {
                                    try {
                                        vi.duration = Integer.parseInt(duration);
                                        vi.width = Integer.parseInt(width);
                                        vi.height = Integer.parseInt(height);
                                        // Uses VideoItem.equals to leave out files already in
                                        // knownFiles.
                                        if (!knownFiles.contains(vi)) {
                                            found.add(vi);
                                        }
                                    } catch (Exception e2) {
                                    }
                                }
                                // Stops at the first matching extension so each file is considered
                                // at most once.
                                break;
                            }
                        }
                    }
                }

            }
        return found;
    }


    protected void updateToolbarTitle(boolean dControllerVisible) {
        // True restores the screen title. False only enables the up button and leaves the title as
        // it is.
        if (dControllerVisible) {
            this.titleView.setText(R.string.tital_video_cutter);
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    // Reads the mount table and remembers the last matching removable storage path
    public static HashSet<String> findStoragePaths() {
        // Runs the mount command and waits for it to exit before reading its output in 1024-byte
        // chunks into one string. If the command fails, the string stays empty and no paths are
        // found.
        String s = "";
        HashSet<String> paths = new HashSet();
        try {
            Process process = new ProcessBuilder("mount").redirectErrorStream(true).start();
            process.waitFor();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                s = s + new String(buffer, 0, read);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String str : s.split("\n")) {
            // A line is used only when it does not mention "asec" and matches vold, one of the
            // listed filesystems and rw, in that order.
            if (!(str.toLowerCase(Locale.US).contains("asec") || !str.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*"))) {
                for (String element : str.split(" ")) {
                    if (element.startsWith("/") && !element.toLowerCase(Locale.US).contains("vold")) {
                        Log.e("sdcarddata", element);
                        String[] split = element.split("/");
                        // Later matches overwrite earlier ones. For example,
                        // "/mnt/media_rw/1234-ABCD" becomes "/storage/1234-ABCD".
                        externalSdPath = "/storage/" + split[split.length - 1];
                    }
                    // Every token on a matching line is added to the set, not just the ones that
                    // start with "/".
                    paths.add(element);
                }
            }
        }
        return paths;
    }

    public void onBackPressed() {
        // Back steps out one level at a time: first an open sub-list, then folder view, and only
        // after that the activity itself.
        if (AppState.subListOpen) {
            AppState.subListOpen = false;
            updateToolbarTitle(true);
            if (!Prefs.getMediaCache(getApplicationContext()).equals("")) {
                // Restores the full list from the cache written by the scan tasks, since the
                // sub-list may have replaced the shown data.
                this.mediaFiles = this.gson.fromJson(Prefs.getMediaCache(getApplicationContext()), this.mediaListType);
            }
            Log.d(logTag, "onBackPressed: allfiledata  " + this.mediaFiles);
            if (fileList.getVisibility() == View.VISIBLE && this.inFolderView) {
                try {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    // Re-shows the selected folder's videos. An index that no longer fits the
                    // rebuilt folderList throws, and the catch below ignores it.
                    fileAdapter.updateList(this.folderList.get(Integer.parseInt(selectedFolderIndex)).getVideos(), true);

                    this.titleView.setText(this.folderList.get(Integer.parseInt(selectedFolderIndex)).getLabel());
                } catch (Exception e) {
                }
            } else {
                fileAdapter = new VideoAdapter(getApplicationContext(), this.mediaFiles, false);
                fileList.setAdapter(fileAdapter);
            }
        } else if (fileList.getVisibility() == View.VISIBLE && this.inFolderView) {
            videoList.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.VISIBLE);
            // Leaving folder view clears the adapter's selection and stores view mode 1.
            fileAdapter.clearSelection();
            this.titleView.setText(R.string.tital_video_cutter);
            this.inFolderView = false;
            Prefs.putInt(getApplicationContext(), "view", 1);
        } else {
            super.onBackPressed();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Request code 100 triggers a fresh scan only when the returned extras hold true under
            // "a".
            if (data.getExtras().getBoolean("a")) {
                Log.d(logTag, "onActivityResult: " + data.getExtras().getBoolean("a"));
                startMediaScan();
            }
        } else if (requestCode == 200) {
            // Request code 200 is used for both the player and the write-settings screen, so
            // returning from either locks the screen to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void sortFiles(ArrayList<VideoItem> fileList) {
        // The stored "selected_index" from 0 to 6 picks the comparator, and the list is sorted in
        // place. Any other value leaves the order unchanged.
        if (Prefs.getInt(getApplicationContext(), "selected_index") == 0) {
            Collections.sort(fileList, nameComparator);
        } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 1) {
            Collections.sort(fileList, durationDescComparator);
        } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 2) {
            Collections.sort(fileList, sizeDescComparator);
        } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 3) {
            Collections.sort(fileList, dateDescComparator);

        } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 4) {
            Collections.sort(fileList, resolutionComparator);

        } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 5) {
            Collections.sort(fileList, extensionDescComparator);

        } else if (Prefs.getInt(getApplicationContext(), "selected_index") == 6) {
            Collections.sort(fileList, dirPathComparator);

        }
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Second pass, started by MediaScanTask once its results are on screen. It adds hidden files
     * to the cached list, regroups the folders, and replaces both adapters again.
     */
    public class CachedLoadTask extends AsyncTask<Void, Object, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... voids) {
            return loadCachedFiles(voids);
        }

        protected void onPostExecute(Void result) {
            updateUi(result);
        }

        /**
         * Starts from the cache MediaScanTask wrote just before starting this task. When that
         * cache is empty, mediaFiles stays empty and an empty list is written back below.
         */
        protected Void loadCachedFiles(Void... voids) {
            SelectVideoActivity.this.mediaFiles = new ArrayList();
            if (!Prefs.getMediaCache(SelectVideoActivity.this.getApplicationContext()).equals("")) {
                ArrayList<VideoItem> hiddenFiles = new ArrayList();
                SelectVideoActivity.this.mediaFiles = SelectVideoActivity.this.gson.fromJson(Prefs.getMediaCache(SelectVideoActivity.this.getApplicationContext()), SelectVideoActivity.this.mediaListType);
                for (int i = 0; i < SelectVideoActivity.this.storagePaths.size(); i++) {
                    // Only storage paths whose stored state is "0" are searched for hidden files.
                    if (Prefs.getFolderState(SelectVideoActivity.this.getApplicationContext(), SelectVideoActivity.this.storagePaths.get(i)).equalsIgnoreCase("0")) {
                        try {
                            // mediaFiles is passed in so that hidden files already present, as
                            // judged by VideoItem's equals, are not collected again. hiddenFiles
                            // keeps growing across all storage paths; mediaFiles takes each path's
                            // own.
                            ArrayList<VideoItem> found = SelectVideoActivity.this.listVideoFiles(new File(SelectVideoActivity.this.storagePaths.get(i)), SelectVideoActivity.this.mediaFiles);
                            // The same found list is appended to both hiddenFiles and mediaFiles,
                            // so hiddenFiles ends up holding only the hidden files.
                            hiddenFiles.addAll(found);
                            SelectVideoActivity.this.mediaFiles.addAll(found);
                        } catch (Exception e) {
                        }
                    }
                }
                // For example, 10 cached items plus 2 hidden ones give sizes 12 and 2. The cache
                // briefly holds the 2 hidden items, then the save below overwrites it with all 12.
                if (SelectVideoActivity.this.mediaFiles.size() != hiddenFiles.size()) {
                    Prefs.setMediaCache(SelectVideoActivity.this.getApplicationContext(), "");
                    Prefs.setMediaCache(SelectVideoActivity.this.getApplicationContext(), SelectVideoActivity.this.gson.toJson(hiddenFiles));
                }
            }
            Prefs.setMediaCache(SelectVideoActivity.this.getApplicationContext(), SelectVideoActivity.this.gson.toJson(SelectVideoActivity.this.mediaFiles));
            // Sorting before grouping keeps each folder's videos in the chosen order, because they
            // are appended in list order.
            SelectVideoActivity.this.sortFiles(SelectVideoActivity.this.mediaFiles);
            Log.d(SelectVideoActivity.logTag, "getData: mediadata" + SelectVideoActivity.this.mediaFiles.size());
            SelectVideoActivity.this.folderList = new ArrayList();
            for (int i = 0; i < SelectVideoActivity.this.mediaFiles.size(); i++) {
                ArrayList<VideoItem> videoItems = new ArrayList();
                AlbumInfo ai = new AlbumInfo();
                ai.setName(SelectVideoActivity.this.mediaFiles.get(i).bucketName);
                // Grouping relies on AlbumInfo.equals, since contains and indexOf decide whether
                // an item joins an existing folder. Each folder's parent path comes from the first
                // item seen in that bucket.
                if (!SelectVideoActivity.this.folderList.contains(ai)) {
                    ai.setParentPath(SelectVideoActivity.this.mediaFiles.get(i).folderPath);
                    videoItems.add(SelectVideoActivity.this.mediaFiles.get(i));
                    ai.setVideos(videoItems);
                    SelectVideoActivity.this.folderList.add(ai);
                } else if (SelectVideoActivity.this.folderList.indexOf(ai) != -1) {
                    SelectVideoActivity.this.folderList.get(SelectVideoActivity.this.folderList.indexOf(ai)).getVideos().add(SelectVideoActivity.this.mediaFiles.get(i));
                }
            }
            for (int i = 0; i < SelectVideoActivity.this.folderList.size(); i++) {
                long size = 0;
                for (int j = 0; j < SelectVideoActivity.this.folderList.get(i).getVideos().size(); j++) {
                    // Sums the size strings as longs, so sizes "1000" and "2500" give "3500". A
                    // non-numeric size throws NumberFormatException.
                    size += Long.parseLong(SelectVideoActivity.this.folderList.get(i).getVideos().get(j).size);
                }
                SelectVideoActivity.this.folderList.get(i).setSize(String.valueOf(size));
            }
            // Folders are sorted by label only for sort choice 0; other choices keep the order in
            // which buckets first appear.
            if (Prefs.getInt(SelectVideoActivity.this.getApplicationContext(), "selected_index") == 0) {
                Collections.sort(SelectVideoActivity.this.folderList, SelectVideoActivity.folderLabelComparator);
            }
            return null;
        }

        protected void updateUi(Void result) {
            super.onPostExecute(result);
            SelectVideoActivity.this.loadingBar.setVisibility(View.GONE);
            if (Prefs.getInt(SelectVideoActivity.this.getApplicationContext(), "view") == 1 || Prefs.getInt(SelectVideoActivity.this.getApplicationContext(), "view") == 3) {
                videoList.setVisibility(View.VISIBLE);
                fileList.setVisibility(View.VISIBLE);
            } else {
                videoList.setVisibility(View.VISIBLE);
                fileList.setVisibility(View.VISIBLE);

            }
            SelectVideoActivity.this.sortFiles(SelectVideoActivity.this.mediaFiles);
            // clear() empties the list that displayedFiles pointed to before it is repointed at
            // mediaFiles.
            SelectVideoActivity.this.displayedFiles.clear();
            SelectVideoActivity.this.displayedFiles = SelectVideoActivity.this.mediaFiles;
            // New adapters are needed because mediaFiles and folderList are new list objects that
            // the old adapters do not hold.
            SelectVideoActivity.fileAdapter = new VideoAdapter(SelectVideoActivity.this.getApplicationContext(), SelectVideoActivity.this.mediaFiles, false);
            SelectVideoActivity.fileList.setAdapter(SelectVideoActivity.fileAdapter);
            SelectVideoActivity.folderAdapter = new FolderAdapter(SelectVideoActivity.this.getApplicationContext(), SelectVideoActivity.this.folderList);
            SelectVideoActivity.videoList.setAdapter(SelectVideoActivity.folderAdapter);
        }
    }

    public class MediaScanTask extends AsyncTask<Void, Object, Void> {
        /**
         * Runs on the main thread before the background work. This is why loadMedia must find
         * loadingBar before starting the task.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            SelectVideoActivity.this.mediaScanner = new VideoLister(SelectVideoActivity.this.getApplicationContext());
            SelectVideoActivity.this.loadingBar.setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(Void... voids) {
            return scanInBackground(voids);
        }

        protected Void scanInBackground(Void... voids) {
            // Must run before loadPreferences, which reads the externalSdPath this sets.
            SelectVideoActivity.findStoragePaths();
            SelectVideoActivity.this.loadPreferences();
            // The scanner's list replaces mediaFiles, and the sort, grouping and folder sizes
            // below are computed from it.
            SelectVideoActivity.this.mediaFiles = SelectVideoActivity.this.mediaScanner.getAllVideos();
            Log.d(SelectVideoActivity.logTag, "getData: mediadata" + SelectVideoActivity.this.mediaFiles.size());
            SelectVideoActivity.this.sortFiles(SelectVideoActivity.this.mediaFiles);
            SelectVideoActivity.this.folderList = new ArrayList();
            for (int i = 0; i < SelectVideoActivity.this.mediaFiles.size(); i++) {
                ArrayList<VideoItem> videoItems = new ArrayList();
                AlbumInfo ai = new AlbumInfo();
                ai.setName(SelectVideoActivity.this.mediaFiles.get(i).bucketName);
                if (!SelectVideoActivity.this.folderList.contains(ai)) {
                    ai.setParentPath(SelectVideoActivity.this.mediaFiles.get(i).folderPath);
                    videoItems.add(SelectVideoActivity.this.mediaFiles.get(i));
                    ai.setVideos(videoItems);
                    SelectVideoActivity.this.folderList.add(ai);
                } else if (SelectVideoActivity.this.folderList.indexOf(ai) != -1) {
                    SelectVideoActivity.this.folderList.get(SelectVideoActivity.this.folderList.indexOf(ai)).getVideos().add(SelectVideoActivity.this.mediaFiles.get(i));
                }
            }
            for (int i = 0; i < SelectVideoActivity.this.folderList.size(); i++) {
                long size = 0;
                for (int j = 0; j < SelectVideoActivity.this.folderList.get(i).getVideos().size(); j++) {
                    size += Long.parseLong(SelectVideoActivity.this.folderList.get(i).getVideos().get(j).size);
                }
                SelectVideoActivity.this.folderList.get(i).setSize(String.valueOf(size));
            }
            // This cache is the input CachedLoadTask reads next, so it has to be written before
            // onScanFinished starts that task.
            Prefs.setMediaCache(SelectVideoActivity.this.getApplicationContext(), SelectVideoActivity.this.gson.toJson(SelectVideoActivity.this.mediaFiles));
            if (Prefs.getInt(SelectVideoActivity.this.getApplicationContext(), "selected_index") == 0) {
                Collections.sort(SelectVideoActivity.this.folderList, SelectVideoActivity.folderLabelComparator);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            onScanFinished(result);
        }

        protected void onScanFinished(Void result) {
            super.onPostExecute(result);
            SelectVideoActivity.this.loadingBar.setVisibility(View.GONE);
            if (Prefs.getInt(SelectVideoActivity.this.getApplicationContext(), "view") == 1 || Prefs.getInt(SelectVideoActivity.this.getApplicationContext(), "view") == 3) {
                videoList.setVisibility(View.VISIBLE);
                fileList.setVisibility(View.VISIBLE);
            } else {
                videoList.setVisibility(View.VISIBLE);
                fileList.setVisibility(View.VISIBLE);

            }
            // No sort here, since scanInBackground already sorted mediaFiles before grouping.
            SelectVideoActivity.this.displayedFiles.clear();
            SelectVideoActivity.this.displayedFiles = SelectVideoActivity.this.mediaFiles;
            SelectVideoActivity.fileAdapter = new VideoAdapter(SelectVideoActivity.this.getApplicationContext(), SelectVideoActivity.this.mediaFiles, false);
            SelectVideoActivity.fileList.setAdapter(SelectVideoActivity.fileAdapter);
            SelectVideoActivity.folderAdapter = new FolderAdapter(SelectVideoActivity.this.getApplicationContext(), SelectVideoActivity.this.folderList);
            SelectVideoActivity.videoList.setAdapter(SelectVideoActivity.folderAdapter);
            // Starting the second pass here guarantees it reads the cache written above, after the
            // first results are shown.
            new CachedLoadTask().execute();
        }
    }

    /**
     * Shows the shared AdHelper interstitial right away if it is already loaded. Otherwise,
     * including when it is null, it loads a new interstitial with the unit id from resources and
     * shows it as soon as it loads. The failure and close callbacks do nothing beyond calling
     * super.
     */
    private void loadInterstitialAd() {
        // Prepare the Interstitial Ad Behavior
        if (AdHelper.interstitialAd != null) {
            if (AdHelper.interstitialAd.isLoaded())
                AdHelper.interstitialAd.show();
            else {
                final InterstitialAd interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitial.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }
                });
            }
        } else {
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
    }
}
