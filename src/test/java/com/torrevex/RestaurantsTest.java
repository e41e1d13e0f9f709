/*
 * Tests the restaurant side under Robolectric against the test server: the home screen's cache and
 * refresh, city and category lists, search filters, the device-kept and server-kept shortlists,
 * the restaurant page and the screens it opens, the ride-estimate location screen and the local
 * shortlist database. city() writes the chosen city into preferences, and the list, search and
 * home screens read it. The helpers tap(), row() and count() walk the view tree by shown text,
 * pull() fires a swipe refresh, and page() opens a restaurant page and waits until its details
 * have arrived. Tests that depend on a user call signIn before opening the screen, and the
 * geocoder shadow applies only where the Config annotation names it.
 */
package com.torrevex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Switch;
import android.widget.TextView;

import com.torrevex.activities.ListPageActivity;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.RestaurantFeaturesActivity;
import com.torrevex.activities.ShortListedrestaurantsActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzImagesActivity;
import com.torrevex.activities.restaurant_actions.AllReviewsActivity;
import com.torrevex.activities.restaurant_actions.FullMenuActivity;
import com.torrevex.activities.restaurant_actions.GetUserLocationForUber;
import com.torrevex.activities.restaurant_actions.MenuItemActivity;
import com.torrevex.activities.search.SearchActivity;
import com.torrevex.controller.RestaurantDetailsController;
import com.torrevex.model.restaurant_details.RestaurantItem;
import com.torrevex.databases.DatabaseAdapter;
import com.torrevex.extras.CVM;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The restaurant side: home, lists, search, shortlist, the restaurant page and the screens it opens. */
public class RestaurantsTest extends ServerTest {

