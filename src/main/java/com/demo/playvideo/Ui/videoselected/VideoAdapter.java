/*
 * Shows a list of VideoItem rows and supports title search through Filterable. getView binds each
 * row from the current list, and integer preferences decide which parts appear: a Glide thumbnail,
 * the duration, the title with or without its extension, the resolution, the folder location and
 * the size. VideoFilter takes a snapshot of the full list into allVideos on its first run and
 * filters that snapshot by case-insensitive substring match. publishResults then swaps the videos
 * reference to the result. updateList refills the current list object in place and resets
 * allVideos to null.
 */
package com.demo.playvideo.Ui.videoselected;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.demo.playvideo.Extra.Prefs;
import com.demo.playvideo.model.VideoItem;
import com.demo.playvideo.widgets.CustomTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.WeakHashMap;

public class VideoAdapter extends BaseAdapter implements Filterable {

    /**
     * This is the list the rows are drawn from; the constructor and publishResults replace this
     * reference, while updateList changes its contents.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    Context context;
    /**
     * Unfiltered snapshot used by VideoFilter; it is null until the first filtering and again
     * after each updateList.
     */
    ArrayList<VideoItem> allVideos;
    VideoFilter filter;
    WeakHashMap<String, Bitmap> thumbnailCache = new WeakHashMap<>();
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    LayoutInflater inflater;
    VideoViewHolder viewHolder = null;
    private SparseBooleanArray selectedItems;


