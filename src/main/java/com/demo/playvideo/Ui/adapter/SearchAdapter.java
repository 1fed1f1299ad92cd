/*
 * Lists video titles for a ListView-style widget and narrows them with a case-insensitive
 * substring search. On its first run the filter takes a one-time copy of items and searches that
 * copy from then on. publishResults then replaces items with the matches and refreshes the list,
 * and an empty query restores the full copy. getView reuses row views through a holder kept in the
 * view's tag and tints rows whose position is set in selectedItems.
 */
package com.demo.playvideo.Ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.demo.playvideo.model.VideoItem;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends BaseAdapter implements Filterable {

    Context context;
    public ArrayList<VideoItem> items = new ArrayList<>();
    LayoutInflater inflater;
    SearchFilter filter;
    private SparseBooleanArray selectedItems;

    /**
     * The video list as it was when filtering first ran; it is never rebuilt afterwards, so every
     * search runs over that snapshot.
     */
    ArrayList<VideoItem> originalList;

    @Override
    public int getCount() {
        // Returns 0 if reading the size throws, as happens when items is null.
        int count = 0;
        try {
            count = this.items.size();
        } catch (Exception e) {
        }
        return count;
    }

    public ArrayList<VideoItem> getItems() {
        return this.items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        SearchViewHolder holder = null;

        // A new row is inflated only when no recycled view is passed in; the holder stored as the
        // tag saves repeated findViewById calls on reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.search_item, null);
            holder = new SearchViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.search_title);
            view.setTag(holder);
        } else {
            holder = (SearchViewHolder) view.getTag();
        }

        // highlight selected rows
        view.setBackgroundColor(selectedItems.get(position) ? 0x9934B5E4 : Color.TRANSPARENT);

        holder.titleView.setText(items.get(position).title);

        return view;

    }

    public Filter getFilter() {
        // One SearchFilter is created lazily and then reused for every later query.
        if (filter == null) {
            filter = new SearchFilter();
            notifyDataSetChanged();
        }
        return filter;
    }

    public SearchAdapter(Context c, ArrayList<VideoItem> itms) {
        context = c;

        items = itms;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedItems = new SparseBooleanArray();
    }

    public class SearchViewHolder {
        TextView titleView;
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Locale locale = Locale.getDefault();
            final FilterResults filterResults = new FilterResults();
            // The snapshot is taken before items is first replaced by results, so it holds the
            // unfiltered list.
            if (originalList == null) {
                originalList = new ArrayList<>(items);
            }
            // For a null or empty query the result is the full snapshot itself, the same list
            // object.
            if (constraint == null || constraint.toString().length() <= 0) {
                synchronized (this) {
                    filterResults.values = originalList;
                    filterResults.count = originalList.size();
                }
            } else {
                ArrayList<VideoItem> searchResults = new ArrayList<>();
                for (int i = 0, l = originalList.size(); i < l; i++) {
                    VideoItem video = originalList.get(i);
                    // Title and query are both lowercased with the default locale, so "MOV"
                    // matches "Movie.mp4" and "my_movie.avi"; matches keep the snapshot's order.
                    if (originalList.get(i).title.toLowerCase(locale).contains(constraint.toString().toLowerCase(locale)))
                        searchResults.add(video);
                }
                filterResults.count = searchResults.size();
                filterResults.values = searchResults;
            }
            return filterResults;
        }

        // Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.e("published", "published");
            Log.i("publish result", "publish result");
            // items now points at the result list; a count of 0 invalidates the list and any other
            // count refreshes it.
            items = (ArrayList<VideoItem>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