    /** The device's geocoder, which Robolectric leaves empty, names one street for any place. */
    @Implements(Geocoder.class)
    public static class OneStreetGeocoder {
        /**
         * Ignores the coordinates and max, and always returns one UK address whose locality,
         * London, becomes the city the location screen hands back.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "Long Acre");
            address.setLocality("London");
            return Collections.singletonList(address);
        }
    }

    private static void city(String id, String name) {
        // Writes the city id and name as the JSON object the screens parse; the id picks the
        // server's restaurants, so an unknown id such as 9 makes the home screen report a false
        // status.
        CVM.saveObjectTOSharedPrefs(context(), "{\"city_data_id\":\"" + id + "\",\"city_name\":\"" + name + "\"}", "sp_user_city_data");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Unlike the reservation tests' open(), this keeps the intent's component, so it must
        // already name the type: built by intent() or captured from started().
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(context(), type);
    }

    /** Taps the clickable view that holds the given text. */
    private static void tap(Activity activity, String text) {
        // Asserting first gives a failure that names the missing text instead of a null pointer in
        // the climb below.
        assertTrue(text, shows(activity, text));
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs until a view with a click listener is found; if none exists the climb reaches the
        // window root, whose parent is not a View, and the cast throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row that holds the given text. */
    private static View row(Activity activity, String text) {
        assertTrue(text, shows(activity, text));
        View view = find(activity.getWindow().getDecorView(), text);
        // Stops at the direct child of the RecyclerView, the row whose getTop shows its place in
        // the list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener is private, so reflection reads its field and calls onRefresh
        // directly, without the swipe gesture; a support library that renames the field makes this
        // throw NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static RestaurantActivity page(String id) throws Exception {
        // The id goes in as a string extra, the form the search and history screens also pass.
        final RestaurantActivity page = open(RestaurantActivity.class, intent(RestaurantActivity.class).putExtra("res_id_put_extra", id));
        // The address text stays empty until the details response is bound, so a non-empty address
        // marks a loaded page.
        waitFor(() -> ((TextView) page.findViewById(R.id.tv_address_activity_restaurant)).length() > 0);
        return page;
    }

    private static <T extends Activity> T openFrom(Activity page, int button, Class<T> type) {
        // The clicked button must start exactly one screen of the expected type, and that intent
        // is replayed to open it.
        page.findViewById(button).performClick();
        Intent next = started(page);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    @Test
    public void homeShowsItsCacheRefreshesFromTheServerAndOpensWhatIsTapped() throws Exception {
        city("1", "London");
        // The server is stopped before the home screen opens, so its first load fails.
        serverDown(0);
        final MainActivity offline = open(MainActivity.class, intent(MainActivity.class));
        waitFor(() -> "Could not connect.".equals(lastToast()));
        startServer();
        pull((SwipeRefreshLayout) offline.findViewById(R.id.srl_activity_content_main));
        waitFor(() -> shows(offline, "Eat your way around the capital"));
        // The "prfs" file holds the cached home response under "data"; clearing it also drops the
        // saved city, which is then set to the unknown id.
        context().getSharedPreferences("prfs", 0).edit().clear().commit();
        city("9", "Nowhere");
        // pause() runs the screen through resume and then pauses it; the load still finishes and
        // shows its status toast.
        Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup().pause();
        waitFor(() -> "Status false.".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(context().getSharedPreferences("prfs", 0).getString("data", null));
        city("1", "London");
        // A hand-written cache with an empty category list and no buzz, so its tagline can only
        // come from the cache, not the server.
        context().getSharedPreferences("prfs", 0).edit().putString("data", "{\"status\":true,\"city_data\":{\"city_image_url\":\"a.jpg\","
                + "\"city_tagline\":\"Yesterday's page\"},\"categories\":[],\"top_buzz\":[]}").commit();
        final MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        assertTrue(shows(main, "Yesterday's page"));
        pull((SwipeRefreshLayout) main.findViewById(R.id.srl_activity_content_main));
        waitFor(() -> shows(main, "Eat your way around the capital"));

        // A category tile opens the list with its slug as filter_value, and a buzz row passes its
        // post id as an int.
        tap(main, "Fine Dining");
        Intent list = started(main);
        assertEquals(ListPageActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("fine-dining", list.getStringExtra("filter_value"));
        tap(main, "Alice reviewed Trattoria Lucca");
        assertEquals(1, started(main).getIntExtra("post_id", 0));
        int[] tabs = {R.id.ll_location_activity_main, R.id.ll_search_activity_content_main, R.id.ll_deals_activity_content_main,
                R.id.ll_buzz_activity_content_main, R.id.ll_dashboard_activity_content_main, R.id.ll_delivery_activity_content_main};
        // Matched by index with the tab ids above; the check uses the simple class-name suffix, so
        // the package of each screen does not matter.
        String[] screens = {"LocationsActivity", "SearchActivity", "DealsAndOffersActivity", "FoodieBuzzMainActivity",
                "SignUpLogInActivity", "EventsActivity"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertTrue(started(main).getComponent().getClassName().endsWith("." + screens[i]));
        }
    }

    @Test
    public void theCityListLoadsMoreOnScrollAndAPullStartsAgainFromTheFirstPage() throws Exception {
        city("4", "Leeds");
        final ListPageActivity list = open(ListPageActivity.class, intent(ListPageActivity.class));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_list_restaurants_activity_search);
        // The second run starts after the pull, so the list must show page one again before it is
        // scrolled.
        for (int pull = 0; pull < 2; pull++) {
            waitFor(() -> shows(list, "Leeds Table A"));
            // Scrolling to position 9 reaches the end of the first page, which asks for the next
            // one.
            rows.scrollToPosition(9);
            waitFor(() -> shows(list, "") && rows.getAdapter().getItemCount() == 12);
            rows.scrollToPosition(11);
            assertTrue(shows(list, "Leeds Table K"));
            assertTrue(shows(list, "That's all folks!"));
            pull((SwipeRefreshLayout) list.findViewById(R.id.srl_activity_list_page));
        }
    }

    @Test
    public void aCategoryListsTheNearestFirstAndItsBarOpensCityFiltersAndShortlist() throws Exception {
        city("1", "London");
        CVM.saveObjectTOSharedPrefs(context(), "51.5117", "lat");
        CVM.saveObjectTOSharedPrefs(context(), "-0.1240", "lng");
        final ListPageActivity list = open(ListPageActivity.class, intent(ListPageActivity.class)
                .putExtra("from_category", true).putExtra("filter_value", "fine-dining"));
        waitFor(() -> shows(list, "That's all folks!"));
        assertTrue(row(list, "The Spice Route").getTop() < row(list, "Trattoria Lucca").getTop());
        assertFalse(shows(list, "Green Leaf Cafe"));
        assertFalse(shows(list, "Ancoats Kitchen"));

        Toolbar bar = (Toolbar) list.findViewById(R.id.toolbar_activity_search_results);
        bar.getMenu().findItem(R.id.menu_shortlist_activity_search).getActionView().performClick();
        // No restaurant has been shortlisted in this test, so the toolbar's shortlist action only
        // toasts and starts nothing.
        assertEquals("You have not shortlisted any Restaurants", lastToast());
        tap(list, "London");
        Intent cities = started(list);
        assertTrue(cities.getComponent().getClassName().endsWith(".LocationsActivity"));
        // assertEquals on the whole flag set shows that CLEAR_TOP is the only flag on the
        // city-list intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, cities.getFlags());
        shadowOf(list).clickMenuItem(R.id.search_activity_search);
        assertEquals(SearchActivity.class.getName(), started(list).getComponent().getClassName());
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void searchFiltersAndAPickedPlaceOpenTheListWithThemAndAPickedRestaurantItsPage() throws Exception {
        city("1", "London");
        final SearchActivity search = open(SearchActivity.class, intent(SearchActivity.class).putExtra("search", true));
        waitFor(() -> shows(search, "Cuisines"));
        final AutoCompleteTextView place = (AutoCompleteTextView) search.findViewById(R.id.actv_search_view_search_activity_search);
        place.setText("Sakura");
        waitFor(() -> place.getAdapter() != null && place.getAdapter().getCount() == 1);
        // The suggestion listener is called directly with position 0; its view arguments are null,
        // so the handler relies on the position alone.
        place.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("6", started(search).getStringExtra("res_id_put_extra"));
        place.setText("Soho");
        waitFor(() -> place.getAdapter().getCount() == 1 && place.getAdapter().getItem(0).toString().contains("Soho"));
        place.getOnItemClickListener().onItemClick(null, null, 0, 0);

        tap(search, "Cafe");
        tap(search, "Top rated");
        View price = (View) find(search.getWindow().getDecorView(), "Price for two").getParent();
        // The price row's second child is the range bar, whose thumbs take only raw touch events.
        View seekBar = ((android.view.ViewGroup) price).getChildAt(1);
        // The upper thumb is the first one found from the right.
        for (float x = seekBar.getWidth(); x > 0 && !seekBar.isPressed(); x -= 4) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        }
        // Releasing at a quarter of the width moves the upper price bound down; its exact value
        // depends on the bar's width in pixels.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seekBar.getWidth() / 4f, 10, 0));
        tap(search, "Apply");
        final ShadowActivity shadow = shadowOf(search);
        waitFor(() -> search.isFinishing());
        Intent filtered = shadow.getNextStartedActivity();
        Map<?, ?> filters = (Map<?, ?>) filtered.getSerializableExtra("filters_map");
        assertEquals("Cafe", filters.get("cuisine_cafe"));
        assertEquals("rating", filters.get("searchOrder"));
        assertEquals("1", filters.get("searchLocation"));
        // Only the lower bound is fixed; the pattern accepts any upper bound from 20 to 39, since
        // the drag does not land on an exact price.
        assertTrue(filters.get("price").toString().matches("12-(2\\d|3\\d)"));

        final ListPageActivity list = open(ListPageActivity.class, filtered);
        waitFor(() -> shows(list, "That's all folks!"));
        assertTrue(shows(list, "Green Leaf Cafe"));
        assertFalse(shows(list, "Trattoria Lucca"));

        // A search that finds nothing: Up leads to the whole city's list.
        HashMap<String, String> none = new HashMap<>((Map<String, String>) filters);
        none.put("price", "1-2");
        // putExtra changes the captured intent in place, so every filter but the price is kept.
        final ListPageActivity empty = open(ListPageActivity.class, filtered.putExtra("filters_map", none));
        waitFor(() -> "No restaurants found with given search criteria".equals(lastToast()));
        // Up from an empty search result opens the plain list screen, not the home screen.
        shadowOf(empty).clickMenuItem(android.R.id.home);
        assertEquals(ListPageActivity.class.getName(), started(empty).getComponent().getClassName());

        // A saved text that the user clears is no longer searched for.
        CVM.saveObjectTOSharedPrefs(context(), "{\"searchCriteria\":\"Soho\"}", "selected_filters");
        CVM.saveObjectTOSharedPrefs(context(), "Soho", "search_location_in_filters");
        final SearchActivity again = open(SearchActivity.class, intent(SearchActivity.class).putExtra("search", true));
        waitFor(() -> shows(again, "Cuisines"));
        ((AutoCompleteTextView) again.findViewById(R.id.actv_search_view_search_activity_search)).setText("");
        tap(again, "Apply");
        waitFor(() -> again.isFinishing());
        assertFalse(((Map<?, ?>) started(again).getSerializableExtra("filters_map")).containsKey("searchCriteria"));
    }

    @Test
    public void aGuestsShortlistIsKeptOnTheDeviceAndASignedInUsersComesFromTheServer() throws Exception {
        city("1", "London");
        assertTrue(shows(open(ShortListedrestaurantsActivity.class, intent(ShortListedrestaurantsActivity.class)), "No restaurants found."));
        final ListPageActivity list = open(ListPageActivity.class, intent(ListPageActivity.class));
        waitFor(() -> shows(list, "The Spice Route"));
        // The shortlist control sits inside the row, so the row is located first and the control
        // tapped by id.
        row(list, "The Spice Route").findViewById(R.id.tv_shortlist_card_list_restaurant).performClick();
        ((Toolbar) list.findViewById(R.id.toolbar_activity_search_results)).getMenu()
                .findItem(R.id.menu_shortlist_activity_search).getActionView().performClick();
        final ShortListedrestaurantsActivity guests = open(ShortListedrestaurantsActivity.class, started(list));
        waitFor(() -> shows(guests, "The Spice Route"));
        row(guests, "The Spice Route").findViewById(R.id.tv_shortlist_card_list_restaurant).performClick();
        // Removal from the shortlist screen takes effect through delayed work, so the looper is
        // run for a second before the row is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(shows(guests, "The Spice Route"));
        // CVM keeps the guest shortlist as a string of ids, which is empty after the only one is
        // removed.
        assertEquals("", CVM.getShortlistedRestaurants(context()));

        signIn("alice@example.com", "alice123");
        final ShortListedrestaurantsActivity alices = open(ShortListedrestaurantsActivity.class, intent(ShortListedrestaurantsActivity.class));
        waitFor(() -> shows(alices, "The Spice Route"));
        assertTrue(shows(alices, "Sakura Ramen"));
        // Loading the server shortlist also records its ids on the device, so restaurant 2 counts
        // as shortlisted locally.
        assertTrue(CVM.isRestaurantShortlisted(context(), 2));
    }

    @Test
    public void theRestaurantPageShowsItsDetailsAndDealsAndOpensItsScreens() throws Exception {
        RestaurantActivity page = page("1");
        assertEquals("Trattoria Lucca", page.getSupportActionBar().getTitle());
        assertTrue(shows(page, "12 Greek Street, Soho"));
        assertTrue(shows(page, "Italian, Pizza"));
        // The page records the shown restaurant's id through CVM as an int.
        assertEquals(1, CVM.getRestaurantIdFromSharedPrefs(context()));
        tap(page, "Pizza lunch for two");
        assertEquals(1, started(page).getIntExtra("intent_extra_for_deal_item", 0));
        page.findViewById(R.id.tv_shortlist_activity_restaurant).performClick();
        // A guest's shortlist tap on the page stores the id in the device string.
        assertEquals("1", CVM.getShortlistedRestaurants(context()));

        page.findViewById(R.id.bt_write_review_activity_restaurant).performClick();
        Intent review = started(page);
        assertEquals(1, review.getIntExtra("res_id_put_extra", 0));
        assertEquals("Trattoria Lucca", review.getStringExtra("restaunrant_name_extra_for_review_activity"));
        page.findViewById(R.id.bt_reserve_activity_restaurant).performClick();
        // An unsigned user is sent to sign-in with should_finish set, so sign-in closes itself
        // afterwards; after signing in, the same button opens the reservation screens with the
        // details object.
        Intent signIn = started(page);
        assertEquals(SignUpLogInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("should_finish", false));
        signIn("alice@example.com", "alice123");
        page.findViewById(R.id.bt_reserve_activity_restaurant).performClick();
        Intent reserve = started(page);
        assertEquals(1, reserve.getIntExtra("reservation_rest_name_extra", 0));
        assertTrue(reserve.getSerializableExtra("reservation_res_obj_extra") != null);

        FoodieBuzzImagesActivity images = openFrom(page, R.id.iv_image_activity_restaurant, FoodieBuzzImagesActivity.class);
        ViewPager pager = (ViewPager) images.findViewById(R.id.viewpager_images_fragment_deal_details);
        // The gallery opens on the first of the restaurant's two images.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theFeaturesPageShowsOpeningHoursAndCuisines() throws Exception {
        RestaurantFeaturesActivity features = openFrom(page("1"), R.id.bt_features_activity_restaurant, RestaurantFeaturesActivity.class);
        assertTrue(shows(features, "Sunday"));
        assertTrue(shows(features, "06:00 PM - 11:00 PM"));
        assertTrue(shows(features, "[Italian, Pizza]"));
        assertTrue(shows(features, "Outdoor seating"));
        // A row bound again keeps one set of hours.
        RecyclerView hours = (RecyclerView) features.findViewById(R.id.rv_opening_hours_activity_restaurant_features);
        RecyclerView.ViewHolder sunday = hours.findViewHolderForAdapterPosition(0);
        // Counts the hour lines in Sunday's row before binding it again.
        int lines = ((android.view.ViewGroup) sunday.itemView.findViewById(R.id.ll_card_list_opening_hours_restaurant)).getChildCount();
        hours.getAdapter().bindViewHolder(sunday, 0);
        // The same count after a rebind shows the adapter replaces the row's lines rather than
        // appending to them.
        assertEquals(lines, ((android.view.ViewGroup) sunday.itemView.findViewById(R.id.ll_card_list_opening_hours_restaurant)).getChildCount());

        // A day with no hours has no booking slots, whatever day was asked before.
        RestaurantDetailsController details = new RestaurantDetailsController(new JSONObject("{}"));
        JSONObject timings = new JSONObject("{\"Sunday\":[{\"rwt_start_time\":\"10:00 AM\",\"rwt_end_time\":\"11:00 AM\"}],\"Monday\":[]}");
        // Day index 1 reads the Sunday entry, whose one opening span gives two selectable slots.
        assertEquals(2, details.getTimeSlotsCharSequence(1, timings).length);
        // Day index 2 reads Monday's empty list, which gives null, not an empty array.
        assertEquals(null, details.getTimeSlotsCharSequence(2, timings));
    }

    @Test
    public void theFullMenuLikesForSignedInUsersAndSwitchesToVegOnly() throws Exception {
        final FullMenuActivity menu = openFrom(page("6"), R.id.bt_menu_activity_restaurant, FullMenuActivity.class);
        assertTrue(shows(menu, "Ramen"));
        row(menu, "Tonkotsu ramen").findViewById(R.id.ll21_menu_item_card_list).performClick();
        // should_finish makes the sign-in screen close itself so the user returns to the menu.
        assertTrue(started(menu).getBooleanExtra("should_finish", false));

        signIn("bob@example.com", "bob12345");
        row(menu, "Tonkotsu ramen").findViewById(R.id.ll21_menu_item_card_list).performClick();
        final RecyclerView items = (RecyclerView) menu.findViewById(R.id.rv_items_category_items_fragment);
        // The like is sent to the server first, so the wait ends once the first row's count text
        // reads "1".
        waitFor(() -> shows(menu, "") && ((TextView) items.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_likes_menu_item_card)).getText().toString().equals("1"));

        ((Switch) menu.findViewById(R.id.switch_fragment_full_menu)).setChecked(true);
        waitFor(() -> !shows(menu, "Tonkotsu ramen"));
        assertTrue(shows(menu, "Miso vegetable ramen"));
    }

    @Test
    public void aMenuItemShowsItsReviews() throws Exception {
        FullMenuActivity menu = openFrom(page("6"), R.id.bt_menu_activity_restaurant, FullMenuActivity.class);
        tap(menu, "Alice Walker");
        // getBooleanExtra defaults to true here, so a false result proves the extra was set to
        // false, not left out.
        assertFalse(started(menu).getBooleanExtra("is_signed_in", true));
        tap(menu, "Tonkotsu ramen");
        MenuItemActivity item = open(MenuItemActivity.class, started(menu));
        assertTrue(shows(item, "Rich broth, soft egg."));
        assertTrue(shows(item, "Alice Walker"));
        assertEquals("4", ((TextView) item.findViewById(R.id.tv_item_rating_activity_menu_item)).getText().toString());
        tap(item, "Alice Walker");
        assertFalse(started(item).getBooleanExtra("is_signed_in", true));
    }

    @Test
    public void menusWithEmptyPartsOrFewerReviewsThanCountedOpenAndARebuiltMenuListsEachItemOnce() throws Exception {
        final FullMenuActivity menu = open(FullMenuActivity.class, intent(FullMenuActivity.class)
                .putExtra("menu_categories_list_extra", "[\"Sides\",\"Bowls\"]")
                .putExtra("menu_sub_categories_list_extra", "[[],[\"Hot\"]]")
                .putExtra("menu_items_list_extra", "[[],[[{\"item_id\":1,\"item_name\":\"Shoyu ramen\",\"item_review\":[]}]]]"));
        // The second category has one subcategory with one item, and that item is reached through
        // the empty first category.
        tap(menu, "Bowls");
        waitFor(() -> shows(menu, "Shoyu ramen"));

        MenuItemActivity item = open(MenuItemActivity.class, intent(MenuItemActivity.class).putExtra("menu_item_object_for_menu_activity",
                new Gson().fromJson("{\"item_id\":1,\"item_name\":\"Shoyu ramen\",\"item_reviews\":3,"
                        + "\"item_review\":[{\"cusname\":\"Alice Walker\",\"rating\":4,\"review\":\"Good\"}]}",
                        RestaurantItem.class)));
        // The item counts three reviews but carries only one, rated 4, and the page shows 4.
        assertEquals("4", ((TextView) item.findViewById(R.id.tv_item_rating_activity_menu_item)).getText().toString());

        // Rebuilt, as on rotation, the menu lists each item once.
        ActivityController<FullMenuActivity> rotated = Robolectric.buildActivity(FullMenuActivity.class, openFrom(page("6"), R.id.bt_menu_activity_restaurant, FullMenuActivity.class).getIntent()).setup();
        // recreate() runs the same teardown and rebuild as a rotation, so items added again
        // without clearing would appear twice.
        rotated.recreate();
        assertTrue(shows(rotated.get(), "Tonkotsu ramen"));
        assertEquals(1, count(rotated.get().getWindow().getDecorView(), "Tonkotsu ramen"));
    }

    /** How many shown views hold the given text. */
    private static int count(View view, String text) {
        // Counts only exact, fully visible text matches; isShown fails when any ancestor is
        // hidden, so views on unselected pages are not counted.
        int found = view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text) ? 1 : 0;
        // Walks the whole tree depth first and adds up matches from every child.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found += count(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
        return found;
    }

    @Test
    public void allReviewsListsTheRestaurantsReviewsAndClosesWhenThereAreNone() throws Exception {
        final AllReviewsActivity reviews = openFrom(page("1"), R.id.bt_reviews_activity_restaurant, AllReviewsActivity.class);
        waitFor(() -> shows(reviews, "Best Margherita in Soho."));
        assertTrue(shows(reviews, "Alice"));
        tap(reviews, "Alice");
        assertFalse(started(reviews).getBooleanExtra("is_signed_in", true));

        final AllReviewsActivity none = openFrom(page("3"), R.id.bt_reviews_activity_restaurant, AllReviewsActivity.class);
        waitFor(() -> none.isFinishing());
        assertEquals("No reviews found!", lastToast());
    }

    @Test
    @Config(shadows = OneStreetGeocoder.class)
    public void theUberEstimateForTheUsersPlaceIsHandedBackToTheRestaurantPage() throws Exception {
        RestaurantActivity page = page("1");
        page.findViewById(R.id.bt_uber_activity_restaurant).performClick();
        // Kept so the same request intent can open both location screens and be sent back to the
        // page as the result.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();

        LocationManager locations = (LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is turned off first so the location screen asks for it instead of looking up a
        // place.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final GetUserLocationForUber gpsOff = open(GetUserLocationForUber.class, request.intent);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> gpsOff.isFinishing());
        assertEquals("Please provide the location!", lastToast());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5117);
        here.setLongitude(-0.1240);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The fine-location permission lets the screen read the last known position set just
        // above.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final GetUserLocationForUber uber = open(GetUserLocationForUber.class, request.intent);
        waitFor(() -> uber.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(uber).getResultCode());
        assertEquals("London", shadowOf(uber).getResultIntent().getStringExtra("city"));

        // Hands the location screen's result back to the page as if it had returned normally, so
        // the page can ask for the estimate.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(uber).getResultIntent());
        assertTrue(shows(page, "uberX, 2 minutes estimated!"));
    }

    @Test
    public void theUberScreenReturnsCancelledWhenLocationServicesFailOrThePlaceHasNoAddress() throws Exception {
        LocationManager locations = (LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No location permission yet, so only the failed connection ends the screen.
        GetUserLocationForUber failed = open(GetUserLocationForUber.class, intent(GetUserLocationForUber.class));
        // Called directly with null, so the failure handler does not read its result argument.
        failed.onConnectionFailed(null);
        assertTrue(failed.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5117);
        here.setLongitude(-0.1240);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No geocoder shadow is configured for this test, so the lookup finds no address for this
        // position.
        final GetUserLocationForUber nowhere = open(GetUserLocationForUber.class, intent(GetUserLocationForUber.class));
        waitFor(() -> nowhere.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nowhere).getResultCode());
    }

    @Test
    public void shortlistStoreKeepsEachIdOnceAndForgetsDeletedOnes() {
        DatabaseAdapter db = new DatabaseAdapter(context()).open();
        // A successful insert returns the new row id, which is positive.
        assertTrue(db.insertUnsignedShortList(42) > 0);
        // Inserting the same id again returns -1, so each id is stored once.
        assertEquals(-1, db.insertUnsignedShortList(42));
        db.insertUserShortlist(7);
        assertTrue(db.getUnsignedShortlistSingleEntry(42));
        // Id 42 exists only in the guest store, so the user store does not report it.
        assertFalse(db.getUserShortlistSingleEntry(42));
        assertEquals(1, db.getAllUnsignedShortlistRows().getCount());

        db.deleteUnsignedShortlistProduct(42);
        assertFalse(db.getUnsignedShortlistSingleEntry(42));
        // Clearing the user store leaves no rows, whatever it held before.
        db.deleteAllUserShortlist();
        assertEquals(0, db.getAllUserShortlistRows().getCount());
        db.close();
    }
}
