/*
 * Supplies the rows of a search-suggestion list from a fixed JSON array. Each row shows a title
 * and a second line: the location name for a "restaurant" entry, or the "type" text for a
 * "location" entry. Count, items and views all read that array directly instead of ArrayAdapter's
 * own list. getFilter returns a filter whose results are empty and which only redraws, so whatever
 * the typed text, the rows still come from the array.
 */
package com.torrevex.adapters.search;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.torrevex.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivityResultsAdapter extends ArrayAdapter<JSONObject> {
    private static final String TAG = SearchActivityResultsAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private int layoutResourceAnInt;
    private Context context;

    /**
     * Holds the caller's array, so count and rows follow changes to it once the adapter is told to
     * redraw.
     */
    private final JSONArray searchResultsJsonArray;

    public SearchActivityResultsAdapter(@NonNull Context c, @LayoutRes int resource,
                                        JSONArray searchResultJsonArray) {
        // No object list goes to the superclass, so ArrayAdapter's own storage stays empty and the
        // overrides below provide all the data.
        super(c, resource);

        context = c;
        layoutResourceAnInt = resource;
        searchResultsJsonArray = searchResultJsonArray;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return searchResultsJsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject currentJsonObject;
        try {
            currentJsonObject = searchResultsJsonArray.getJSONObject(position);
        } catch (Exception e) {
            Log.d(TAG, "Getting JsonObj Err " + e.toString());
            e.printStackTrace();
            // An out-of-range position gives an empty JSONObject rather than null or an exception.
            currentJsonObject = new JSONObject();
        }
        return currentJsonObject;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the array changes.
        return position;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        try {
            JSONObject searchResultJsonObject =
                    searchResultsJsonArray.getJSONObject(position);

            // A recycled row is reused as it is. A new one is inflated only when the list passes
            // none.
            if (row == null) {
                row = inflater.inflate(layoutResourceAnInt, parent, false);
            }

            TextView titleTextView =
                    (TextView) row.findViewById(R.id.tv_title_search_suggestion_activity_search);
            TextView categotyTextView =
                    (TextView) row.findViewById(R.id.tv_category_search_suggestion_activity_search);

            // A type other than the two cases sets no text, so a recycled row keeps its old text.
            // A missing key throws, and the catch only logs before the row is returned.
            switch (searchResultJsonObject.getString("type")) {
                case "restaurant":
                    titleTextView.setText(searchResultJsonObject.getString("title"));
                    categotyTextView.setText(searchResultJsonObject.getString("location_name"));
                    break;
                case "location":
                    titleTextView.setText(searchResultJsonObject.getString("title"));
                    // For locations the second line shows the type string itself, i.e. "location".
                    categotyTextView.setText(searchResultJsonObject.getString("type"));
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, "Inflating Result Err " + e.toString());
            e.printStackTrace();
        }

        return row;
    }

    @Override
    @NonNull
    public Filter getFilter() {
        // A fresh filter on each call. performFiltering ignores the constraint, and publishResults
        // ignores the results and only calls notifyDataSetChanged.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
        return filter;
    }
}
