/*
 * Robolectric tests that run the events list, event details, event form, joiners list, deals and
 * deal details screens against the ServerTest server, one scenario per test. Each test sets state
 * with helpers (inCity for the stored city, signIn for the user) and builds activities with
 * Robolectric. It waits with waitFor until server data is shown, then clicks views and checks
 * started Intents, screen text and what the server holds through APIAdapter or server.rows. After
 * serverDown(500), the tests expect a tap or a typed mention to leave the screen as it was.
 */
package com.torrevex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.deals_and_offers.DealDetailsActivity;
import com.torrevex.activities.deals_and_offers.DealsAndOffersActivity;
import com.torrevex.activities.events.CreateEventActivity;
import com.torrevex.activities.events.EventDetailsActivity;
import com.torrevex.activities.events.EventJoiningUsersActivity;
import com.torrevex.activities.events.EventsActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.events.EventJoining;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events, deals and the delivery tab, one test a job. */
public class EventsAndDealsTest extends ServerTest {

    /**
     * Stores the city as a JSON string under sp_user_city_data, with the given id and the name
     * London. In these tests city 1 has events and deals, and city 99 has no deals.
     */
    private static void inCity(String id) {
        CVM.saveObjectTOSharedPrefs(context(), "{\"city_data_id\":\"" + id + "\",\"city_name\":\"London\"}", "sp_user_city_data");
    }

    /**
     * Each call passes the id as a String and the fixed title Event; the tests then look for the
     * server's own title, Soho Pizza Night for id 1.
     */
    private static Intent event(String id) {
        return new Intent(context(), EventDetailsActivity.class).putExtra("event_id", id).putExtra("event_title", "Event");
    }

