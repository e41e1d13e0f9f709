/*
 * Shows one section of search filters as toggle rows, any number of which may be on. A selected
 * row is white on the selected background; an unselected row is gray. State is kept on the JSON
 * objects themselves as an "isSelected" key, so the caller's array changes. An optional map of
 * saved filters, keyed by "filter_name", decides the first look. While that map has entries,
 * binding follows the map. The first click moves the saved choices onto the objects and empties
 * the map. Each toggle sends the object, its new state and the section title to the Context, which
 * must implement OnCheckBoxFilterSelected.
 */
package com.torrevex.adapters.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckBoxFilterAdapter
        extends RecyclerView.Adapter<CheckBoxFilterAdapter.ViewHolder> {
    private static final String TAG = CheckBoxFilterAdapter.class.getSimpleName();

    /**
     * Keys are "filter_name" values of filters chosen earlier; the map's values are never read
     * here. An empty map makes binding follow the "isSelected" flags.
     */
    private Map<String, String> savedFiltersMap = new HashMap<>();

    private Context context;
    private LayoutInflater inflater;
    private JSONArray checkBoxValuesJsonArray;
    private OnCheckBoxFilterSelected listener;
    private String title;

    public interface OnCheckBoxFilterSelected {
        void selectedCheckBoxFilter(JSONObject checkboxFilter, boolean isSelected,
                                    String filter_section_title);
    }

    /**
     * With no saved filters, rows start from any "isSelected" keys already present in the array.
     */
    public CheckBoxFilterAdapter(Context c, JSONArray checkBoxValueJsonArray,
                                 String section_title) {
        this.context = c;
        inflater = LayoutInflater.from(c);
        checkBoxValuesJsonArray = checkBoxValueJsonArray;
        listener = (OnCheckBoxFilterSelected) c;
        this.title = section_title;
    }

    /**
     * The field holds the caller's map, but the first click swaps in a new empty map, so the
     * caller's map itself is not cleared.
     */
    public CheckBoxFilterAdapter(Context c, JSONArray checkBoxValueJsonArray,
                                 String section_title, Map<String, String> savedFiltersMap) {
        this.context = c;
        inflater = LayoutInflater.from(c);
        checkBoxValuesJsonArray = checkBoxValueJsonArray;
        listener = (OnCheckBoxFilterSelected) c;
        this.title = section_title;
        this.savedFiltersMap = savedFiltersMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_list_filter_activity_search, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject checkboxJsonObject = checkBoxValuesJsonArray.getJSONObject(position);
            holder.titleTextView.setText(checkboxJsonObject.getString("title"));

            // Two sources of truth in turn. Saved names rule until the first click empties the
            // map; after that, each object's own flag rules.
            if (savedFiltersMap.size() > 0) {
                if (savedFiltersMap
                        .containsKey(checkboxJsonObject.getString("filter_name"))) {
                    holder.titleTextView.setTextColor(context.getResources()
                            .getColor(R.color.white));
                    holder.filterLinearLayout.setBackground(context.getResources()
                            .getDrawable(R.drawable.style_filter_selected_activity_search));
                    // Flags the object while it is drawn from the map, so it keeps its look later
                    // when the map is empty.
                    checkboxJsonObject.put("isSelected", true);
                } else {
                    holder.titleTextView.setTextColor(context.getResources()
                            .getColor(R.color.gray));
                    holder.filterLinearLayout.setBackground(context.getResources()
                            .getDrawable(R.drawable.style_filter_un_selected_activity_search));
                }
            } else {
                // Only the key's presence counts; its value is never read, and a click removes the
                // key to unselect.
                if (checkboxJsonObject.has("isSelected")) {
                    holder.titleTextView.setTextColor(context.getResources()
                            .getColor(R.color.white));
                    holder.filterLinearLayout.setBackground(context.getResources()
                            .getDrawable(R.drawable.style_filter_selected_activity_search));
                } else {
                    holder.titleTextView.setTextColor(context.getResources()
                            .getColor(R.color.gray));
                    holder.filterLinearLayout.setBackground(context.getResources()
                            .getDrawable(R.drawable.style_filter_un_selected_activity_search));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "FIlter Binding Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return checkBoxValuesJsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        LinearLayout filterLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView
                    .findViewById(R.id.tv_filter_title_card_list_filter);

            filterLinearLayout = (LinearLayout) itemView
                    .findViewById(R.id.ll_content_card_list_filter);
            filterLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // After the first click the map is empty, so from then on every row is
                        // drawn from its own "isSelected" flag; saved choices are flagged first,
                        // also on rows not bound yet.
                        for (int i = 0; i < checkBoxValuesJsonArray.length(); i++) {
                            if (savedFiltersMap.containsKey(checkBoxValuesJsonArray.getJSONObject(i).getString("filter_name"))) {
                                checkBoxValuesJsonArray.getJSONObject(i).put("isSelected", true);
                            }
                        }
                        savedFiltersMap = new HashMap<>(0);

                        // The click toggles on the key's presence. If the key is there, it is
                        // removed and the listener gets false; otherwise it is added and the
                        // listener gets true. Example: saved {"veg"}, rows veg and nonveg, click
                        // nonveg. The loop flags veg, the map empties and nonveg gets the flag, so
                        // both show selected and only nonveg is reported.
                        if (checkBoxValuesJsonArray.getJSONObject(getAdapterPosition()).has("isSelected")) {
                            checkBoxValuesJsonArray.getJSONObject(getAdapterPosition()).remove("isSelected");
                            listener.selectedCheckBoxFilter(checkBoxValuesJsonArray
                                    .getJSONObject(getAdapterPosition()), false, title);
                            savedFiltersMap.remove(checkBoxValuesJsonArray
                                    .getJSONObject(getAdapterPosition())
                                    .getString("filter_name"));
                        } else {
                            checkBoxValuesJsonArray.getJSONObject(getAdapterPosition())
                                    .put("isSelected", true);

                            listener.selectedCheckBoxFilter(checkBoxValuesJsonArray
                                    .getJSONObject(getAdapterPosition()), true, title);
                        }

                        // Only the clicked row is redrawn. Rows drawn earlier from the map already
                        // match the flags the loop just set.
                        notifyItemChanged(getAdapterPosition());
                    } catch (Exception e) {
                        Log.d(TAG, "Clicking filter Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
