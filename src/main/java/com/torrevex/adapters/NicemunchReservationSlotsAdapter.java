/*
 * Shows reservation time slots parsed from the "data" array of a JSON string and lets the user
 * pick one at a time. Selection state lives in two places: the adapter's clicked position and
 * flag, and a "selected" key written into the slot's own JSON object, which onBindViewHolder reads
 * to choose the colours. On a new pick, the holder clears the old slot and marks the new one. It
 * then builds a booking URL from the slot's inventory id, start time and slot id, and hands it,
 * with the restaurant name and time, to the context, which must implement the callback interface.
 */
package com.torrevex.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NicemunchReservationSlotsAdapter extends RecyclerView.Adapter<NicemunchReservationSlotsAdapter.ViewHolder> {

    /**
     * -1 means no slot has been chosen yet; together with isItemClicked it tells onClick whether
     * an earlier selection must be cleared first.
     */
    private int itemClickedPosition=-1;
    private boolean isItemClicked=false;
    private JSONArray dataJsonArray;
    private NicemunchReservationSlotsAdapterInterface slotsAdapterInterface;
    private String nicemunchRDataURLString, restaurantNameString;
    private int numberOfSlots;
    Context context;
    /**
     * If dataString is not valid JSON or has no "data" array, the catch leaves the array null and
     * numberOfSlots at 0, so the list shows nothing. A context that does not implement the
     * interface throws ClassCastException at the cast below, which this catch does not handle.
     */
    public NicemunchReservationSlotsAdapter(Context context, String dataString, String rDataURLString, String restaurantName) {
        try {
            this.nicemunchRDataURLString = rDataURLString;
            this.context = context;
            JSONObject jsonObject = new JSONObject(dataString);
            this.dataJsonArray = jsonObject.getJSONArray("data");
            numberOfSlots = dataJsonArray.length();
            this.restaurantNameString = restaurantName;
            slotsAdapterInterface = (NicemunchReservationSlotsAdapterInterface) context;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView timeSlotTextView;
        LinearLayout cardLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            timeSlotTextView = (TextView) itemView.findViewById(R.id.tv_time_card_list_slots_fragment);
            cardLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_slot_timings_card_list);
            cardLinearLayout.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Keep a single slot selected and report the chosen slot's URL
            if (itemClickedPosition != getAdapterPosition()) {
                if (isItemClicked) {
                    // Example: slot 2 is selected and the user taps slot 5. Slot 2 loses its key
                    // and is redrawn, then slot 5 gets the key and is redrawn.
                    unSelectItem(itemClickedPosition);
                    itemClickedPosition = getAdapterPosition();
                } else {
                    isItemClicked = true;
                    itemClickedPosition = getAdapterPosition();
                }
                selectItem(itemClickedPosition);
                try {
                    JSONObject jsonObject = dataJsonArray.getJSONObject(itemClickedPosition);
                    // Stays 0 when inventoryid is missing or not an int, which routes the click to
                    // the shorter URL in the else branch.
                    int inventoryID=0;
                    try{
                       inventoryID = jsonObject.getInt("inventoryid");
                    }catch (Exception e){e.printStackTrace();}
                    String slotTime = jsonObject.getString("starttime");
                    int slotID = jsonObject.getInt("slotid");
                    if(inventoryID>0){
                        // With base U, inventoryid 7, starttime 19:30 and slotid 3, this gives
                        // U/inventoryid/7/time/19:30/slotid/3; the else branch builds the same URL
                        // without the inventoryid segment.
                        String nicemunchRDataURLStringToPass = nicemunchRDataURLString + "/inventoryid/" + String.valueOf(inventoryID)+"/time/"+slotTime+"/slotid/" + String.valueOf(slotID);
                        slotsAdapterInterface.onSlotSelected(nicemunchRDataURLStringToPass, restaurantNameString, slotTime);
                    }else{
                        String nicemunchRDataURLStringToPass = nicemunchRDataURLString + "/time/"+slotTime+"/slotid/" + String.valueOf(slotID);
                        slotsAdapterInterface.onSlotSelected(nicemunchRDataURLStringToPass, restaurantNameString, slotTime);
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public NicemunchReservationSlotsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_slots_fragment_slots, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NicemunchReservationSlotsAdapter.ViewHolder holder, int position) {
        try {
            JSONObject jsonObject = dataJsonArray.getJSONObject(position);
            String timeString = jsonObject.getString("starttime");
            holder.timeSlotTextView.setText(timeString);
            // Only the presence of the key matters, not its value; selectItem adds it and
            // unSelectItem removes it.
            if (jsonObject.has("selected")) {
                holder.timeSlotTextView.setTextColor(context.getResources().getColor(R.color.white));
                holder.cardLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.style_reserve_background));
            } else {
                holder.timeSlotTextView.setTextColor(context.getResources().getColor(R.color.color_black));
                holder.cardLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.style_slot_unselected));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed when the adapter is constructed, so later changes to the array do not change the
        // row count.
        return numberOfSlots;
    }

    private void unSelectItem(int clickedPosition) {
        try {
            dataJsonArray.getJSONObject(clickedPosition).remove("selected");
            // notifyItemChanged makes the row rebind, so its colours follow the removed key.
            notifyItemChanged(clickedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectItem(int position) {
        try {
            dataJsonArray.getJSONObject(position).put("selected", true);
            // Rebinding this row lets onBindViewHolder see the new key and draw the selected
            // style.
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface NicemunchReservationSlotsAdapterInterface{
        void onSlotSelected(String inventoryIDURL,String restaurantNameString, String timeString);
    }
}
