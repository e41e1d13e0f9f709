/*
 * Drives the signed-in dashboard, another user's profile, the follow and foodie lists, the profile
 * editor and the picture upload against the server at the host the app uses, checking both what
 * the screens show and what the server then reports. Screens are built directly with Robolectric
 * or from the intent a previous screen started, so extras travel as the app sends them. Server
 * state is read back through the same API the app calls, mostly the profile endpoint with a viewer
 * id, to confirm that follows and edits really landed. Asynchronous loads are awaited with waitFor
 * on visible text or on a server value.
 */
package com.torrevex;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.torrevex.activities.FollowActivity;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.dashboard.DashboardActionsFragmentActivity;
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.dashboard.OffersWebViewActivity;
import com.torrevex.activities.deals_and_offers.DealsAndOffersActivity;
import com.torrevex.activities.events.EventsActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzImagesActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzMainActivity;
import com.torrevex.activities.foodie_buzz.PostDetailsActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.modules.edit_profile.activities.EditProfileActivity;
import com.torrevex.modules.foodies.activities.AddFoodieActivity;
import com.torrevex.modules.reservation_history.activities.ReservationHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own dashboard, another user's profile, follow lists, foodies and editing the profile. */
public class PeopleTest extends ServerTest {

    /**
     * Follow button labels: the first is shown when the viewer follows the profile, the second
     * when not. Tests compare button text against them.
     */
    private static final String FOLLOWING = "\u2714";
    private static final String NOT_FOLLOWING = "\u2295";

    /** The stand-in's answer to one address, read as a client would. */
    private static String read(String url) throws Exception {
        // Returns the whole response body as one string. The \A delimiter matches only at the
        // start of input, so next() yields everything as a single token, and an empty body makes
        // it throw. Try-with-resources closes the stream.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static String api(String path) throws Exception {
        // Joins the path under the API controller on the same host the app calls, so reads see the
        // state the screens changed.
        return read(APIAdapter.HOST + "/ApiController/Api/" + path);
    }

