/*
 * Tests the table-booking screens under Robolectric against the server at APIAdapter.HOST, from
 * the deal choice through party, date and time, the own or partner slot screen and the final
 * details form, then the reservation history. restaurant() fetches a restaurant's details over
 * HTTP and parses them with the page's own controller. restaurantPage() packs those details into
 * the intent the booking screens read, and open() replays that intent or any captured one onto a
 * chosen screen. The tests share the class-wide DAY and D, the preferences written through CVM,
 * and the server rows read back with server.rows, so a test that checks saved data must call
 * signIn first.
 */
package com.torrevex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrevex.activities.MainActivity;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.deals_and_offers.DealDetailsActivity;
import com.torrevex.activities.reservation.ReservationActivity;
import com.torrevex.activities.reservation.ReservationFinalActivity;
import com.torrevex.activities.reservation.ReserveDineDeskRestaurant;
import com.torrevex.activities.reservation.ReserveNicemunchRestaurantActivity;
import com.torrevex.activities.reservation.RestaurantDealActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.controller.RestaurantDetailsController;
import com.torrevex.extras.CVM;
import com.torrevex.modules.reservation_history.activities.ReservationHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a table at own and partner-listed restaurants, and the reservation history. */
public class ReservationTest extends ServerTest {
    /** A Wednesday at least two days ahead: both restaurants 1 and 2 are open then. */
    static final LocalDate DAY = LocalDate.now().plusDays(2).with(TemporalAdjusters.nextOrSame(DayOfWeek.WEDNESDAY));
    /**
     * The slot and reservation paths carry DAY in this month-day-year form, while saved booking
     * rows hold DAY's own year-month-day form. DAY itself is today plus two days, moved to the
     * next Wednesday unless it already is one: from a Monday it lands two days on, from a Tuesday
     * eight days on.
     */
    static final String D = DAY.format(DateTimeFormatter.ofPattern("MM-dd-yyyy"));

