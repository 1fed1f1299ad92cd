/*
 * Binds a folder's videos to a RecyclerView, picking a video layout or an ad layout for each row
 * from VideoItem.getViewType. Video rows show a thumbnail, name, duration, resolution, date and
 * size, each switched on or off by an integer preference. A row turns accent-coloured when a
 * preference keyed by its bucket name holds its title. A tap opens VideoPlayActivity for a result
 * from the owning VideoListActivity, passing the whole list and the tapped position. Long taps,
 * and taps during selection, go through setItemSelected, which keeps selectionMode and the
 * selected-position array in step and calls back updateSelectionUi.
 */
package com.demo.playvideo.Ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.Ui.Activityes.MainActivity;
import com.demo.playvideo.Ui.Activityes.VideoListActivity;
import com.demo.playvideo.Ui.Activityes.VideoPlayActivity;
import com.demo.playvideo.utils.TimeFormatter;
import com.demo.playvideo.model.VideoItem;
import com.demo.playvideo.widgets.CustomTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ADS_VIEW_TYPE and BANNER_VIEW_TYPE are both 2. onCreateViewHolder and onBindViewHolder
     * switch on VIDEO_VIEW_TYPE and ADS_VIEW_TYPE, which must match what VideoItem.getViewType
     * returns.
     */
    public final int ADS_VIEW_TYPE = 2;
    public final int BANNER_VIEW_TYPE = 2;
    public final int VIDEO_VIEW_TYPE = 1;
    /**
     * Receives startActivityForResult and the selection UI callbacks, so it must be set before any
     * row is tapped or selected.
     */
    VideoListActivity listActivity;
    /**
     * The folder's position, forwarded to the player as the "group" string extra.
     */
    int groupPosition = 0;
    /**
     * True while at least one row is selected; the click listener reads it to choose between
     * toggling a row and playing a video.
     */
    public boolean selectionMode = false;
    private final Context context;
    private MainActivity mainActivity;
    private final TimeFormatter timeFormatter;
    private final ArrayList<VideoItem> videos;
    /**
     * Keys are positions of selected rows and every stored value is true, because unselecting
     * deletes the key.
     */
    private SparseBooleanArray selectedItems;

    public VideoAdapter(VideoListActivity listActivity, Context context, ArrayList<VideoItem> videos, int groupPosition) {
        this.context = context;
        this.videos = videos;
        this.groupPosition = groupPosition;
        this.listActivity = listActivity;
        Log.e("TAG", "FilesGridAdapter: " + videos.size());
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }

        this.timeFormatter = new TimeFormatter(context);
        this.selectedItems = new SparseBooleanArray();
        // Stable ids are turned on while getItemId returns the position, so each row's id equals
        // its index.
        setHasStableIds(true);
    }


    /**
     * Holds a video row's views, looked up once when the holder is built; thumbnail and
     * defaultImage share one slot and only one of them is shown at a time.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        CustomTextView duration;
        RoundedImageView thumbnail;
        CustomTextView videoName, size, date, location, resolution;
        private final FrameLayout mainLayout;
        private final RelativeLayout selectionBg;
        ImageView defaultImage;

        public VideoViewHolder(View holder) {
            super(holder);
            this.duration = (CustomTextView) holder.findViewById(R.id._time);
            this.selectionBg = (RelativeLayout) holder.findViewById(R.id.selection_bg);
            this.mainLayout = (FrameLayout) holder.findViewById(R.id.mainlayout);
            this.thumbnail = (RoundedImageView) holder.findViewById(R.id.video_img);
            defaultImage = (ImageView) holder.findViewById(R.id.default_img);
            this.videoName = (CustomTextView) holder.findViewById(R.id.video_name);
            this.size = (CustomTextView) holder.findViewById(R.id.size);
            this.date = (CustomTextView) holder.findViewById(R.id.date);
            this.location = (CustomTextView) holder.findViewById(R.id.location);
            this.resolution = (CustomTextView) holder.findViewById(R.id.resolution);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        Random random = new Random();

        public AdViewHolder(View myView, Context context) {
            super(myView);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Log.d("TAG", "onCreateViewHolder: " + viewType);
        // Only the video and ad view types create a holder.
        switch (viewType) {

            case VIDEO_VIEW_TYPE:
                viewHolder = new VideoViewHolder(inflater.inflate(R.layout.row_video_item, parent, false));
                break;
            case ADS_VIEW_TYPE:
                // Ad rows get a holder with no bound data; the ad branch in onBindViewHolder
                // does nothing.
                viewHolder = new AdViewHolder(inflater.inflate(R.layout.adslayout, parent, false), context);
        }
        return viewHolder;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        Log.d("TAG", "onBindViewHolder: " + position + "  >> " + holder.getItemViewType());

        // The type comes from getItemViewType for this position, so it matches the holder that
        // onCreateViewHolder built.
        switch (holder.getItemViewType()) {
            case VIDEO_VIEW_TYPE:
                final VideoItem item = this.videos.get(position);

                final VideoViewHolder vHolder = (VideoViewHolder) holder;
                // A "thumbnail" preference of 0 loads a frame from the video file through Glide;
                // any other value shows only the default image.
                if (Prefs.getInt(context, "thumbnail") == 0) {

                    vHolder.thumbnail.setVisibility(View.VISIBLE);
                    vHolder.defaultImage.setVisibility(View.GONE);

                    try {
                        vHolder.defaultImage.setVisibility(View.VISIBLE);
                        vHolder.thumbnail.setVisibility(View.GONE);
                        // Glide loads the file path as a Uri, cropped to fill, with a black
                        // placeholder; the default image stays visible until the listener reports
                        // back.
                        Glide.with(context)
                                .load(Uri.fromFile(new File(item.path)))
                                .centerCrop()
                                .placeholder(R.color.black)
                                .listener(new RequestListener<Uri, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        vHolder.defaultImage.setVisibility(View.GONE);
                                        vHolder.thumbnail.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        vHolder.defaultImage.setVisibility(View.GONE);
                                        vHolder.thumbnail.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                })
                                .dontAnimate().into(vHolder.thumbnail);

                    } catch (Exception e) {
                    }

                } else {
                    vHolder.thumbnail.setVisibility(View.GONE);
                    vHolder.defaultImage.setVisibility(View.VISIBLE);
                }

                // The duration is shown only when "length" is 1, converted from milliseconds by
                // formatDuration.
                if (Prefs.getInt(context, "length") == 1) {
                    vHolder.duration.setVisibility(View.VISIBLE);
                    vHolder.duration.setText(formatDuration(this.videos.get(position).duration));
                } else {
                    vHolder.duration.setVisibility(View.GONE);
                }

                // With "file_extention" set to 2 the full title is kept apart from a leading dot.
                // replaceFirst takes a regex in which "." matches any character, and the
                // startsWith check makes that character the dot, so ".clip.mp4" becomes
                // "clip.mp4".
                if (Prefs.getInt(context, "file_extention") == 2) {
                    String title = this.videos.get(position).title;
                    if (title.startsWith(".")) {

                        title = title.replaceFirst(".", "");
                    }
                    vHolder.videoName.setText(title);
                } else {
                    // Otherwise every "." followed by mimeType is replaced by a space. For
                    // example, "clip.mp4" with mimeType "mp4" shows "clip " with a trailing space,
                    // and a mimeType that differs from the extension leaves the title unchanged.
                    vHolder.videoName.setText(this.videos.get(position).title.replace("." + this.videos.get(position).mimeType, " "));
                }

                // The resolution is shown only when "resolution" is 3, as width x height, for
                // example "1920x1080".
                if (Prefs.getInt(context, "resolution") == 3) {
                    vHolder.resolution.setVisibility(View.VISIBLE);
                    vHolder.resolution.setText(this.videos.get(position).width + "x" + this.videos.get(position).height);
                } else vHolder.resolution.setVisibility(View.GONE);

                vHolder.date.setText(videos.get(position).date);
                // The size is shown only when "size" is 5. The size field is a decimal string of
                // bytes, and Long.parseLong throws NumberFormatException if it is not one; nothing
                // here catches that.
                if (Prefs.getInt(context, "size") == 5) {
                    vHolder.size.setVisibility(View.VISIBLE);
                    vHolder.size.setText(formatSize(Long.parseLong(this.videos.get(position).size)));
                } else {
                    vHolder.size.setVisibility(View.GONE);
                }

                vHolder.date.setText(videos.get(position).date);
                if (Prefs.getInt(context, "size") == 5) {
                    vHolder.size.setVisibility(View.VISIBLE);
                    vHolder.size.setText(formatSize(Long.parseLong(this.videos.get(position).size)));
                } else {
                    vHolder.size.setVisibility(View.GONE);
                }

                // The row gets the accent colour when the preference keyed by this item's bucket
                // name holds this item's title.
                if (Prefs.getString(context, this.videos.get(position).bucketName).equals(this.videos.get(position).title)) {
                    vHolder.duration.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    vHolder.videoName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    vHolder.size.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    vHolder.date.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    vHolder.location.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    vHolder.resolution.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

                } else {
                    // Rows that don't match are reset to black and gray, because a recycled holder
                    // may still carry accent colours.
                    vHolder.duration.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    vHolder.videoName.setTextColor(ContextCompat.getColor(context, R.color.black));
                    vHolder.size.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    vHolder.date.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    vHolder.location.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    vHolder.resolution.setTextColor(ContextCompat.getColor(context, R.color.gray));

                }
                vHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.d("TAG", "onClick: " + position + " >> " + videos.get(position).getViewType());

                        // In selection mode a tap toggles the row; otherwise it starts playback at
                        // the position captured when the row was bound.
                        if (VideoAdapter.this.selectionMode) {
                            toggleSelection(position);
                        } else {
                            VideoAdapter.this.selectionMode = false;
                            System.out.println(">>>>>>>>>>---" + videos.toString());
                            // The whole list goes as "Data", with the tapped index as "position",
                            // the folder as "group" and "folder" as "type". Request code 200 sends
                            // the result back to VideoListActivity's onActivityResult.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Data", VideoAdapter.this.videos);

                            Intent intent = new Intent(context, VideoPlayActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("group", String.valueOf(groupPosition));
                            intent.putExtra("type", "folder");
                            intent.putExtras(bundle);
                            listActivity.startActivityForResult(intent, 200);


                        }
                    }
                });

                // get returns false for missing keys, so unselected rows go white and recycled
                // rows lose stale highlights.
                Boolean selectedItem = this.selectedItems.get(position);

                if (selectedItem != null) {
                    if (selectedItem) {
                        vHolder.selectionBg.setBackgroundResource(R.drawable.bg_video_selected);
                    } else {
                        vHolder.selectionBg.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }


                // A long press toggles through setItemSelected, which turns selectionMode on, so
                // later plain taps toggle rows until nothing is selected.
                vHolder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        VideoAdapter.this.toggleSelection(position);

                        return true;
                    }
                });
                break;
            case ADS_VIEW_TYPE:

                break;
        }

    }


    /**
     * Splits milliseconds with integer division. 3,725,000 ms is 3725 s, which gives 1 h, 2 min
     * and 5 s and the text "1:02:05"; 65,000 ms gives "01:05". Hours are not wrapped, so 100 hours
     * shows as "100:00:00".
     */
    public static String formatDuration(int milliSeconds) {
        int seconds = (milliSeconds / 1000) % 60;
        int minutes = ((milliSeconds / 1000) / 60) % 60;
        int hours = (milliSeconds / 1000) / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        // Java division truncates toward zero, so seconds reach -1 only for inputs from -1000 to
        // -1999 ms, and those return an empty string.
        if (seconds == -1) {
            return mFormatter.format("").toString();
        }
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.videos == null ? 0 : this.videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.videos.get(position).getViewType();
    }

    /**
     * Replacing the array drops every selection at once, and the list screen is told to refresh
     * its selection UI.
     */
    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        this.selectionMode = false;
        listActivity.updateSelectionUi(context);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Selected positions are stored and unselected ones removed, so getSelectedCount equals the
     * number of selected rows. For example, selecting row 2 and then unselecting it gives a count
     * of 1 and then 0, with selectionMode on and then off. The whole list is rebound after each
     * change.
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
        listActivity.updateSelectionUi(context);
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

    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }


    /**
     * Each unit is a power of 1024, and the largest unit whose value exceeds 1 is used, with one
     * decimal place: 1,572,864 bytes gives "1.5 MB". The test is strictly greater than 1, so
     * exactly 1024 bytes gives k = 1.0 and falls through to "1024.0 B".
     */
    public String formatSize(long size) {
        double k = size / 1024.0;
        double m = size / 1024.0 / 1024;
        double g = size / 1024.0 / 1024.0 / 1024.0;
        double t = size / 1024.0 / 1024.0 / 1024.0 / 1024;
        DecimalFormat dec = new DecimalFormat("0.0");

        if (t > 1) {
            return dec.format(t).concat(" TB");
        } else if (g > 1) {
            return dec.format(g).concat(" GB");
        } else if (m > 1) {
            return dec.format(m).concat(" MB");
        } else if (k > 1) {
            return dec.format(k).concat(" KB");
        } else {
            return dec.format(size).concat(" B");
        }
    }
}
