/*
 * Shows one row per video folder in a RecyclerView, with the folder name, its video count, and an
 * accent colour on the folder that preferences record as last played. A tap opens
 * VideoListActivity with that folder's videos, unless a selection is in progress, in which case
 * the tap toggles the row instead. Selection lives in a SparseBooleanArray keyed by adapter
 * position. setItemSelected and clearSelection keep selectionMode in step with that array and then
 * call MainActivity.updateSelectionUi so the hosting screen can refresh. The three-argument
 * constructor is the one that sets up the formatter, selection array and activity that these paths
 * use.
 */
package com.demo.playvideo.Ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Ui.Activityes.MainActivity;
import com.demo.playvideo.Ui.Activityes.VideoListActivity;
import com.demo.playvideo.utils.TimeFormatter;
import com.demo.playvideo.model.Folder;
import com.demo.playvideo.widgets.CustomTextView;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<Folder> albums = new ArrayList<>();
    /**
     * True while at least one row is selected; setItemSelected and clearSelection set it, and the
     * click listener reads it to choose between toggling a row and opening a folder.
     */
    public boolean selectionMode = false;
    Context context;
    /**
     * Position of the folder opened most recently; it starts at 0, so the first tap resets the
     * state on row 0.
     */
    int lastPosition = 0;
    MainActivity activity;
    private TimeFormatter timeFormatter;
    /**
     * Keys are adapter positions of selected rows and every stored value is true, because
     * unselecting deletes the key rather than storing false.
     */
    private SparseBooleanArray selectedItems;


    public AlbumAdapter(Activity activity) {
        this.context = activity;
    }

    public AlbumAdapter(MainActivity mainActivity, Context context, ArrayList<Folder> files) {
        this.albums = files;
        this.context = context;
        this.activity = mainActivity;
        this.timeFormatter = new TimeFormatter(context);
        selectedItems = new SparseBooleanArray();
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootView;
        RelativeLayout selectionBg;
        CustomTextView folderName, noVideo;

        public AlbumViewHolder(View holder) {
            super(holder);
            this.rootView = (FrameLayout) holder.findViewById(R.id.rootview);
            this.selectionBg = (RelativeLayout) holder.findViewById(R.id.selection_bg);
            this.folderName = (CustomTextView) holder.findViewById(R.id.folder_name);
            this.noVideo = (CustomTextView) holder.findViewById(R.id.no_video);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_items, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        try {
            // A bucket name of "0" is displayed as "Internal Memory"; any other name is shown as
            // it is.
            if (albums.get(position).getBucketName().equalsIgnoreCase("0")) {
                viewHolder.folderName.setText("Internal Memory");
            } else {
                viewHolder.folderName.setText(albums.get(position).getBucketName());
            }
            // The count text is the list size followed by " Video", so 3 videos gives "3 Video".
            viewHolder.noVideo.setText(albums.get(position).getVideos().size() + " Video");
            // The accent colour is used only when preference "last_played" is "1" and
            // "last_bucket" equals this folder's bucket name. Both other cases reset to black and
            // gray, which is needed because a recycled row may still carry the accent from an
            // earlier bind.
            if (Prefs.getString(context, "last_played").equals("1")) {
                if (Prefs.getString(context, "last_bucket").equals(albums.get(position).getBucketName())) {
                    viewHolder.folderName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    viewHolder.noVideo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                } else {
                    viewHolder.folderName.setTextColor(ContextCompat.getColor(context, R.color.black));
                    viewHolder.noVideo.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }
            } else {
                viewHolder.folderName.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.noVideo.setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
        } catch (Exception e) {

        }

        // SparseBooleanArray.get returns false for a missing key, so unselected rows get the white
        // background and a recycled row loses an old highlight.
        Boolean selectedItem = this.selectedItems.get(position);

        if (selectedItem != null) {
            if (selectedItem) {
                viewHolder.selectionBg.setBackgroundResource(R.drawable.bg_video_selected);
            } else {
                viewHolder.selectionBg.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }


        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position used here is the value captured when the row was bound.
                if (AlbumAdapter.this.selectionMode) {
                    toggleSelection(position);
                } else {
                    AlbumAdapter.this.selectionMode = false;
                    Log.e("TAG", "onClick:-- " + position + " >>> " + lastPosition);
                    // This marks the folder tapped before with state 0 and the tapped folder with
                    // state 1, which lastPosition then remembers.
                    albums.get(lastPosition).setState(0);
                    albums.get(position).setState(1);
                    lastPosition = position;
                    // The folder's video list, its position as a string and its bucket id reach
                    // VideoListActivity under the keys "FilesList", "group_pos" and "bucket_id1".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FilesList", albums.get(position).getVideos());
                    bundle.putString("group_pos", String.valueOf(position));
                    bundle.putString("bucket_id1", albums.get(position).getBucketId());
                    Intent intent = new Intent(context, VideoListActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            }
        });


        // A long press toggles through setItemSelected, which turns selectionMode on. Later plain
        // taps then also toggle rows until the selected count falls back to zero.
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                AlbumAdapter.this.toggleSelection(position);
                return true;
            }
        });
    }

    /**
     * Replacing the array drops every selection at once; a caller still holding the array from
     * getSelectedItems keeps the old instance.
     */
    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        this.selectionMode = false;
        activity.updateSelectionUi(context);
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Selected positions are stored and unselected ones removed, so getSelectedCount equals the
     * number of selected rows. For example, selecting row 4 and then unselecting it gives a count
     * of 1 and then 0, turning the mode on and then off. The whole list is rebound and the
     * activity notified after each change.
     */
    public void setItemSelected(int position, boolean selected) {
        if (selected) {
            this.selectedItems.put(position, selected);
        } else {
            this.selectedItems.delete(position);
        }
        notifyDataSetChanged();
        if (!this.selectionMode) {
            this.selectionMode = true;
        }
        if (getSelectedCount() <= 0) {
            this.selectionMode = false;
        }
        activity.updateSelectionUi(context);
    }

    /**
     * Missing keys read as false, so toggling an unselected row selects it.
     */
    public void toggleSelection(int position) {
        setItemSelected(position, !this.selectedItems.get(position));
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * Returns the live array rather than a copy; it reflects later changes until clearSelection
     * replaces it.
     */
    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }
}