    private static JSONObject profile(int id, int viewer) throws Exception {
        // Fetches profile id as seen by user viewer, and the viewer decides is_following. For
        // example, profile(2, 1) tells whether user 1 follows user 2.
        return new JSONObject(api("getuserprofileapi/profileId/" + id + "/masterId/" + viewer + "/appkey/KEY/"));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Replays navigation: it checks that the intent started by from targets the expected
        // class, then builds and sets up that activity with the very same intent, so its extras
        // reach onCreate.
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static DashboardActivity dashboard() throws Exception {
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waits only for the "Followers(" prefix because the count differs per user. Its presence
        // means the profile answer has been bound to the screen.
        waitFor(() -> shows(dashboard, "Followers("));
        return dashboard;
    }

    /** Taps the list row whose text contains the given one. */
    private static void tapRow(Activity activity, String text) {
        // The assert gives a clear failure if the text is missing. The click goes to the matching
        // text view's parent, the row container, not to the text itself.
        assertTrue(shows(activity, text));
        ((View) find(activity.getWindow().getDecorView(), text).getParent()).performClick();
    }

    @Test
    public void failedFollowAndFoodieRequestsLeaveEachScreenUsable() throws Exception {
        // All four screens load while the server answers, so the later taps act on screens holding
        // real data. The followers list is kept open for the final step.
        signIn("alice@example.com", "alice123");
        Intent intent = new Intent(context(), ProfileUserActivity.class).putExtra("is_signed_in", true)
                .putExtra("profile_id_for_profile_user_activity", 2).putExtra("user_name_of_the_profile", "Bob Singh");
        final ProfileUserActivity bob = Robolectric.buildActivity(ProfileUserActivity.class, intent).setup().get();
        waitFor(() -> shows(bob, "Followers(2)"));
        intent.putExtra("profile_id_for_profile_user_activity", 3).putExtra("user_name_of_the_profile", "Chloe");
        final ProfileUserActivity chloe = Robolectric.buildActivity(ProfileUserActivity.class, intent).setup().get();
        waitFor(() -> shows(chloe, "Followers("));
        final AddFoodieActivity foodies = Robolectric.buildActivity(AddFoodieActivity.class).setup().get();
        waitFor(() -> shows(foodies, "Bob Singh"));
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.bt_followers_activity_user_profile).performClick();
        final FollowActivity followers = next(dashboard, FollowActivity.class);
        assertTrue(shows(followers, "Chloe"));

        // From here requests fail, and each tap must leave its button as it was. Profile 2 stays
        // followed, profile 3 stays unfollowed, and the foodie row keeps the text captured just
        // before its tap.
        serverDown(500);
        Button follow = (Button) bob.findViewById(R.id.bt_follow_fragment_profile_user);
        follow.performClick();
        Button followChloe = (Button) chloe.findViewById(R.id.bt_follow_fragment_profile_user);
        followChloe.performClick();
        Button followFoodie = (Button) foodies.findViewById(R.id.bt_follow_card_list_foodie);
        String foodieState = followFoodie.getText().toString();
        followFoodie.performClick();
        ((EditText) foodies.findViewById(R.id.et_search_fragment_foodies)).setText("bo");
        // Nothing visible changes on failure, so there is no condition for waitFor. The failed
        // requests are simply given time to finish before the unchanged state is asserted.
        idleAWhile();
        assertEquals(FOLLOWING, follow.getText().toString());
        assertEquals(NOT_FOLLOWING, followChloe.getText().toString());
        assertEquals(foodieState, ((Button) foodies.findViewById(R.id.bt_follow_card_list_foodie)).getText().toString());
        // Even after the failed "bo" search, the row still opens profile 2, so the list kept its
        // earlier rows.
        tapRow(foodies, "Bob Singh");
        assertEquals(2, started(foodies).getIntExtra("profile_id_for_profile_user_activity", 0));
        // A foodie screen built during the outage has nothing to show and reports the error
        // message instead.
        final AddFoodieActivity failed = Robolectric.buildActivity(AddFoodieActivity.class).setup().get();
        waitFor(() -> shows(failed, "Something went wrong!"));

        // The failing server's root handler is replaced by one that answers 200 with a body that
        // is not JSON. The length 4 matches the four bytes of "oops", and close() ends the
        // exchange. The screen must treat this unreadable success like an error.
        failing.removeContext("/");
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("oops".getBytes());
            ex.close();
        });
        final AddFoodieActivity unreadable = Robolectric.buildActivity(AddFoodieActivity.class).setup().get();
        waitFor(() -> shows(unreadable, "Something went wrong!"));

        // The server is brought back before the followers screen, opened before the outage, is
        // used again.
        startServer();
        serverDown(0);
        // The name text sits two levels below the row view that holds the follow button.
        final View chloeRow = (View) find(followers.getWindow().getDecorView(), "Chloe").getParent().getParent();
        chloeRow.findViewById(R.id.bt_follow_card_list_activity_follow).performClick();
        // The row is read again through adapter position 1, since the list may rebind it after the
        // tap. It must end up showing the name and the not-following label.
        waitFor(() -> shows(followers, "Chloe") && NOT_FOLLOWING.equals(((Button) ((RecyclerView) followers.findViewById(R.id.rv_activity_follow))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_follow_card_list_activity_follow)).getText().toString()));
    }

    @Test
    public void dashboardShowsTheSignedInUsersProfileAndItsLinks() throws Exception {
        signIn("alice@example.com", "alice123");
        DashboardActivity dashboard = dashboard();
        for (String text : new String[]{"Alice Walker", "Pizza first, questions later", "Soho local", "alice.example.com",
                "Followers(2)", "Following(1)", "Restaurant Reviews(1)", "Menu Reviews(1)", "Liked Restaurants(2)",
                "Shortlisted Restaurants(2)", "Checkins(0)"}) {
            // Each string comes from the signed-in user's profile or its counters, and the assert
            // message names whichever one is missing.
            assertTrue(text, shows(dashboard, text));
        }
        // The first social row is hidden for this user, while the other two open view intents
        // carrying the profile's full addresses.
        assertEquals(View.GONE, dashboard.findViewById(R.id.ll_facebook_activity_dashboard).getVisibility());
        dashboard.findViewById(R.id.ll_twitter_activity_dashboard).performClick();
        assertEquals("https://twitter.com/alicew", started(dashboard).getDataString());
        dashboard.findViewById(R.id.ll_insta_activity_dashboard).performClick();
        assertEquals("https://www.instagram.com/alice.eats", started(dashboard).getDataString());
    }

    @Test
    public void dashboardTabsAndRowsOpenTheirScreensAndTheOffersPage() throws Exception {
        signIn("alice@example.com", "alice123");
        DashboardActivity dashboard = dashboard();
        // rows[i] must open screens[i], so the two arrays are walked in step and must keep the
        // same length and order. Each click's started intent is checked before the next click.
        int[] rows = {R.id.ll_reservation_history_activity_user_profile, R.id.tv_fa_add_foodie_activity_dashboard,
                R.id.ll_home_activity_user_profile, R.id.ll_delivery_activity_user_profile,
                R.id.ll_deals_activity_user_profile, R.id.ll_buzz_activity_user_profile};
        Class<?>[] screens = {ReservationHistoryActivity.class, AddFoodieActivity.class, MainActivity.class,
                EventsActivity.class, DealsAndOffersActivity.class, FoodieBuzzMainActivity.class};
        for (int i = 0; i < rows.length; i++) {
            dashboard.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(dashboard).getComponent().getClassName());
        }
        // Opening these screens leaves the dashboard finishing.
        assertTrue(dashboard.isFinishing());

        dashboard.findViewById(R.id.ll_offers_activity_dashboard).performClick();
        OffersWebViewActivity offers = next(dashboard, OffersWebViewActivity.class);
        String url = shadowOf((WebView) offers.findViewById(R.id.wv_activity_offers_web_view)).getLastLoadedUrl();
        // Only the prefix up to the device id segment is fixed, so the device id itself may be
        // anything.
        assertTrue(url, url.startsWith(APIAdapter.HOST + "/ApiController/Api/useroffersapi/userid/1/deviceid/"));
        // The same address is fetched directly to confirm that the page lists both of the user's
        // offers.
        String page = read(url);
        assertTrue(page.contains("Pizza lunch for two") && page.contains("Pie and a pint"));
    }

    @Test
    public void dashboardListsShowTheirRowsOrSayTheyAreEmpty() throws Exception {
        signIn("alice@example.com", "alice123");
        DashboardActivity dashboard = dashboard();

        // Each counter row opens the same list activity; what differs is the intent it starts, and
        // that decides which list is shown.
        dashboard.findViewById(R.id.ll_restaurant_reviews_activity_user_profile).performClick();
        DashboardActionsFragmentActivity reviews = next(dashboard, DashboardActionsFragmentActivity.class);
        assertTrue(shows(reviews, "Best Margherita in Soho."));
        // A review row opens the post it belongs to, here post 1.
        tapRow(reviews, "Trattoria Lucca");
        assertEquals(1, started(reviews).getIntExtra("post_id", 0));

        dashboard.findViewById(R.id.top_ll_menu_reviews_user_profile_activity).performClick();
        DashboardActionsFragmentActivity items = next(dashboard, DashboardActionsFragmentActivity.class);
        assertTrue(shows(items, "Sakura Ramen") && shows(items, "Rich broth, soft egg."));
        tapRow(items, "Rich broth");
        assertEquals(PostDetailsActivity.class.getName(), started(items).getComponent().getClassName());

        dashboard.findViewById(R.id.ll_liked_restaurants_activity_user_profile).performClick();
        DashboardActionsFragmentActivity liked = next(dashboard, DashboardActionsFragmentActivity.class);
        assertTrue(shows(liked, "Alice Walker") && shows(liked, "Trattoria Lucca"));
        // A liked restaurant row passes its id as a string extra, "3" rather than the int 3.
        tapRow(liked, "Brick Lane Beigel Bar");
        Intent restaurant = started(liked);
        assertEquals(RestaurantActivity.class.getName(), restaurant.getComponent().getClassName());
        assertEquals("3", restaurant.getStringExtra("res_id_put_extra"));

        dashboard.findViewById(R.id.top_ll_shortlisted_restaurants_user_profile_activity).performClick();
        DashboardActionsFragmentActivity shortlist = next(dashboard, DashboardActionsFragmentActivity.class);
        assertTrue(shows(shortlist, "The Spice Route") && shows(shortlist, "Sakura Ramen"));

        dashboard.findViewById(R.id.ll_check_ins_activity_user_profile).performClick();
        // With zero check-ins nothing is started, and only a toast explains the empty list.
        assertNull(started(dashboard));
        assertEquals("You haven't checked-in any restaurant yet!", lastToast());
    }

    /** A gallery app's provider: its one image is a file, named in the DATA column. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            try {
                File photo = File.createTempFile("photo", ".jpg");
                Files.write(photo.toPath(), new byte[]{1, 2, 3});
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{photo.getPath()});
                return cursor;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing: insert returns no uri, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedOnceTheReadPermissionIsGranted() throws Exception {
        signIn("alice@example.com", "alice123");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.iv_profile_pic_activity_user_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Picking item 1, the second dialog choice, without the permission only records a request.
        // Robolectric also logs it as a started activity with the request-permissions action,
        // which the next line checks.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dashboard).getNextStartedActivityForResult().intent.getAction());

        // Once the permission is granted, the same tap and choice go straight to the picker.
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dashboard.findViewById(R.id.iv_profile_pic_activity_user_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Registers Gallery under the authority "gallery", so the content uri below resolves to it
        // when the app queries the picked image.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri picked = Uri.parse("content://gallery/images/7");
        // Hands the picker's result back to the dashboard as a successful pick of image 7.
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload is confirmed on the server: user 1's stored picture path gains the
        // uploads/users/1- prefix.
        waitFor(() -> profile(1, 1).getString("profile_pic").startsWith("uploads/users/1-"));
    }

    @Test
    public void followersListFollowsFromARowAndOpensTheProfile() throws Exception {
        signIn("alice@example.com", "alice123");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.bt_followers_activity_user_profile).performClick();
        final FollowActivity followers = next(dashboard, FollowActivity.class);
        // The title and the signed-in user's counts appear, then a follower's own counts in its
        // row.
        assertTrue(shows(followers, "Followers") && shows(followers, "2 followers, 1 following"));
        assertTrue(shows(followers, "0 followers, 1 following"));
        // Profile 3's row starts unfollowed, and the tap must reach the server before the
        // is_following check passes.
        final View chloe = (View) find(followers.getWindow().getDecorView(), "Chloe").getParent().getParent();
        Button follow = (Button) chloe.findViewById(R.id.bt_follow_card_list_activity_follow);
        assertEquals(NOT_FOLLOWING, follow.getText().toString());
        follow.performClick();
        waitFor(() -> profile(3, 1).getBoolean("is_following"));
        assertTrue(shows(followers, "Chloe"));
        // The button is read again from the holder now at adapter position 1, not through the
        // earlier reference, because the row can be rebound after the answer.
        View rebound = ((RecyclerView) followers.findViewById(R.id.rv_activity_follow)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(FOLLOWING, ((Button) rebound.findViewById(R.id.bt_follow_card_list_activity_follow)).getText().toString());

        // A row tap opens that profile by id and carries the signed-in flag forward.
        tapRow(followers, "Chloe");
        Intent profile = started(followers);
        assertEquals(ProfileUserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("profile_id_for_profile_user_activity", 0));
        assertTrue(profile.getBooleanExtra("is_signed_in", false));
    }

    @Test
    public void signingOutOfFacebookReturnsToTheLandingScreen() throws Exception {
        signIn("alice@example.com", "alice123");
        // Marks the account as signed up and sets a current access token, so signing out has a
        // session to clear.
        CVM.setUserSignedUpClient(context(), "f");
        AccessToken.setCurrentAccessToken(new AccessToken(new JSONObject("{\"id\":\"7\"}")));
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.ll_sign_out_activity_user_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(dashboard::isFinishing);
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(CVM.getUserSignedUpStatus(context()));
        assertEquals(SignUpLogInActivity.class.getName(), started(dashboard).getComponent().getClassName());
    }

    @Test
    public void anEditedProfileIsSavedAndShowsOnTheDashboardAfterPullToRefresh() throws Exception {
        signIn("dan@example.com", "dan12345");
        final DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.ll_edit_profile_activity_user_profile).performClick();
        final EditProfileActivity edit = next(dashboard, EditProfileActivity.class);
        // The editor is opened from the dashboard, so it starts filled with the user's current
        // first name.
        assertEquals("Dan", ((EditText) edit.findViewById(R.id.et_f_name_activity_edit_profile)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_tag_line_activity_edit_profile)).setText("Noodles now");
        ((EditText) edit.findViewById(R.id.et_about_you_activity_edit_profile)).setText("Leeds born");
        ((EditText) edit.findViewById(R.id.et_web_site_activity_edit_profile)).setText("dan.example.com");
        ((EditText) edit.findViewById(R.id.et_twitter_handle_activity_edit_profile)).setText("danb");
        // Saving closes the editor and shows the success toast once the server accepts the change.
        edit.findViewById(R.id.bt_save_activity_edit_profile).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Changes saved successfully!", lastToast());

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                dashboard.findViewById(R.id.srl_activity_dashboard), "mListener")).onRefresh();
        // The refresh above calls the layout's stored listener, read by reflection, because no
        // swipe gesture is performed. The dashboard then reloads and must show the full name and
        // the new tagline.
        waitFor(() -> shows(dashboard, "Dan Byrne") && shows(dashboard, "Noodles now"));
        assertTrue(shows(dashboard, "Leeds born"));
        assertTrue(shows(dashboard, "dan.example.com"));
        // The social row becomes visible now that a handle is set.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_twitter_activity_dashboard).getVisibility());
    }

    @Test
    public void anEmptyFirstNameIsRefusedAndNothingIsSaved() throws Exception {
        signIn("alice@example.com", "alice123");
        // The editor is given the server's profile JSON directly as its extra.
        Intent intent = new Intent(context(), EditProfileActivity.class).putExtra("profile_data", profile(1, 1).toString());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_f_name_activity_edit_profile)).setText("");
        ((EditText) edit.findViewById(R.id.et_tag_line_activity_edit_profile)).setText("Noodles now");
        edit.findViewById(R.id.bt_save_activity_edit_profile).performClick();
        // An empty first name is rejected locally: a toast appears, the editor stays open, and the
        // server keeps the old tagline even though a new one was typed.
        assertEquals("Invalid First Name", lastToast());
        assertFalse(edit.isFinishing());
        assertEquals("Pizza first, questions later", profile(1, 1).getString("cus_tagline"));
    }

    @Test
    public void anotherUsersProfileFollowsUnfollowsAndOpensTheirListsPictureAndLinks() throws Exception {
        signIn("alice@example.com", "alice123");
        Intent intent = new Intent(context(), ProfileUserActivity.class).putExtra("is_signed_in", true)
                .putExtra("profile_id_for_profile_user_activity", 2).putExtra("user_name_of_the_profile", "Bob Singh");
        final ProfileUserActivity bob = Robolectric.buildActivity(ProfileUserActivity.class, intent).setup().get();
        waitFor(() -> shows(bob, "Followers(2)"));
        assertTrue(shows(bob, "Curry hunter") && shows(bob, "Following(1)"));
        // The viewer already follows profile 2. Each tap flips the label, and the server's
        // is_following is checked after every flip so both sides agree.
        final Button follow = (Button) bob.findViewById(R.id.bt_follow_fragment_profile_user);
        assertEquals(FOLLOWING, follow.getText().toString());
        follow.performClick();
        waitFor(() -> NOT_FOLLOWING.equals(follow.getText().toString()));
        assertFalse(profile(2, 1).getBoolean("is_following"));
        follow.performClick();
        waitFor(() -> FOLLOWING.equals(follow.getText().toString()));
        assertTrue(profile(2, 1).getBoolean("is_following"));

        bob.findViewById(R.id.ll_check_ins_fragment_profile).performClick();
        // The check-ins row opens a list whose restaurant row passes id "4" as a string.
        DashboardActionsFragmentActivity checkins = next(bob, DashboardActionsFragmentActivity.class);
        tapRow(checkins, "Camden Tap House");
        assertEquals("4", started(checkins).getStringExtra("res_id_put_extra"));
        bob.findViewById(R.id.bt_followers_fragment_profile_user).performClick();
        // The followers screen receives its list as JSON text in the data extra.
        assertTrue(next(bob, FollowActivity.class).getIntent().getStringExtra("data").contains("Dan"));
        // Tapping the picture opens the image viewer with the stored path as the first image.
        bob.findViewById(R.id.iv_profile_pic_fragment_profile).performClick();
        Intent pictures = started(bob);
        assertEquals(FoodieBuzzImagesActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("uploads/users/2.jpg", pictures.getStringArrayExtra("images")[0]);
        bob.findViewById(R.id.ll_facebook_activity_dashboard).performClick();
        assertEquals("https://www.facebook.com/bob.singh", started(bob).getDataString());
    }

    @Test
    public void aSignedOutVisitorSeesProfilesAndIsSentToSignInToFollow() throws Exception {
        Intent intent = new Intent(context(), ProfileUserActivity.class).putExtra("is_signed_in", false)
                .putExtra("profile_id_for_profile_user_activity", 2).putExtra("user_name_of_the_profile", "Bob Singh");
        final ProfileUserActivity bob = Robolectric.buildActivity(ProfileUserActivity.class, intent).setup().get();
        waitFor(() -> shows(bob, "Followers(2)"));
        Button follow = (Button) bob.findViewById(R.id.bt_follow_fragment_profile_user);
        // Signed out, the button starts unfollowed, and a tap sends the visitor to sign in instead
        // of following, asking that screen to finish afterwards.
        assertEquals(NOT_FOLLOWING, follow.getText().toString());
        follow.performClick();
        Intent signIn = started(bob);
        assertEquals(SignUpLogInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("should_finish", false));

        // The follower list and other profiles stay browsable while signed out.
        bob.findViewById(R.id.bt_followers_fragment_profile_user).performClick();
        FollowActivity followers = next(bob, FollowActivity.class);
        tapRow(followers, "Alice");
        final ProfileUserActivity alice = next(followers, ProfileUserActivity.class);
        waitFor(() -> shows(alice, "Pizza first, questions later"));
    }

    @Test
    public void foodiesOfTheCityPageInAndSearchFindsByName() throws Exception {
        signIn("alice@example.com", "alice123");
        // Signs up eleven guests, Guest No1 to No11, and posts once for each in city 1, giving the
        // foodie list many more rows.
        for (int n = 1; n <= 11; n++) {
            JSONObject guest = new JSONObject(api("usersignupapi?firstName=Guest&lastName=No" + n
                    + "&emailAddress=guest" + n + "@example.com&password=guest123")).getJSONObject("loginprofile");
            api("postusercontentapi?cityid=1&post_text=Hello&userid=" + guest.getInt("User_Id"));
        }
        final AddFoodieActivity foodies = Robolectric.buildActivity(AddFoodieActivity.class).setup().get();
        // The end marker shows once the list has loaded everything, and both a seeded user and the
        // eleventh guest must be present.
        waitFor(() -> shows(foodies, "That's all folks!"));
        assertTrue(shows(foodies, "Bob Singh") && shows(foodies, "Guest No11"));
        // The row subtitle combines the review and follower counts.
        assertTrue(shows(foodies, "Reviews - 1, Followers - 2"));

        ((EditText) foodies.findViewById(R.id.et_search_fragment_foodies)).setText("bo");
        // After the filter is typed, the wait holds until no guest row remains, and the matching
        // user must still be listed.
        waitFor(() -> !shows(foodies, "Guest"));
        assertTrue(shows(foodies, "Bob Singh"));
    }

    @Test
    public void aFoodieRowUnfollowsFollowsAndOpensTheProfile() throws Exception {
        signIn("alice@example.com", "alice123");
        final AddFoodieActivity foodies = Robolectric.buildActivity(AddFoodieActivity.class).setup().get();
        waitFor(() -> shows(foodies, "Bob Singh"));
        final Button follow = (Button) foodies.findViewById(R.id.bt_follow_card_list_foodie);
        // Each tap rebinds the row on the next frame, before the server's answer restyles the button.
        follow.performClick();
        // Checked right after the tap, before the answer arrives: the row must still be bound.
        assertTrue(shows(foodies, "Bob Singh"));
        waitFor(() -> NOT_FOLLOWING.equals(follow.getText().toString()));
        assertFalse(profile(2, 1).getBoolean("is_following"));
        follow.performClick();
        assertTrue(shows(foodies, "Bob Singh"));
        waitFor(() -> FOLLOWING.equals(follow.getText().toString()));
        assertTrue(profile(2, 1).getBoolean("is_following"));

        // The row passes both the profile id and the display name to the profile screen.
        tapRow(foodies, "Bob Singh");
        Intent profile = started(foodies);
        assertEquals(2, profile.getIntExtra("profile_id_for_profile_user_activity", 0));
        assertEquals("Bob Singh", profile.getStringExtra("user_name_of_the_profile"));
    }
}
