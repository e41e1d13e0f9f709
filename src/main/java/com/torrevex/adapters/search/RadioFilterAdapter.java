/*
 * Shows one section of search filters as single-choice rows, each white on the selected background
 * or gray when not chosen. The constructor with a value preselects the row whose "value" equals
 * it. That mode lasts only until the first click. After that, the choice is the row at
 * selectedItemAnInt, marked with an "isSelected" key in its JSON object. A click takes the key off
 * the previous choice and reports it as false, then marks and reports the clicked row as true, and
 * redraws all rows. The Context must implement OnRadioFilterSelectedListener, since both
 * constructors cast it.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioFilterAdapter
        extends RecyclerView.Adapter<RadioFilterAdapter.ViewHolder> {
    private static final String TAG = RadioFilterAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private JSONArray filterValuesJsonArray;
    private OnRadioFilterSelectedListener listener;
    private boolean isItemAlreadySelected = false;
    /**
     * Meaningful only once isItemAlreadySelected is true; before the first click it holds 0 and is
     * never read.
     */
    private int selectedItemAnInt;
    private String title;
    /**
     * While true, binding picks the selected row by comparing "value" with selectedFilterValue and
     * ignores "isSelected" keys.
     */
    private boolean isSomeFilterAlreadySelected = false;
    private String selectedFilterValue = "";

    public RadioFilterAdapter(Context c, JSONArray filterValues, String section_title) {
        this.context = c;
        this.filterValuesJsonArray = filterValues;
        inflater = LayoutInflater.from(c);
        listener = (OnRadioFilterSelectedListener) c;
        this.title = section_title;
    }

    /**
     * The preselected row is found by its "value" key, not by position, and nothing is reported to
     * the listener for it.
     */
    public RadioFilterAdapter(Context c, JSONArray filterValues, String section_title,
                              String selectedFiltervalue) {
        this.context = c;
        this.filterValuesJsonArray = filterValues;
        inflater = LayoutInflater.from(c);
        listener = (OnRadioFilterSelectedListener) c;
        this.title = section_title;
        this.selectedFilterValue = selectedFiltervalue;
        isSomeFilterAlreadySelected = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.card_list_filter_activity_search, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject filterJsonObject = filterValuesJsonArray.getJSONObject(position);
            holder.titleTextView.setText(filterJsonObject.getString("title"));
            if (isSomeFilterAlreadySelected) {
                // The value must equal selectedFilterValue.
                if (filterJsonObject.getString("value").equals(selectedFilterValue)) {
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
            } else {
                // After the first click, the key marks the choice. Each click takes it off the
                // previous choice before putting it on the new one.
                if (filterJsonObject.has("isSelected")) {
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
            Log.d(TAG, "Binding Filer Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return filterValuesJsonArray.length();
    }

    public interface OnRadioFilterSelectedListener {
        void onRadioFilterSelected(JSONObject selectedFilter, boolean isSelected,
                                   String filter_section_title);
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
                        // Leaves preselection mode for good. On the first click the preselected
                        // row is never reported as false, because it was never recorded in
                        // selectedItemAnInt.
                        isSomeFilterAlreadySelected = false;
                        // Clicking the row that is already chosen removes its key and reports
                        // false, then puts the key back and reports true. A row therefore cannot
                        // be cleared by clicking it again.
                        if (isItemAlreadySelected) {
                            filterValuesJsonArray.getJSONObject(selectedItemAnInt).remove("isSelected");
                            listener.onRadioFilterSelected(filterValuesJsonArray
                                    .getJSONObject(selectedItemAnInt), false, title);

                            selectedItemAnInt = getAdapterPosition();
                            filterValuesJsonArray.getJSONObject(selectedItemAnInt).put("isSelected", true);
                            listener.onRadioFilterSelected(filterValuesJsonArray
                                    .getJSONObject(selectedItemAnInt), true, title);
                        } else {
                            isItemAlreadySelected = true;
                            selectedItemAnInt = getAdapterPosition();
                            filterValuesJsonArray.getJSONObject(selectedItemAnInt).put("isSelected", true);
                            listener.onRadioFilterSelected(filterValuesJsonArray
                                    .getJSONObject(selectedItemAnInt), true, title);
                        }
                        // The whole list is redrawn because two rows can change look, the old
                        // choice and the new one.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d(TAG, "Clicking Filter Err " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