    /**
     * Calls the server directly, with no screen, and returns each joiner's first name followed by
     * a space. Two joiners give Alice Bob with a trailing space, which is why the assertions end
     * with a space.
     */
    private static String joiners(String eventId) throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("eventid", eventId);
        StringBuilder names = new StringBuilder();
        for (EventJoining u : APIAdapter.getApiService().getEventJoiningUsersList(query).execute().body()) {
            names.append(u.getUser_first_name()).append(' ');
        }
        return names.toString();
    }

    /**
     * Clicks the parent of the view showing the text, so the text must sit directly inside the
     * clickable row or container.
     */
    private static void click(Activity activity, String text) {
        ((View) find(activity.getWindow().getDecorView(), text).getParent()).performClick();
    }

    /**
     * Tests poll this label for Attend or Attending to follow the server's answer.
     */
    private static String attendLabel(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_attend_activity_event_details)).getText().toString();
    }

    /**
     * Event 1 is Soho Pizza Night. Trad Session must not be listed for city 1, and opening a row
     * finishes the list.
     */
    @Test
    public void eventsListShowsTheCitysEventsAndARowOpensItsDetails() throws Exception {
        inCity("1");
        final EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // Waiting for one row is enough; once it shows, the list is loaded and the next checks run
        // at once.
        waitFor(() -> shows(events, "Supper Club: Spice"));
        assertTrue(shows(events, "Soho Pizza Night"));
        assertFalse(shows(events, "Trad Session"));
        click(events, "Soho Pizza Night");
        Intent details = started(events);
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("event_id"));
        assertTrue(events.isFinishing());
    }

    /**
     * Alice attends event 1, so her card starts with the check mark. Tapping it cancels and leaves
     * Bob as the only joiner on the server.
     */
    @Test
    public void cancellingOnTheListTakesTheCheckOffTheCard() throws Exception {
        signIn("alice@example.com", "alice123");
        final EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        waitFor(() -> shows(events, "Soho Pizza Night"));
        // Cards are rebound in place, as a recycled card is.
        ((RecyclerView) events.findViewById(R.id.rv_events_activity_events)).setItemAnimator(null);
        ((View) find(events.getWindow().getDecorView(), "\u2714").getParent()).performClick();
        waitFor(() -> !shows(events, "\u2714"));
        assertEquals("Bob ", joiners("1"));
        // With every request failing, a tap on the card's status area must not bring the check
        // mark back.
        serverDown(500);
        ((View) find(events.getWindow().getDecorView(), "Soho Pizza Night").getParent().getParent())
                .findViewById(R.id.ll_event_status_card_list_event).performClick();
        // idleAWhile is used rather than waitFor because the expected outcome is that nothing
        // changes.
        idleAWhile();
        assertFalse(shows(events, "\u2714"));
    }

    /**
     * A guest first sees the details and the share link, and a tap on attend sends them to
     * sign-in. Dan then attends and cancels, and each step is checked on the server.
     */
    @Test
    public void detailsShowTheUsersStatusAndAttendThenCancelReachTheServer() throws Exception {
        inCity("1");
        final EventDetailsActivity guest = Robolectric.buildActivity(EventDetailsActivity.class, event("1")).setup().get();
        waitFor(() -> shows(guest, "Unlimited pizza from the wood oven."));
        assertTrue(shows(guest, "Count me in!"));
        guest.findViewById(R.id.ll_share_activity_event_details).performClick();
        // started returns a chooser; the share Intent itself is its EXTRA_INTENT and carries the
        // event's vanity URL.
        Intent share = started(guest).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.events-app.example/events/soho-pizza-night", share.getStringExtra(Intent.EXTRA_TEXT));
        guest.findViewById(R.id.ll_event_status_activity_event_details).performClick();
        Intent signIn = started(guest);
        assertEquals(SignUpLogInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("should_finish", false));

        signIn("dan@example.com", "dan12345");
        final EventDetailsActivity dan = Robolectric.buildActivity(EventDetailsActivity.class, event("1")).setup().get();
        waitFor(() -> "Attend".equals(attendLabel(dan)));
        dan.findViewById(R.id.ll_event_status_activity_event_details).performClick();
        waitFor(() -> "Attending".equals(attendLabel(dan)));
        // The server lists Dan after Alice and Bob, hence the order of the names.
        assertEquals("Alice Bob Dan ", joiners("1"));
        dan.findViewById(R.id.ll_event_status_activity_event_details).performClick();
        waitFor(() -> "Attend".equals(attendLabel(dan)));
        assertEquals("Alice Bob ", joiners("1"));
        // After attend and cancel, the screen shows two avatars for two joiners, and the feed and
        // the post box have exactly one child and one text watcher.
        assertEquals(2, ((ViewGroup) dan.findViewById(R.id.ll_joining_list_activity_event_details)).getChildCount());
        assertEquals(1, ((ViewGroup) dan.findViewById(R.id.ll_feed_activity_create_event)).getChildCount());
        assertEquals(1, shadowOf((EditText) dan.findViewById(R.id.et_post_activity_create_event)).getWatchers().size());
        serverDown(500);
        dan.findViewById(R.id.ll_event_status_activity_event_details).performClick();
        idleAWhile();
        // A failed attend leaves the label at Attend.
        assertEquals("Attend", attendLabel(dan));
    }

    @Test
    public void feedBoxOffersMentionsAndUpGoesToTheList() throws Exception {
        inCity("1");
        final EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, event("1")).setup().get();
        waitFor(() -> shows(details, "Count me in!"));
        EditText box = (EditText) details.findViewById(R.id.et_post_activity_create_event);
        box.append("Join us @");
        box.append("bo");
        waitFor(() -> shows(details, "Bob Singh"));
        assertFalse(shows(details, "Alice Walker"));
        click(details, "Bob Singh");
        assertEquals("Join us Bob Singh ", box.getText().toString());
        // With the server down, @al must bring up no suggestion.
        serverDown(500);
        box.append("@");
        box.append("al");
        idleAWhile();
        assertFalse(shows(details, "Alice Walker"));
        // Up must open the plain list, so its Intent has no URL extra.
        shadowOf(details).clickMenuItem(android.R.id.home);
        Intent list = started(details);
        assertEquals(EventsActivity.class.getName(), list.getComponent().getClassName());
        assertNull(list.getStringExtra("URL"));
    }

    @Test
    public void anAvatarOpensTheListOfWhoJoins() throws Exception {
        inCity("1");
        final EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, event("1")).setup().get();
        waitFor(() -> shows(details, "Count me in!"));
        ((ViewGroup) details.findViewById(R.id.ll_joining_list_activity_event_details)).getChildAt(0).performClick();
        // Clicking the first avatar started this Intent; it carries the server's title, not the
        // Event passed in.
        Intent who = started(details);
        assertEquals("Soho Pizza Night", who.getStringExtra("event_title"));
        final EventJoiningUsersActivity users = Robolectric.buildActivity(EventJoiningUsersActivity.class, who).setup().get();
        waitFor(() -> shows(users, "Bob Singh"));
        assertTrue(shows(users, "Alice Walker"));
    }

    /**
     * Alice made event 1, so her toolbar has the edit item. The form opens with the current title,
     * and after a save with a new title and a picture the details show the change.
     */
    @Test
    public void theMakerEditsTheEventWithAPictureAndTheDetailsShowTheChange() throws Exception {
        inCity("1");
        signIn("alice@example.com", "alice123");
        ActivityController<EventDetailsActivity> controller = Robolectric.buildActivity(EventDetailsActivity.class, event("1")).setup();
        waitFor(() -> shows(controller.get(), "Count me in!"));
        assertNotNull(((Toolbar) controller.get().findViewById(R.id.toolbar_activity_event_details)).getMenu()
                .findItem(R.id.menu_edit_activity_event_details));
        shadowOf(controller.get()).clickMenuItem(R.id.menu_edit_activity_event_details);
        ShadowActivity.IntentForResult edit = shadowOf(controller.get()).getNextStartedActivityForResult();
        final CreateEventActivity form = Robolectric.buildActivity(CreateEventActivity.class, edit.intent).setup().get();
        EditText title = (EditText) form.findViewById(R.id.et_title_activity_create_event);
        assertEquals("Soho Pizza Night", title.getText().toString());
        title.setText("Soho Pizza Party");
        pickPicture(form);
        form.findViewById(R.id.bt_submit_activity_create_event).performClick();
        // The form finishes itself after the server accepts the save; the test then checks that it
        // set RESULT_OK.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Handing RESULT_OK back to the details screen makes it load the event again, which the
        // new title confirms.
        shadowOf(controller.get()).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitFor(() -> shows(controller.get(), "Soho Pizza Party"));
        // The uploaded picture is now the first gallery entry, and its name starts with the event
        // id 1 and a dash.
        assertTrue(APIAdapter.getApiService().getEventDetails("1", "KEY").execute().body()
                .getEvent_details().getGallery().get(0).startsWith("uploads/events/1-"));
    }

    /**
     * A guest is sent to sign-in by the create action. Bob then adds Burger Fest without a picture
     * and Taco Night with one.
     */
    @Test
    public void theListsCreateActionAsksForSignInThenAddsEventsWithAndWithoutAPicture() throws Exception {
        inCity("1");
        EventsActivity guest = Robolectric.buildActivity(EventsActivity.class).setup().get();
        shadowOf(guest).clickMenuItem(R.id.menu_create_activity_events);
        Intent signIn = started(guest);
        assertEquals(SignUpLogInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("should_finish", false));

        signIn("bob@example.com", "bob12345");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // This dashboard view starts EventsActivity, and the list in the rest of the test is built
        // from that Intent.
        dashboard.findViewById(R.id.ll_delivery_activity_user_profile).performClick();
        ActivityController<EventsActivity> list = Robolectric.buildActivity(EventsActivity.class, started(dashboard)).setup();
        waitFor(() -> shows(list.get(), "Soho Pizza Night"));
        CreateEventActivity form = eventForm(list.get());
        // A missing title shows this toast and keeps the form open.
        form.findViewById(R.id.bt_submit_activity_create_event).performClick();
        assertEquals("Please enter the title.", lastToast());
        assertFalse(form.isFinishing());
        save(list, form, "Burger Fest");

        form = eventForm(list.get());
        pickPicture(form);
        save(list, form, "Taco Night");
        assertTrue(shows(list.get(), "Burger Fest"));
        // Only Taco Night had a picture, so the upload named uploads/events/5- belongs to it, and
        // Taco Night is event 5.
        assertTrue(server.rows("events").contains("uploads/events/5-"));
    }

    /** The form that the list's create action opens, filled in but for the title. */
    private static CreateEventActivity eventForm(EventsActivity list) {
        // The create action starts the form for a result, and the form is built from that Intent
        // so it gets what the list passed.
        shadowOf(list).clickMenuItem(R.id.menu_create_activity_events);
        CreateEventActivity form = Robolectric.buildActivity(CreateEventActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) form.findViewById(R.id.et_description_activity_create_event)).setText("Smash burgers.");
        ((EditText) form.findViewById(R.id.et_location_activity_create_event)).setText("Green Leaf Cafe");
        ((EditText) form.findViewById(R.id.et_address_activity_create_event)).setText("8 Old Compton Street");
        ((EditText) form.findViewById(R.id.et_date_activity_create_event)).setText("2030-08-01");
        ((EditText) form.findViewById(R.id.et_time_activity_create_event)).setText("19:30");
        return form;
    }

    /** Saves the form under the title, hands its answer back to the list and waits for the list to show it. */
    private static void save(ActivityController<EventsActivity> list, CreateEventActivity form, String title) throws Exception {
        ((EditText) form.findViewById(R.id.et_title_activity_create_event)).setText(title);
        form.findViewById(R.id.bt_submit_activity_create_event).performClick();
        waitFor(form::isFinishing);
        // Robolectric does not route results between separately built activities, so the form's
        // code is handed to the list by hand.
        shadowOf(list.get()).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        waitFor(() -> shows(list.get(), title));
    }

    /** Picks a small picture file in the form's image chooser. */
    private static void pickPicture(CreateEventActivity form) throws Exception {
        form.findViewById(R.id.bt_add_image_activity_create_event).performClick();
        // The file holds only the four-byte start of a PNG signature; the tests need only a file
        // to send.
        File picture = File.createTempFile("event", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The picker's answer is RESULT_OK with the file's URI as data.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Alice opens Pizza lunch for two, views an image and comes back. Reserve then starts
     * RestaurantActivity for restaurant 1 with deal 1.
     */
    @Test
    public void aDealOpensItsDetailsAndImagesAndReserveLeadsToTheRestaurantWithTheDeal() throws Exception {
        inCity("1");
        signIn("alice@example.com", "alice123");
        final DealsAndOffersActivity deals = Robolectric.buildActivity(DealsAndOffersActivity.class).setup().get();
        waitFor(() -> shows(deals, "Early evening tasting menu"));
        find(deals.getWindow().getDecorView(), "Pizza lunch for two").performClick();
        final DealDetailsActivity deal = Robolectric.buildActivity(DealDetailsActivity.class, started(deals)).setup().get();
        waitFor(() -> shows(deal, "Two pizzas and two soft drinks"));
        assertTrue(shows(deal, "Tuesday, Wednesday, Thursday, Friday"));
        ((ViewGroup) ((ViewGroup) deal.findViewById(R.id.ll_images_layout_fragment_deal_details)).getChildAt(0)).getChildAt(1).performClick();
        // Clicking the second child of the first image row opens the viewer fragment tagged
        // tag_images_view_fragment; back then removes it.
        waitFor(() -> deal.getSupportFragmentManager().findFragmentByTag("tag_images_view_fragment") != null);
        deal.onBackPressed();
        waitFor(() -> deal.getSupportFragmentManager().findFragmentByTag("tag_images_view_fragment") == null);
        deal.findViewById(R.id.bt_reserve_now_fragment_deal_details).performClick();
        Intent reserve = started(deal);
        assertEquals(RestaurantActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("1", reserve.getStringExtra("res_id_put_extra"));
        assertTrue(reserve.getBooleanExtra("has_deal", false));
        assertEquals("1", reserve.getStringExtra("deal_id"));
    }

    /**
     * With no stored city, the deals screen shows the error message, and city 99 shows the
     * no-deals message. The delivery tab then leaves this screen.
     */
    @Test
    public void aCityWithoutDealsSaysSoAndTheDeliveryTabShowsTheDeliveryPage() throws Exception {
        final DealsAndOffersActivity noCity = Robolectric.buildActivity(DealsAndOffersActivity.class).setup().get();
        waitFor(() -> shows(noCity, "Something went wrong!"));
        inCity("99");
        final DealsAndOffersActivity deals = Robolectric.buildActivity(DealsAndOffersActivity.class).setup().get();
        waitFor(() -> shows(deals, "No deals and offers found in your city."));
        deals.findViewById(R.id.ll_delivery_activity_deals_and_offers).performClick();
        Intent delivery = started(deals);
        assertTrue(deals.isFinishing());
        EventsActivity page = Robolectric.buildActivity(EventsActivity.class, delivery).setup().get();
        // Given the delivery Intent, EventsActivity loads the external delivery page in its
        // WebView and shows an empty toolbar menu.
        assertEquals("https://deliveroo.co.uk/?utm_source=nicemunch&utm_medium=affiliate",
                shadowOf((WebView) page.findViewById(R.id.wv_activity_events)).getLastLoadedUrl());
        assertEquals(0, ((Toolbar) page.findViewById(R.id.toolbar_activity_events)).getMenu().size());
    }
}
