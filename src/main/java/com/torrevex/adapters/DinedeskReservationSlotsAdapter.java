/*
 * Shows reservation time slots as a list with at most one row highlighted, and reports the tapped
 * slot to the host. The constructor casts the context to DinedeskReservationSlotsAdapterInterface,
 * so the hosting context must implement it or construction fails with a ClassCastException. The
 * selection lives in isItemClicked and itemClickedPosition: onClick records them and
 * onBindViewHolder paints gray only the recorded row, so rebinding the old row returns it to
 * transparent. The callback receives both base URLs with "/time/" and the slot appended, the
 * restaurant name and the slot text.
 */
package com.torrevex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevex.R;

import java.util.ArrayList;
import java.util.List;

public class DinedeskReservationSlotsAdapter extends RecyclerView.Adapter<DinedeskReservationSlotsAdapter.ViewHolder> {
    Context context;
    private List<String> slotsList = new ArrayList<>();
    private DinedeskReservationSlotsAdapterInterface slotsAdapterInterface;
    private String dinedeskReservationURLDataString;
    private String saveDDToNMDataURLString;
    private String restaurantNameString;
    /**
     * False until the first tap, so no row is gray on first display even though
     * itemClickedPosition starts at 0.
     */
    private boolean isItemClicked = false;
    private int itemClickedPosition;

    public DinedeskReservationSlotsAdapter(Context context, List<String> slotsDataList,
                                           String dinedeskReservationURL, String saveURLString, String resName) {
        this.context = context;
        this.slotsList = slotsDataList;
        this.dinedeskReservationURLDataString = dinedeskReservationURL;
        this.saveDDToNMDataURLString = saveURLString;
        this.restaurantNameString = resName;
        this.slotsAdapterInterface = (DinedeskReservationSlotsAdapterInterface) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_slots_fragment_slots, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String timeString = slotsList.get(position);
        holder.timeSlotTextView.setText(timeString);
        // Both colours are set on every bind because holders are recycled; without the transparent
        // branch a reused holder would keep the gray of an earlier selected row.
        holder.cardLinearLayout.setBackgroundColor(isItemClicked && position == itemClickedPosition ? context.getResources().getColor(R.color.gray) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return slotsList.size();
    }

    public interface DinedeskReservationSlotsAdapterInterface {
        void onDinedeskSlotSelected(String dinedeskReservationURL, String saveDDToNMDataURL, String restaurantName, String time);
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
            // The previous selection is rebound before the position is overwritten, so it is
            // redrawn through onBindViewHolder as unselected.
            if (isItemClicked) {
                notifyItemChanged(itemClickedPosition);
            }
            isItemClicked = true;
            itemClickedPosition = getAdapterPosition();
            // The tapped row is painted directly instead of waiting for a rebind, so the highlight
            // shows at once.
            cardLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            // Appends the slot to each base URL, e.g. base "reserve" and slot "19:30" give
            // "reserve/time/19:30".
            String dinedeskReservationURLDataStringToPass = dinedeskReservationURLDataString + "/time/" + slotsList.get(getAdapterPosition());
            String saveDDToNMDataURLStringToPass = saveDDToNMDataURLString + "/time/" + slotsList.get(getAdapterPosition());
            String time=slotsList.get(getAdapterPosition());

            slotsAdapterInterface.onDinedeskSlotSelected(dinedeskReservationURLDataStringToPass,
                    saveDDToNMDataURLStringToPass, restaurantNameString,time);
        }
    }
}
