/*
 * Lists the seven days of a restaurant's week, Sunday first, each with its opening time ranges or
 * a Closed line. For each row, the position picks both the day label and that day's list from the
 * working timings object. The row's container is then emptied and refilled with one text line per
 * range, each followed by a thin divider. The day list sits in a field only between the switch and
 * the loop within a single bind.
 */
package com.torrevex.adapters;

import android.app.ActionBar;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.extras.CVM;
import com.torrevex.model.restaurant_list.EachDayTimingsRestaurant;
import com.torrevex.model.timings.WorkingTimings;

import java.util.List;

public class OpeningHoursAdapter extends RecyclerView.Adapter<OpeningHoursAdapter.ViewHolder> {
    /**
     * Reassigned on every bind by the switch; it holds the last bound day's list, so it is only
     * meaningful inside onBindViewHolder.
     */
    private List<EachDayTimingsRestaurant> dayTimingsRestaurantList;
    private WorkingTimings workingTimingsObject;
    Context context;

    public OpeningHoursAdapter(Context context, WorkingTimings workingTimingsObject) {
        this.workingTimingsObject = workingTimingsObject;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout timingsLinearLayout;
        TextView dayNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            timingsLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_card_list_opening_hours_restaurant);
            dayNameTextView = (TextView) itemView.findViewById(R.id.tv_day_card_list_opening_hours);
        }
    }

    @Override
    public OpeningHoursAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_opening_hours_restaurant, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OpeningHoursAdapter.ViewHolder holder, int position) {
        // Position maps to day, with 0 as Sunday through 6 as Saturday; getItemCount keeps
        // positions within 0 to 6, so one case always matches.
        switch (position) {
            case 0:
                holder.dayNameTextView.setText("Sunday");
                dayTimingsRestaurantList = workingTimingsObject.getSunday();
                break;
            case 1:
                holder.dayNameTextView.setText("Monday");
                dayTimingsRestaurantList = workingTimingsObject.getMonday();
                break;
            case 2:
                holder.dayNameTextView.setText("Tuesday");
                dayTimingsRestaurantList = workingTimingsObject.getTuesday();
                break;
            case 3:
                holder.dayNameTextView.setText("Wednesday");
                dayTimingsRestaurantList = workingTimingsObject.getWednesday();
                break;
            case 4:
                holder.dayNameTextView.setText("Thursday");
                dayTimingsRestaurantList = workingTimingsObject.getThursday();
                break;
            case 5:
                holder.dayNameTextView.setText("Friday");
                dayTimingsRestaurantList = workingTimingsObject.getFriday();
                break;
            case 6:
                holder.dayNameTextView.setText("Saturday");
                dayTimingsRestaurantList = workingTimingsObject.getSaturday();
                break;
        }
        // A recycled row still holds the lines of the day it showed before.
        holder.timingsLinearLayout.removeAllViews();
        // A null list means the day is closed; an empty, non-null list adds nothing, leaving the
        // row with only the day name.
        if (dayTimingsRestaurantList != null) {
            int numberOfTimings = dayTimingsRestaurantList.size();
            for (int i = 0; i < numberOfTimings; i++) {
                EachDayTimingsRestaurant eachDayTimingsRestaurant = dayTimingsRestaurantList.get(i);
                String start_time = eachDayTimingsRestaurant.getRwt_start_time();
                String end_time = eachDayTimingsRestaurant.getRwt_end_time();
                // For example, a start of 09:00 and an end of 14:00 show as "09:00 - 14:00".
                String time_range = start_time + " - " + end_time;
                TextView tv = new TextView(context);
                ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(lparams);
                tv.setTypeface(CVM.getDefaultTypeFace(context));
                tv.setText(time_range);
                tv.setPadding(0, 3, 0, 3);
                LinearLayout line = new LinearLayout(context);
                // A full-width bar one pixel tall, filled with light gray, serves as a divider
                // under each range.
                ActionBar.LayoutParams lineLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(lineLayoutParams);
                line.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
                holder.timingsLinearLayout.addView(tv);
                holder.timingsLinearLayout.addView(line);
            }
        } else {
            // The Closed line uses the same text-plus-divider shape as a time range, but in the
            // green color.
            TextView tv = new TextView(context);
            ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lparams);
            tv.setTypeface(CVM.getDefaultTypeFace(context));
            tv.setText("Closed");
            tv.setPadding(0, 3, 0, 3);
            tv.setTextColor(context.getResources().getColor(R.color.green));
            LinearLayout line = new LinearLayout(context);
            ActionBar.LayoutParams lineLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(lineLayoutParams);
            line.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            holder.timingsLinearLayout.addView(tv);
            holder.timingsLinearLayout.addView(line);
        }
    }

    @Override
    public int getItemCount() {
        // Always seven rows, one per weekday, regardless of what the timings object holds.
        return 7;
    }
}
