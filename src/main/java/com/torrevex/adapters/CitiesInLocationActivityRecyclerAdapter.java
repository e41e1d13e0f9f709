/*
 * Shows a list of cities from a JSON array as cards carrying the city's full name and its first
 * letter, and turns a tap into a saved location choice. Rows are read straight from the array by
 * position, so row count and content follow that array. A tap stores the whole city object in
 * shared preferences under "sp_user_city_data" and marks the location as saved. It then clears the
 * "data" entry of the "prfs" preferences, starts MainActivity and finishes the hosting screen, so
 * the context given to the constructor must be an Activity.
 */
package com.torrevex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.MainActivity;
import com.torrevex.extras.CVM;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitiesInLocationActivityRecyclerAdapter extends RecyclerView.Adapter<CitiesInLocationActivityRecyclerAdapter.ViewHolder> {
    private JSONArray citiesJsonArray;
    private String countryNameString;
    private LayoutInflater inflater;
    private static final String TAG = CitiesInLocationActivityRecyclerAdapter.class.getSimpleName();
    private Context context;

    public CitiesInLocationActivityRecyclerAdapter(Context context, String countryNameString, JSONArray citiesInCountryJsonArray) {
        this.context = context;
        this.citiesJsonArray = citiesInCountryJsonArray;
        this.countryNameString = countryNameString;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_list_city_activity_location, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {
            String cityName = citiesJsonArray.getJSONObject(position).getString("city_full_name");
            // Takes the first character as the badge letter, e.g. "Pune" gives "P"; an empty name
            // throws here and falls into the catch below.
            String firstLetter = cityName.substring(0, 1);
            holder.firstLetterTextView.setText(firstLetter);
            holder.cityTitleTextView.setText(cityName);
        } catch (Exception e) {
            Log.d(TAG, "Inflating city Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return citiesJsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView cityTitleTextView;
        TextView firstLetterTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            cityTitleTextView = (TextView) itemView.findViewById(R.id.tv_city_name_card_list_city);
            firstLetterTextView = (TextView) itemView.findViewById(R.id.tv_first_letter_city_card_list_city);
            itemView.findViewById(R.id.ll_content_card_list_city).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The row is looked up at click time through getAdapterPosition, so the
                        // listener set once in the constructor stays correct after the holder is
                        // rebound; a holder with no position makes this lookup throw, which is
                        // caught below.
                        JSONObject cityJsonObject = citiesJsonArray.getJSONObject(getAdapterPosition());
                        CVM.saveObjectTOSharedPrefs(context, cityJsonObject.toString(), "sp_user_city_data");
                        CVM.setUserLocationSavedStatus(context, true);
                        // Writing null for a key in SharedPreferences removes that key, so any
                        // previously stored "data" is dropped before returning to the main screen.
                        context.getSharedPreferences("prfs", Context.MODE_PRIVATE)
                                .edit().putString("data", null).apply();
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();

                    } catch (Exception e) {
                        Log.d(TAG, "Click for the city Err " + e.toString());
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
