/*
 * Binds a list of AlbumInfo folders to list rows, inflating one row per folder and reusing
 * recycled rows through a holder stored as the view tag. Each row shows the folder title and a
 * video count taken from the folder's video list. It also shows the folder size, formatted by
 * formatSize, only when the stored "size" preference equals 5. The adapter keeps the reference it
 * was given rather than a copy, so a caller that changes that list must call notifyDataSetChanged
 * itself.
 */
package com.demo.playvideo.Ui.videoselected;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.model.AlbumInfo;
import com.demo.playvideo.widgets.CustomTextView;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {

    Context context;
    ArrayList<AlbumInfo> folders = new ArrayList<>();
    LayoutInflater inflater;


    private SparseBooleanArray selectedItems;

    public FolderAdapter(Context context, ArrayList<AlbumInfo> folders) {
        this.context = context;
        this.folders = folders;
        selectedItems = new SparseBooleanArray();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        FolderViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in, and its holder caches the
        // child views so later binds skip findViewById.
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.row_album_items, null);
            viewHolder = new FolderViewHolder();
            viewHolder.folderName = convertview.findViewById(R.id.folder_name);
            viewHolder.videoCount = convertview.findViewById(R.id.no_video);
            viewHolder.path = convertview.findViewById(R.id.path);
            viewHolder.bucketSize = convertview.findViewById(R.id.bucket_size);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (FolderViewHolder) convertview.getTag();
        }
        Log.d("adapteroffolder", "getView: " + folders.get(position).getTitle());
        // An exception anywhere below stops binding for this row, and the views keep whatever a
        // recycled row last showed.
        try {
            // A title of exactly "0" is shown as "Internal Memory" instead.
            if (folders.get(position).getTitle().equalsIgnoreCase("0")) {
                viewHolder.folderName.setText("Internal Memory");
            } else {
                viewHolder.folderName.setText(folders.get(position).getTitle());
            }
            // The count comes from the size of the videos list, not from AlbumInfo.videoCount; a
            // folder holding 3 items shows "3 Video".
            viewHolder.videoCount.setText(folders.get(position).getVideos().size() + " Video");

            if (Prefs.getInt(context, "size") == 5) {
                try {
                    viewHolder.bucketSize.setVisibility(View.VISIBLE);
                    // The size is parsed as a decimal byte string, and any parse failure, a null
                    // string included, shows "0.00B" instead.
                    viewHolder.bucketSize.setText(formatSize(Long.parseLong(folders.get(position).getSize())));
                } catch (Exception e) {
                    viewHolder.bucketSize.setText("0.00B");
                }
            } else {
                // The size is hidden when the preference is off, so a recycled row never keeps a
                // stale size.
                viewHolder.bucketSize.setVisibility(View.GONE);

            }
        } catch (Exception e) {
        }


        return convertview;
    }

    public class FolderViewHolder {
        CustomTextView folderName;
        CustomTextView videoCount;
        CustomTextView path;

        CustomTextView bucketSize;
    }


    /**
     * Picks the largest unit whose value is strictly above 1 and prints one decimal place in the
     * default locale. For example, 1,572,864 bytes gives mb = 1.5 and so "1.5 MB". Exactly 1024
     * bytes gives kb = 1.0, which is not above 1, so it shows "1024.0 B".
     */
    public String formatSize(long size) {
        double kb = size / 1024.0,
                mb = size / 1024.0 / 1024.0,
                gb = size / 1024.0 / 1024.0 / 1024.0,
                tb = size / 1024.0 / 1024.0 / 1024.0 / 1024.0;
        String result;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (tb > 1) {
            result = decimalFormat.format(tb) + " TB";
        } else if (gb > 1) {
            result = decimalFormat.format(gb) + " GB";
        } else if (mb > 1) {
            result = decimalFormat.format(mb) + " MB";
        } else if (kb > 1) {
            result = decimalFormat.format(kb) + " KB";
        } else {
            result = decimalFormat.format((double) size) + " B";
        }
        return result;
    }

}
