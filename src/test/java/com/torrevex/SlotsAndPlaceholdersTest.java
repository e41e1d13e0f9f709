package com.torrevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torrevex.adapters.DinedeskReservationSlotsAdapter;
import com.torrevex.adapters.NicemunchReservationSlotsAdapter;
import com.torrevex.databases.DatabaseAdapter;
import com.torrevex.fragments.DineDeskSlotsFragment;
import com.torrevex.fragments.LoadNicemunchSlotsFragment;
import com.torrevex.modules.reservation_history.fragments.NoReservationsFoundFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SlotsAndPlaceholdersTest extends ServerTest {

    public static class SlotsHost extends FragmentActivity implements
            NicemunchReservationSlotsAdapter.NicemunchReservationSlotsAdapterInterface,
            DinedeskReservationSlotsAdapter.DinedeskReservationSlotsAdapterInterface {
        String picked;

        @Override
        public void onSlotSelected(String url, String restaurantName, String time) {
            picked = url + "|" + restaurantName + "|" + time;
        }

        @Override
        public void onDinedeskSlotSelected(String url, String saveUrl, String restaurantName, String time) {
            picked = url + "|" + saveUrl + "|" + time;
        }
    }

    private SlotsHost show(Fragment fragment) {
        SlotsHost host = Robolectric.buildActivity(SlotsHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView();
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        return host;
    }

    private static TextView slot(Fragment fragment, int position) {
        RecyclerView list = (RecyclerView) fragment.getView();
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_time_card_list_slots_fragment);
    }

    @Test
    public void ownSlotsShowAndHandThePickedSlotUrlToTheHost() {
        Fragment fragment = new LoadNicemunchSlotsFragment();
        Bundle args = new Bundle();
        args.putString("slots_json_frament_extra",
                "{\"data\":[{\"starttime\":\"19:00\",\"slotid\":3},{\"starttime\":\"19:30\",\"slotid\":4,\"inventoryid\":12}]}");
        args.putString("nicemunch_reservation_url_data", "B");
        args.putString("restaurant_name_for_toolbar_in_final_res_activity", "Olive");
        fragment.setArguments(args);
        SlotsHost host = show(fragment);

        assertEquals("19:00", slot(fragment, 0).getText().toString());
        ((android.view.View) slot(fragment, 1).getParent()).performClick();
        assertEquals("B/inventoryid/12/time/19:30/slotid/4|Olive|19:30", host.picked);
        ((android.view.View) slot(fragment, 0).getParent()).performClick();
        assertEquals("B/time/19:00/slotid/3|Olive|19:00", host.picked);
    }

    @Test
    public void partnerSlotsShowAndHandBothUrlsToTheHost() {
        Fragment fragment = new DineDeskSlotsFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("slots_json_frament_extra", new ArrayList<>(Arrays.asList("12:00", "12:30")));
        args.putString("dinedesk_reservation_url_data", "D");
        args.putString("nicemunch_reservatio_dd_data", "S");
        fragment.setArguments(args);
        SlotsHost host = show(fragment);

        assertEquals("12:30", slot(fragment, 1).getText().toString());
        ((android.view.View) slot(fragment, 1).getParent()).performClick();
        assertEquals("D/time/12:30|S/time/12:30|12:30", host.picked);
    }

    @Test
    public void emptyReservationTabNamesItsType() {
        SlotsHost host = Robolectric.buildActivity(SlotsHost.class).setup().get();
        Fragment fragment = NoReservationsFoundFragment.newInstance("Upcoming");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView type = (TextView) fragment.getView().findViewById(R.id.tv_reservation_type_fragment_no_reservation);
        assertEquals(" Upcoming ", type.getText().toString());
    }

    @Test
    public void shortlistStoreKeepsEachIdOnceAndForgetsDeletedOnes() {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
        assertTrue(db.insertUnsignedShortList(42) > 0);
        assertEquals(-1, db.insertUnsignedShortList(42));
        db.insertUserShortlist(7);
        assertTrue(db.getUnsignedShortlistSingleEntry(42));
        assertFalse(db.getUserShortlistSingleEntry(42));
        assertEquals(1, db.getAllUnsignedShortlistRows().getCount());

        db.deleteUnsignedShortlistProduct(42);
        assertFalse(db.getUnsignedShortlistSingleEntry(42));
        db.deleteAllUserShortlist();
        assertEquals(0, db.getAllUserShortlistRows().getCount());
        db.close();
    }
}