    boolean detailed = false;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos, boolean detailed) {
        this.context = context;
        this.videos = videos;
        this.detailed = detailed;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedItems = new SparseBooleanArray();
    }


    /**
     * Copies the given items into the list object the adapter currently holds rather than keeping
     * the argument, then asks the view to redraw.
     */
    public void updateList(ArrayList<VideoItem> videos, boolean detailed) {
        // The next search takes its snapshot from the new list.
        allVideos = null;
        try {
            this.videos.clear();
            this.videos.addAll(videos);
            this.detailed = detailed;
        } catch (Exception e) {

            e.printStackTrace();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        int i = 0;
        try {
            i = videos.size();
        } catch (Exception e) {
        }
        return i;
    }


    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.row_video_item, null);
            viewHolder = new VideoViewHolder();
            viewHolder.videoImage = convertview.findViewById(R.id.video_img);
            viewHolder.defaultImage = convertview.findViewById(R.id.default_img);
            viewHolder.time = convertview.findViewById(R.id._time);
            viewHolder.videoName = convertview.findViewById(R.id.video_name);
            viewHolder.size = convertview.findViewById(R.id.size);
            viewHolder.date = convertview.findViewById(R.id.date);
            viewHolder.location = convertview.findViewById(R.id.location);
            viewHolder.resolution = convertview.findViewById(R.id.resolution);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (VideoViewHolder) convertview.getTag();
        }

        // The location text is the directory holding the file, so a path /a/b/c.mp4 gives /a/b.
        File file = new File(videos.get(position).path);
        viewHolder.location.setText(file.getParent());

        // A "thumbnail" preference of 0 shows the image view; any other value shows the default
        // image instead.
        if (Prefs.getInt(context, "thumbnail") == 0) {
            viewHolder.videoImage.setVisibility(View.VISIBLE);
            viewHolder.defaultImage.setVisibility(View.GONE);
            Log.d(SelectVideoActivity.logTag, "getView: " + videos.get(position).path);

            // Glide runs only when the item has a thumbnail string, yet the image itself is loaded
            // from the video file path, not from that string.
            if (viewHolder.videoImage != null && videos.get(position).thumbnail != null) {

                // The launcher icon is the placeholder while loading. Both listener methods return
                // false, so Glide still does its own error handling and still sets the drawable on
                // the target after onResourceReady switches the visibilities. dontAnimate shows
                // the image without a cross-fade.
                Glide.with(context)
                        .load(Uri.fromFile(new File(videos.get(position).path)))
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher)
                        .listener(new RequestListener<Uri, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Uri uri, Target<GlideDrawable> target,
                                        boolean isFromMemoryCache, boolean isFirstResource) {
                                    viewHolder.defaultImage.setVisibility(View.GONE);
                                    viewHolder.videoImage.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            }
                        ).dontAnimate()
                        .into(viewHolder.videoImage);
            }
        } else {
            viewHolder.videoImage.setVisibility(View.GONE);
            viewHolder.defaultImage.setVisibility(View.VISIBLE);
            viewHolder.videoImage.setImageResource(R.drawable.back);
        }

        // The duration is shown only when "length" equals 1.
        if (Prefs.getInt(context, "length") == 1) {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(formatDuration(videos.get(position).duration));
        } else {
            viewHolder.time.setVisibility(View.GONE);
        }


        // When "file_extention" equals 2, the full title is shown, less one leading dot.
        if (Prefs.getInt(context, "file_extention") == 2) {

            Log.d(SelectVideoActivity.logTag, "getView: " + videos.get(position).title);

            String titleNew = videos.get(position).title;
            if (titleNew.startsWith(".")) {

                // replaceFirst takes a regex, where "." matches any character; since the title
                // starts with a dot, the character removed is that dot, so ".clip.mp4" becomes
                // "clip.mp4".
                titleNew = titleNew.replaceFirst(".", "");
            }

            viewHolder.videoName.setText(titleNew);

        } else {
            // Otherwise the extension is removed by replacing "." plus mimeType with a space: with
            // mimeType "mp4", "clip.mp4" becomes "clip ". A title that lacks that text is shown
            // unchanged.
            viewHolder.videoName.setText(videos.get(position).title.replace("." + videos.get(position).mimeType, " "));

        }
        if (Prefs.getInt(context, "resolution") == 3) {
            viewHolder.resolution.setVisibility(View.VISIBLE);
            // A width of 1920 and a height of 1080 give "1920x1080".
            viewHolder.resolution.setText(videos.get(position).width + "x" + videos.get(position).height);
        } else {
            viewHolder.resolution.setVisibility(View.GONE);

        }


        // The location text was set above for every row; only its visibility depends on "location"
        // being 4.
        if (Prefs.getInt(context, "location") == 4) {
            viewHolder.location.setVisibility(View.VISIBLE);

        } else {
            viewHolder.location.setVisibility(View.GONE);

        }
        viewHolder.date.setText(videos.get(position).date);
        if (Prefs.getInt(context, "size") == 5) {
            viewHolder.size.setVisibility(View.VISIBLE);
            // The size is parsed as a byte count, and a non-numeric value throws
            // NumberFormatException out of getView.
            viewHolder.size.setText(formatSize(Long.parseLong(videos.get(position).size)));
        } else {
            viewHolder.size.setVisibility(View.GONE);
        }

        return convertview;
    }

    /**
     * Converts milliseconds to H:MM:SS when the duration is at least an hour, otherwise to MM:SS,
     * and integer division drops leftover milliseconds. For example, 3,725,000 ms gives 3725 s,
     * which is 5 s, 62 min shown as 2, and 1 hour, so "1:02:05". 65,000 ms gives "01:05".
     */
    public static String formatDuration(int duration) {
        int seconds = duration / 1000;
        int secondsDisplay = seconds % 60;
        int minutes = seconds / 60;
        int minutesDisplay = minutes % 60;
        int hours = minutes / 60;
        boolean display_hours = (hours > 0);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        return display_hours ? formatter.format("%d:%02d:%02d", hours, minutesDisplay, secondsDisplay).toString()
                : formatter.format("%02d:%02d", minutesDisplay, secondsDisplay).toString();
    }


    public static class VideoViewHolder {
        RoundedImageView videoImage;
        CustomTextView time;
        CustomTextView videoName;
        CustomTextView size;
        CustomTextView date;
        ImageView defaultImage;
        CustomTextView location;
        CustomTextView resolution;

    }


    /**
     * Same rule as FolderAdapter.formatSize; for example, 5,368,709,120 bytes gives gb = 5.0 and
     * so "5.0 GB".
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


    /**
     * Replaces the selection map with an empty one and redraws the list.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    /**
     * The filter is created once and the same instance is returned on later calls, so its state
     * carries across searches.
     */
    @Override
    public Filter getFilter() {
        if (null == filter) {
            filter = new VideoFilter();
            notifyDataSetChanged();
        }
        return filter;
    }

    /*******************
     * Filters videos by title
     *******************/

    private class VideoFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lower-cased with the default locale, as the titles are below, so the
            // search ignores case.
            constraint = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults result = new FilterResults();
            // The full list is copied on the first filtering after construction or updateList.
            // Every later query filters that copy.
            if (allVideos == null) {
                allVideos = new ArrayList<>(videos);
            }
            // A non-empty query keeps the snapshot items whose title contains it, in snapshot
            // order, so "cli" matches "Clip.mp4".
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<VideoItem> filtered = new ArrayList<VideoItem>();
                for (int i = 0, l = allVideos.size(); i < l; i++) {
                    VideoItem data = allVideos.get(i);
                    if (allVideos.get(i).title.toLowerCase(Locale.getDefault()).contains(constraint))
                        filtered.add(data);
                }
                result.count = filtered.size();
                result.values = filtered;
            } else {
                // An empty query returns the snapshot object itself, so after publishResults,
                // videos and allVideos are the same list.
                synchronized (this) {

                    result.values = allVideos;
                    result.count = allVideos.size();
                }
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and this method on the UI thread, so
            // the list swap happens on the thread where getView reads it.
            videos = (ArrayList<VideoItem>) results.values;
            // Zero results signal invalidation rather than a plain data change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }


}