    /** The restaurant as the restaurant page holds it: the details answer parsed by its controller. */
    static RestaurantDetailsController restaurant(int id) throws Exception {
        // The details endpoint is read straight from the server, not through the app, so the
        // screens get the same controller the restaurant page would build; try-with-resources
        // closes the stream even when parsing throws.
        try (InputStream in = new URL(APIAdapter.HOST + "/ApiController/Api/getrestaurantdetailsapi/resid/" + id).openStream()) {
            // Scanner with the "\A" delimiter returns the whole body as one token; an empty body
            // makes next() throw NoSuchElementException, and a body that is not a JSON object
            // makes the JSONObject constructor throw.
            return new RestaurantDetailsController(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        }
    }

    /** The intent the restaurant page sends to RestaurantDealActivity. */
    static Intent restaurantPage(int id) throws Exception {
        // The int id and the parsed controller are the two extras the deal and reservation screens
        // read; ReservationTest opens ReservationActivity with this same intent, because open()
        // rewrites its target class.
        return new Intent(context(), RestaurantDealActivity.class).putExtra("reservation_rest_name_extra", id)
                .putExtra("reservation_res_obj_extra", restaurant(id));
    }

    /**
     * Works for hand-built and captured intents alike, because the component is always reset to
     * the requested type before the activity is built.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the caller's intent in place, and setup() runs create, start, resume
        // and visibility, so the returned screen is already on show.
        return Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get();
    }

    /** Where the showing list dialog offers the given text, or -1. */
    static int offered(String text) {
        // Only the most recent dialog is inspected, so an older list dialog that is still open is
        // never searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Date pickers and dialogs that are closed fall through to -1, so a caller can keep
        // polling until the list dialog appears.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ListView list = ((AlertDialog) dialog).getListView();
            // The null check covers alert dialogs that have no list; the first item whose toString
            // equals the text wins, so a duplicate label always resolves to its lower index.
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().equals(text)) {
                    return i;
                }
            }
        }
        return -1;
    }

    static void pickInDialog(final String text) throws Exception {
        // The list is filled or shown asynchronously, so the wait must succeed before the dialog
        // is cast to AlertDialog below.
        waitFor(() -> offered(text) >= 0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The index is looked up again after the wait, because offered() only reports a position
        // and keeps no state.
        int i = offered(text);
        // Supplies the adapter's own row view, with the position doubling as the id, so the
        // dialog's item listener sees the same arguments as a real tap.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Party of two on DAY at the given time (or meal), as the user picks them. */
    static void choose(ReservationActivity ra, String time) throws Exception {
        // The order is party size, then date, then time; tapping the time button before a date
        // shows the date-first error instead of a list.
        ra.findViewById(R.id.bt_select_party_size_activity_reserve).performClick();
        pickInDialog("2");
        ra.findViewById(R.id.bt_select_date_reservea_activity).performClick();
        // The date button must open a DatePickerDialog as the latest dialog, or this cast throws
        // ClassCastException.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from zero, so the month is lowered by one: a DAY in March is
        // passed as 2.
        date.updateDate(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth());
        // Simulates pressing OK, which is what hands the picked date back to the reservation
        // screen.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        ra.findViewById(R.id.bt_select_time_reserve_activity).performClick();
        // The offered times depend on the date just picked, which is why the time must be chosen
        // last.
        pickInDialog(time);
    }

    /**
     * The text view is usually a child of the row that holds the click listener, so the click goes
     * to its direct parent; text that is not found makes find return nothing and this line throw.
     */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        ((View) view.getParent()).performClick();
    }

    /**
     * Sets every contact field, then presses reserve, so a call with a bad email exercises
     * validation and a later call with a good one retries on the same screen.
     */
    static void fillDetails(Activity rfa, String email) {
        ((EditText) rfa.findViewById(R.id.et_name_final_reservation_activity)).setText("Alice");
        ((EditText) rfa.findViewById(R.id.et_last_name_final_reservation_activity)).setText("Walker");
        ((EditText) rfa.findViewById(R.id.et_email_final_reservation_activity)).setText(email);
        ((EditText) rfa.findViewById(R.id.et_phone_number_final_reservation_activity)).setText("07700 900001");
        ((EditText) rfa.findViewById(R.id.et_special_request_final_reservation_activity)).setText("Window table");
        // Submitting is the last step, so the form holds every field before the screen reads it.
        rfa.findViewById(R.id.bt_reserve_now_final_reserve_activity).performClick();
    }

    /**
     * Null-safe because no dialog may have been shown yet; the text must be inside the latest
     * showing dialog's own window, not the activity's.
     */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /**
     * Without a picked deal, proceeding opens ReservationActivity with the restaurant id and no
     * deal_id; after two taps on the same deal row, proceeding still carries deal id "1".
     */
    @Test
    public void aDealIsPickedBeforeReservingOrLeftOut() throws Exception {
        RestaurantDealActivity deals = open(RestaurantDealActivity.class, restaurantPage(1));
        assertTrue(shows(deals, "Pizza lunch for two"));
        deals.findViewById(R.id.bt_proceed_activity_reserve_restaurant_deal).performClick();
        // Reading the started intent here consumes it, so the later started(deals) call sees only
        // the second proceed.
        Intent without = started(deals);
        assertEquals(ReservationActivity.class.getName(), without.getComponent().getClassName());
        assertEquals(1, without.getIntExtra("reservation_rest_name_extra", 0));
        assertNull(without.getStringExtra("deal_id"));

        find(deals.getWindow().getDecorView(), "Pizza lunch for two").performClick();
        find(deals.getWindow().getDecorView(), "Pizza lunch for two").performClick();
        deals.findViewById(R.id.bt_proceed_activity_reserve_restaurant_deal).performClick();
        assertEquals("1", started(deals).getStringExtra("deal_id"));
    }

    /**
     * A deal reached from its own page keeps deal id "1" across the restaurant page and the deal
     * screen, with no second pick; signIn is needed because the restaurant page sends unsigned
     * users to sign-in instead.
     */
    @Test
    public void aDealReservedFromItsPageReachesTheBookingScreens() throws Exception {
        signIn("alice@example.com", "alice123");
        final DealDetailsActivity page = open(DealDetailsActivity.class, new Intent().putExtra("intent_extra_for_deal_item", 1));
        // The deal page fills its layout only after its data arrives, so the reserve button may
        // not exist when the screen first opens.
        waitFor(() -> page.findViewById(R.id.bt_reserve_now_fragment_deal_details) != null);
        page.findViewById(R.id.bt_reserve_now_fragment_deal_details).performClick();
        Intent toRestaurant = started(page);
        assertEquals(RestaurantActivity.class.getName(), toRestaurant.getComponent().getClassName());
        assertEquals("1", toRestaurant.getStringExtra("deal_id"));

        final RestaurantActivity restaurant = open(RestaurantActivity.class, toRestaurant);
        waitFor(() -> shows(restaurant, "Trattoria Lucca"));
        restaurant.findViewById(R.id.bt_reserve_activity_restaurant).performClick();
        // The intent from the restaurant page is replayed directly, so the deal_id it carries
        // comes from the restaurant page, not from the list.
        RestaurantDealActivity deals = open(RestaurantDealActivity.class, started(restaurant));
        deals.findViewById(R.id.bt_proceed_activity_reserve_restaurant_deal).performClick();
        assertEquals("1", started(deals).getStringExtra("deal_id"));
    }

    /**
     * For restaurant 1 the offered times come from its timings; picking 07:30 PM sends the slot
     * screen a path with the 24-hour selslot 19:30, party 2 and D, plus a short path without a
     * time that the slot screen extends.
     */
    @Test
    public void ownRestaurantTimesComeFromItsTimingsAndReservingAsksForItsOpenSlots() throws Exception {
        ReservationActivity ra = open(ReservationActivity.class, restaurantPage(1));
        choose(ra, "07:30 PM");
        assertEquals("07:30 PM", ((android.widget.Button) ra.findViewById(R.id.bt_select_time_reserve_activity)).getText().toString());
        ra.findViewById(R.id.bt_reserve_now_reserve_activity).performClick();
        Intent slots = started(ra);
        // Restaurant 1 is not partner-listed, so the own slot screen is chosen rather than the
        // partner one.
        assertEquals(ReserveNicemunchRestaurantActivity.class.getName(), slots.getComponent().getClassName());
        assertEquals("getavailableslots/resid/1/ptysize/2/date/" + D + "/selslot/19:30/appkey/YOUR_API_KEY",
                slots.getStringExtra("nicemunch_rest_res_url"));
        assertEquals("restaurantid/1/date/" + D + "/partysize/2", slots.getStringExtra("nicemunch_reservation_url_data"));
        // The contact number travels along so the slot screen can show it when no slot is free.
        assertEquals("020 7946 0101", slots.getStringExtra("reser_rest_contact_extra"));
    }

    @Test
    public void reservingWithoutPartySizeDateOrTimeShowsEachError() throws Exception {
        ReservationActivity ra = open(ReservationActivity.class, restaurantPage(1));
        ra.findViewById(R.id.bt_select_time_reserve_activity).performClick();
        assertEquals(View.VISIBLE, ra.findViewById(R.id.tv_error_date_first_activity_reserve_restaurant).getVisibility());
        ra.findViewById(R.id.bt_reserve_now_reserve_activity).performClick();
        assertEquals(View.VISIBLE, ra.findViewById(R.id.tv_error_party_size_activity_reserve_restaurant).getVisibility());
        assertEquals(View.VISIBLE, ra.findViewById(R.id.tv_error_date_activity_reserve_restaurant).getVisibility());
        assertEquals(View.VISIBLE, ra.findViewById(R.id.tv_error_time_activity_reserve_restaurant).getVisibility());
        assertNull(started(ra));
    }

    @Test
    public void openSlotsArePickedForTheFinalStepAndNoneFreeTellsWhomToCall() throws Exception {
        // The slot screen reads party size and date from preferences, not the intent, so the
        // earlier steps' saved values are written here directly.
        CVM.saveObjectTOSharedPrefs(context(), "2", "reser_party_size_extra");
        CVM.saveObjectTOSharedPrefs(context(), D, "reser_date_extra");
        Intent intent = new Intent().putExtra("nicemunch_reservation_res_name_extra", "Trattoria Lucca")
                .putExtra("reser_rest_contact_extra", "020 7946 0101").putExtra("deal_id", "1")
                .putExtra("nicemunch_reservation_url_data", "restaurantid/1/date/" + D + "/partysize/2")
                .putExtra("nicemunch_rest_res_url", "getavailableslots/resid/1/ptysize/2/date/" + D + "/selslot/19:30/appkey/YOUR_API_KEY");
        // Slots arrive from the server after the screen opens, so the first check waits for a late
        // slot to appear.
        final ReserveNicemunchRestaurantActivity slots = open(ReserveNicemunchRestaurantActivity.class, intent);
        waitFor(() -> shows(slots, "21:00"));
        assertTrue(shows(slots, "Reservation times available for 2 people on " + D));
        // The server offers slots up to 21:00 on this day, so a 21:30 slot must not be offered.
        assertFalse(shows(slots, "21:30"));
        clickText(slots, "19:30");
        slots.findViewById(R.id.bt_reserve_nicemunch_restaurant_activity_reservation).performClick();
        Intent fin = started(slots);
        assertEquals(ReservationFinalActivity.class.getName(), fin.getComponent().getClassName());
        // Picking 19:30 appends the time and the server's slot id to the short path, while the
        // deal id is passed through unchanged.
        assertEquals("restaurantid/1/date/" + D + "/partysize/2/time/19:30/slotid/1170", fin.getStringExtra("nicemunch_reservation_url_data"));
        assertEquals("1", fin.getStringExtra("deal_id"));

        // DAY is a Wednesday, so five days later is the following Monday, a day restaurant 1 has
        // no open slots.
        String monday = DAY.plusDays(5).format(DateTimeFormatter.ofPattern("MM-dd-yyyy"));
        // putExtra changes the same intent in place, so only the slot path differs from the first
        // screen and the contact and deal extras stay.
        final ReserveNicemunchRestaurantActivity closed = open(ReserveNicemunchRestaurantActivity.class, intent
                .putExtra("nicemunch_rest_res_url", "getavailableslots/resid/1/ptysize/2/date/" + monday + "/selslot/19:30/appkey/YOUR_API_KEY"));
        // With nothing free, the screen tells the user to phone the restaurant, using the contact
        // extra.
        waitFor(() -> shows(closed, "020 7946 0101 for assistance."));
    }

    @Test
    public void partnerMealsAndSlotsComeFromThePartnerApi() throws Exception {
        final ReservationActivity ra = open(ReservationActivity.class, restaurantPage(2)
                .putExtra("reservation_res_has_res_listed_id", true).putExtra("res_rest_res_listed_id", 9001));
        choose(ra, "Dinner");
        ra.findViewById(R.id.bt_reserve_now_reserve_activity).performClick();
        // The partner slots are fetched before the slot screen starts, so the test waits for a
        // started intent instead of reading one at once.
        waitFor(() -> shadowOf(ra).peekNextStartedActivity() != null);
        Intent slots = started(ra);
        assertEquals(ReserveDineDeskRestaurant.class.getName(), slots.getComponent().getClassName());
        assertEquals(Arrays.asList("17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30", "21:00", "21:30", "22:00"),
                slots.getStringArrayListExtra("dinedesk_rest_slots_extra"));
        // The partner path uses the listed id 9001, and the meal name is lowercased into the
        // mealtype segment.
        assertEquals("restaurantid/9001/date/" + D + "/mealtype/dinner/partysize/2", slots.getStringExtra("dinedesk_reservation_url_data"));
        // A parallel path keeps the restaurant's own id 2 so the booking can also be saved on the
        // app's server.
        assertEquals("restaurantid/2/date/" + D + "/mealtype/dinner/partysize/2", slots.getStringExtra("nicemunch_reservatio_dd_data"));
    }

    @Test
    public void aPartnerSlotIsPickedForTheFinalStep() throws Exception {
        Intent intent = new Intent().putExtra("dinedesk_reservation_res_name_extra", "The Spice Route")
                .putStringArrayListExtra("dinedesk_rest_slots_extra", new ArrayList<>(Arrays.asList("18:00", "18:30")))
                .putExtra("dinedesk_reservation_url_data", "restaurantid/9001/date/" + D + "/mealtype/dinner/partysize/2")
                .putExtra("nicemunch_reservatio_dd_data", "restaurantid/2/date/" + D + "/mealtype/dinner/partysize/2");
        ReserveDineDeskRestaurant slots = open(ReserveDineDeskRestaurant.class, intent);
        assertTrue(shows(slots, "18:30"));
        // Rows are rebound in place, as a recycled row is.
        ((RecyclerView) slots.findViewById(R.id.rv_slots_reservation_activity_slots_fragment)).setItemAnimator(null);
        clickText(slots, "18:30");
        clickText(slots, "18:00");
        assertTrue(shows(slots, "Reserve 18:00"));
        // The row picked earlier has its background reset to transparent, so only one row stays
        // highlighted after a change of mind.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) ((View) find(slots.getWindow().getDecorView(), "18:30").getParent()).getBackground()).getColor());
        clickText(slots, "18:30");
        assertTrue(shows(slots, "Reserve 18:30"));
        slots.findViewById(R.id.bt_reserve_nicemunch_restaurant_activity_reservation).performClick();
        Intent fin = started(slots);
        assertEquals(ReservationFinalActivity.class.getName(), fin.getComponent().getClassName());
        // The time is appended to the partner path and to the own-id path, and the name goes on
        // for the final screen's toolbar.
        assertEquals("restaurantid/9001/date/" + D + "/mealtype/dinner/partysize/2/time/18:30", fin.getStringExtra("reservation_final_data_url"));
        assertEquals("restaurantid/2/date/" + D + "/mealtype/dinner/partysize/2/time/18:30", fin.getStringExtra("nicemunch_reservatio_dd_data"));
        assertEquals("The Spice Route", fin.getStringExtra("restaurant_name_for_toolbar_in_final_res_activity"));
    }

    @Test
    public void confirmingAnOwnSlotSavesTheBookingWithItsDealAndGoesHome() throws Exception {
        signIn("alice@example.com", "alice123");
        final ReservationFinalActivity rfa = open(ReservationFinalActivity.class, new Intent()
                .putExtra("restaurant_name_for_toolbar_in_final_res_activity", "Trattoria Lucca").putExtra("deal_id", "1")
                .putExtra("nicemunch_reservation_url_data", "restaurantid/1/date/" + D + "/partysize/2/time/19:30/slotid/1170"));
        fillDetails(rfa, "alice@");
        // "alice@" has no domain, so the email field gets this error and no success dialog
        // follows.
        assertEquals("Invalid Email.", ((EditText) rfa.findViewById(R.id.et_email_final_reservation_activity)).getError().toString());
        fillDetails(rfa, "alice@example.com");
        waitFor(() -> dialogShows("Reservation success!"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> shadowOf(rfa).peekNextStartedActivity() != null);
        Intent home = started(rfa);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP removes the booking screens above the home screen from the back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The server already holds three bookings, so the new row is number 4; its date is DAY in
        // year-month-day form, its time is 19:30, and its name joins first and last names.
        String saved = server.rows("bookings");
        assertTrue(saved, saved.contains("\"id\":4,\"user_id\":1,\"restaurant_id\":1,\"date\":\"" + DAY + "\",\"time\":\"19:30\",\"party_size\":2,"
                + "\"name\":\"Alice Walker\",\"email\":\"alice@example.com\",\"phone\":\"07700 900001\",\"request\":\"Window table\",\"cancelled\":false,\"deal_id\":1"));
    }

    @Test
    public void confirmingAPartnerSlotBooksWithThePartnerAndSavesIt() throws Exception {
        signIn("alice@example.com", "alice123");
        ReservationFinalActivity rfa = open(ReservationFinalActivity.class, new Intent()
                .putExtra("restaurant_name_for_toolbar_in_final_res_activity", "The Spice Route")
                .putExtra("reservation_final_data_url", "restaurantid/9001/date/" + D + "/mealtype/dinner/partysize/2/time/18:30")
                .putExtra("nicemunch_reservatio_dd_data", "restaurantid/2/date/" + D + "/mealtype/dinner/partysize/2/time/18:30"));
        fillDetails(rfa, "alice@example.com");
        // The confirmation text includes two spaces before the restaurant name, so the match must
        // include them exactly.
        waitFor(() -> dialogShows("Your reservation for  The Spice Route is confirmed!"));
        // The partner row records restaurant 2, not the listed id 9001, the same as the own
        // booking row.
        assertTrue(server.rows("partner_bookings").contains("\"id\":1,\"restaurant_id\":2,\"date\":\"" + DAY + "\",\"time\":\"18:30\""));
        assertTrue(server.rows("bookings").contains("\"id\":4,\"user_id\":1,\"restaurant_id\":2,\"date\":\"" + DAY + "\",\"time\":\"18:30\",\"party_size\":2,\"name\":\"Alice Walker\""));
    }

    @Test
    public void aFullTimeIsRefusedAndNotShownAsConfirmed() throws Exception {
        signIn("alice@example.com", "alice123");
        String own = "restaurantid/1/date/" + D + "/partysize/6/time/19:30";
        String partner = "restaurantid/9001/date/" + D + "/mealtype/dinner/partysize/6/time/18:30";
        for (int i = 0; i < 7; i++) {
            // These requests go straight to both APIs for another user, so the full state exists
            // before any screen opens; each stream is closed to finish the call.
            new URL(APIAdapter.HOST + "/ApiController/Api/saveapireservation/appkey/K/" + own + "/userid/2").openStream().close();
            new URL(APIAdapter.HOST + "/Associate/Associate/partnersapi/key/K/apiname/MR/" + partner).openStream().close();
        }
        ReservationFinalActivity rfa = open(ReservationFinalActivity.class, new Intent()
                .putExtra("restaurant_name_for_toolbar_in_final_res_activity", "Trattoria Lucca").putExtra("nicemunch_reservation_url_data", own));
        fillDetails(rfa, "alice@example.com");
        // The final screen ends itself on refusal, so the checks run only after it is finishing.
        waitFor(rfa::isFinishing);
        assertEquals("Could not continue reservation!", lastToast());
        assertFalse(dialogShows("Reservation success!"));

        ReservationFinalActivity partnerRfa = open(ReservationFinalActivity.class, new Intent()
                .putExtra("restaurant_name_for_toolbar_in_final_res_activity", "The Spice Route").putExtra("reservation_final_data_url", partner)
                .putExtra("nicemunch_reservatio_dd_data", "restaurantid/2/date/" + D + "/mealtype/dinner/partysize/6/time/18:30"));
        fillDetails(partnerRfa, "alice@example.com");
        waitFor(partnerRfa::isFinishing);
        // A refused partner booking adds no row for restaurant 2 on DAY to the app's server.
        assertFalse(server.rows("bookings").contains("\"restaurant_id\":2,\"date\":\"" + DAY));
    }

    static ReservationHistoryActivity history() throws Exception {
        // Opened with no intent, because the history screen loads the signed-in user's bookings
        // itself.
        final ReservationHistoryActivity h = Robolectric.buildActivity(ReservationHistoryActivity.class).setup().get();
        // The tab layout belongs to a fragment that is added later, so it is looked up only after
        // it exists.
        waitFor(() -> h.findViewById(R.id.tab_layout_fragment_reservation_history_main) != null);
        return h;
    }

    static void tab(Activity h, int index) {
        ((TabLayout) h.findViewById(R.id.tab_layout_fragment_reservation_history_main)).getTabAt(index).select();
        // Selecting a tab swaps the fragment through posted work, so the main looper is idled
        // before its rows are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void historyListsUpcomingPastAndCancelledBookings() throws Exception {
        signIn("alice@example.com", "alice123");
        ReservationHistoryActivity h = history();
        assertTrue(shows(h, "The Spice Route"));
        assertTrue(shows(h, "Table for 2 on 20 Jun 2030 at 19:30 is confirmed"));
        tab(h, 1);
        assertTrue(shows(h, "Trattoria Lucca"));
        assertTrue(shows(h, "2024-03-02, 20:00"));
        tab(h, 2);
        assertTrue(shows(h, "Camden Tap House"));
        assertTrue(shows(h, "Party size : 3"));

        serverDown(500);
        final ReservationHistoryActivity failed = Robolectric.buildActivity(ReservationHistoryActivity.class).setup().get();
        waitFor(() -> shows(failed, "Could not connect."));
    }

    @Test
    public void cancellingAnUpcomingBookingMovesItToCancelled() throws Exception {
        signIn("alice@example.com", "alice123");
        final ReservationHistoryActivity h = history();
        assertTrue(shows(h, "The Spice Route"));
        serverDown(500);
        // The cancel button is found by id, which picks the first upcoming card, the only one in
        // this data.
        h.findViewById(R.id.bt_cancel_card_list_upcoming_reservation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failing cancel request has to finish before the row is checked again.
        idleAWhile();
        assertTrue(shows(h, "The Spice Route"));
        startServer();
        h.findViewById(R.id.bt_cancel_card_list_upcoming_reservation).performClick();
        assertTrue(dialogShows("Cancel the reservation?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shows(h, "The Spice Route"));

        ReservationHistoryActivity again = history();
        // The count line of the reloaded list carries the word "upcoming", so the screen has
        // reloaded after the cancel.
        assertTrue(shows(again, " upcoming "));
        tab(again, 2);
        assertTrue(shows(again, "The Spice Route"));
    }

    @Test
    public void aReservationRowOpensItsRestaurant() throws Exception {
        signIn("alice@example.com", "alice123");
        ReservationHistoryActivity h = history();
        assertTrue(shows(h, "The Spice Route"));
        find(h.getWindow().getDecorView(), "The Spice Route").performClick();
        Intent page = started(h);
        assertEquals(RestaurantActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("res_id_put_extra"));
        assertTrue(h.isFinishing());
    }
}
