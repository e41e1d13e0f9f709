/*
 * Drives the restaurant and menu item review forms the way a user would, then feeds the intent
 * each form sends into the matching upload service and checks the notification, the stored rows
 * and the screens that follow. reviewForm and menuReviewForm return forms that are ready to use.
 * upload runs a service and waits until its notification stops reading "Uploading review!".
 * signIn, waitFor, shows, find, started, lastToast, serverDown and server come from ServerTest.
 * Tests that switch the server to errors with serverDown do so only after their successful
 * uploads, so earlier steps still see a working server.
 */
package com.torrevex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.activities.dashboard.DashboardActivity;
import com.torrevex.activities.restaurant_actions.AllReviewsActivity;
import com.torrevex.activities.restaurant_actions.MenuItemActivity;
import com.torrevex.activities.restaurant_actions.MenuItemReviewActivity;
import com.torrevex.activities.restaurant_actions.RestaurantReviewActivity;
import com.torrevex.model.restaurant_details.RestaurantItem;
import com.torrevex.model.reviews.RestaurantReviewSubmit;
import com.torrevex.services.PostMenuReviewService;
import com.torrevex.services.PostRestaurantReviewService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a restaurant or menu item review and uploading it through the two review services. */
public class ReviewsTest extends ServerTest {

    /** The review form as the restaurant page opens it. */
    private static RestaurantReviewActivity reviewForm(int id, String name) {
        // The restaurant id and name travel as intent extras under these exact keys; the second
        // test shows the name reaching the notification's tap intent.
        Intent intent = new Intent(context(), RestaurantReviewActivity.class).putExtra("res_id_put_extra", id)
                .putExtra("restaunrant_name_extra_for_review_activity", name);
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable when it is returned.
        return Robolectric.buildActivity(RestaurantReviewActivity.class, intent).setup().get();
    }

    /**
     * Reaches the menu review form through the menu item page, so the form receives whatever
     * intent that page's add-review button starts rather than one built here.
     */
    private static MenuItemReviewActivity menuReviewForm(int id, String name) {
        // The item is parsed from JSON so its fields are filled by their serialized names; the
        // empty item_review array gives a page with no existing reviews.
        RestaurantItem item = new Gson().fromJson("{\"item_id\":" + id + ",\"item_name\":\"" + name + "\",\"item_review\":[]}", RestaurantItem.class);
        MenuItemActivity page = Robolectric.buildActivity(MenuItemActivity.class,
                new Intent(context(), MenuItemActivity.class).putExtra("menu_item_object_for_menu_activity", item)).setup().get();
        // Clicking add review makes the page start the review form; started(page) hands that
        // intent to the builder on the next line.
        page.findViewById(R.id.bt_add_menu_review_activity_menu_item).performClick();
        return Robolectric.buildActivity(MenuItemReviewActivity.class, started(page)).setup().get();
    }

    /** Runs the service from the intent the form sent and returns its result notification. */
    private static Notification upload(Intent sent, Class<? extends Service> service) throws Exception {
        // Confirms the form addressed the expected service class before running it, so a wrong
        // target fails here rather than later in the wait.
        assertEquals(service.getName(), sent.getComponent().getClassName());
        // create followed by startCommand delivers the intent once, with start id 1, as a first
        // start would.
        Robolectric.buildService(service, sent).create().startCommand(0, 1);
        final ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls notification 0 until its text is no longer the in-progress message, so the result
        // reflects the finished upload, not its start.
        waitFor(() -> !"Uploading review!".equals(text(notifications.getNotification(0))));
        // Reads the notification again because it has been replaced since the wait began.
        return notifications.getNotification(0);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into the string "null", so callers compare strings
        // and never get a null.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Writes a few fixed bytes to a named file in the cache dir so the picker result points at
     * real files; calling again with the same name overwrites it.
     */
    private static File photo(String name) throws Exception {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        return file;
    }

    @Test
    public void ratedReviewWithAMentionIsUploadedAndListedInTheRestaurantsReviews() throws Exception {
        signIn("alice@example.com", "alice123");
        final RestaurantReviewActivity form = reviewForm(1, "Trattoria Lucca");
        // Taps the fourth food choice and the fifth overall choice; the review later carries food
        // as the string "4" and overall as the int 5.
        form.findViewById(R.id.ll_four_food_activity_restaurant_review).performClick();
        form.findViewById(R.id.ll_five_overall_activity_restaurant_review).performClick();
        EditText text = (EditText) form.findViewById(R.id.set_review_text_activity_restaurant_review);
        // Types "@" and "chl" as two appends, and the next line waits for "Chloe Martin" to
        // appear, since the suggestion arrives asynchronously.
        text.append("Came with @");
        text.append("chl");
        waitFor(() -> shows(form, "Chloe Martin"));
        ((View) find(form.getWindow().getDecorView(), "Chloe Martin").getParent()).performClick();
        text.append("for the pizza");
        form.findViewById(R.id.bt_submit_review_activity_restaurant_review).performClick();
        // The form finishes as soon as it is submitted, and the upload itself runs in the service
        // that is tested below.
        assertTrue(form.isFinishing());

        Intent sent = shadowOf(form).getNextStartedService();
        RestaurantReviewSubmit review = (RestaurantReviewSubmit) sent.getSerializableExtra("restaurant_review_obj_to_submit_review");
        assertEquals("Came with @Chloe Martin for the pizza", review.getReview_text());
        assertEquals("4", review.getRr_rating_food());
        assertEquals(5, review.getRr_review_ratings());
        // No photos were picked, so the form sends no has_images extra at all.
        assertFalse(sent.hasExtra("has_images"));
        Notification done = upload(sent, PostRestaurantReviewService.class);
        assertEquals("Review uploaded successfully!", text(done));

        // getSavedIntent exposes the intent inside the success notification's PendingIntent, which
        // opens the reviews list.
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(AllReviewsActivity.class.getName(), tap.getComponent().getClassName());
        final AllReviewsActivity reviews = Robolectric.buildActivity(AllReviewsActivity.class, tap).setup().get();
        waitFor(() -> shows(reviews, "Came with @Chloe Martin for the pizza"));

        // A second upload's tap opens its own restaurant's reviews.
        RestaurantReviewActivity second = reviewForm(2, "The Spice Route");
        // Uses setText here, with no mention, to show that plain text with default ratings is also
        // accepted.
        text = (EditText) second.findViewById(R.id.set_review_text_activity_restaurant_review);
        text.setText("Lovely dal");
        second.findViewById(R.id.bt_submit_review_activity_restaurant_review).performClick();
        // The second upload's notification carries restaurant 2's name, not restaurant 1's.
        tap = shadowOf(upload(shadowOf(second).getNextStartedService(), PostRestaurantReviewService.class).contentIntent).getSavedIntent();
        assertEquals("The Spice Route", tap.getStringExtra("restaurant_name_all_reviews"));

        // A mention lookup answered with an error status leaves the form open.
        serverDown(500);
        // The form is opened after the server starts failing, so its mention lookup gets the error
        // status.
        final RestaurantReviewActivity third = reviewForm(1, "Trattoria Lucca");
        text = (EditText) third.findViewById(R.id.set_review_text_activity_restaurant_review);
        text.append("With @");
        text.append("chl");
        // A failed lookup shows nothing to wait for, so the test lets 1.5 seconds of wall time
        // pass and then checks that the form is still open.
        final long asked = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - asked > 1500);
        assertFalse(third.isFinishing());
    }

    @Test
    public void galleryPhotosLeftAfterARemovalAreUploadedWithTheReview() throws Exception {
        signIn("bob@example.com", "bob12345");
        RestaurantReviewActivity form = reviewForm(1, "Trattoria Lucca");
        // Add photos opens a dialog of sources; clicking position 1 picks its second entry, which
        // starts a picker for a result.
        form.findViewById(R.id.bt_add_photos_activity_restaurant_review).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        source.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // A ClipData with two file URIs stands for a multi-select result of a.jpg and b.jpg.
        ClipData picked = ClipData.newRawUri("photos", Uri.fromFile(photo("a.jpg")));
        picked.addItem(new ClipData.Item(Uri.fromFile(photo("b.jpg"))));
        Intent result = new Intent();
        result.setClipData(picked);
        // Returning the result with RESULT_OK adds one thumbnail per picked file, which gives the
        // two children checked next.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, result);
        LinearLayout thumbnails = (LinearLayout) form.findViewById(R.id.ll_post_images_activity_restaurant_review);
        assertEquals(2, thumbnails.getChildCount());
        // Tapping the first thumbnail removes a.jpg, so the images extra below holds only b.jpg.
        thumbnails.getChildAt(0).performClick();

        ((EditText) form.findViewById(R.id.set_review_text_activity_restaurant_review)).setText("Look at that crust");
        form.findViewById(R.id.ll_four_food_activity_restaurant_review).performClick();
        form.findViewById(R.id.bt_submit_review_activity_restaurant_review).performClick();
        Intent sent = shadowOf(form).getNextStartedService();
        // has_images is true only because a photo remains after the removal.
        assertTrue(sent.getBooleanExtra("has_images", false));
        assertEquals(1, ((List<?>) sent.getSerializableExtra("images")).size());
        assertTrue(((List<?>) sent.getSerializableExtra("images")).get(0).toString().endsWith("b.jpg"));
        Notification done = upload(sent, PostRestaurantReviewService.class);
        assertEquals("Review uploaded successfully!", text(done));

        final AllReviewsActivity reviews = Robolectric.buildActivity(AllReviewsActivity.class,
                shadowOf(done.contentIntent).getSavedIntent()).setup().get();
        waitFor(() -> shows(reviews, "Look at that crust"));
        View card = (View) find(reviews.getWindow().getDecorView(), "Look at that crust").getParent();
        // Climbs from the review text's parent until a view containing the gallery row is found,
        // because the text sits some levels below the card.
        while (card.findViewById(R.id.ll_gallery_card_list_all_reviews) == null) {
            card = (View) card.getParent();
        }
        // The card shows one gallery image, matching the single file that was sent.
        assertEquals(1, ((LinearLayout) card.findViewById(R.id.ll_gallery_card_list_all_reviews)).getChildCount());
        // The server stores the food rating as a JSON string, "4", not a number.
        assertTrue(server.rows("posts").contains("\"food_rating\":\"4\""));

        // A server that answers with an error has not taken the review.
        serverDown(500);
        // Resends the same intent once the server is failing, so the identical review now ends in
        // the failure notification.
        assertEquals("Review upload failed!!", text(upload(sent, PostRestaurantReviewService.class)));
    }

    @Test
    public void reviewFormsSendGuestsToSignInAndRefuseAnEmptyText() throws Exception {
        // Nobody is signed in yet, so submit opens sign-in with should_finish set instead of
        // checking the text.
        RestaurantReviewActivity form = reviewForm(1, "Trattoria Lucca");
        form.findViewById(R.id.bt_submit_review_activity_restaurant_review).performClick();
        Intent signIn = started(form);
        assertEquals(SignUpLogInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("should_finish", false));

        signIn("alice@example.com", "alice123");
        // Once signed in, the same empty form gets as far as the text check, which shows a toast
        // and keeps the form open.
        form.findViewById(R.id.bt_submit_review_activity_restaurant_review).performClick();
        assertEquals("Review Text can not be empty!", lastToast());
        assertFalse(form.isFinishing());

        MenuItemReviewActivity menuForm = menuReviewForm(101, "Margherita");
        menuForm.findViewById(R.id.bt_submit_review_activity_menu_review).performClick();
        // The menu form's toast wording differs in capitalization from the restaurant form's.
        assertEquals("Review text can not be empty!", lastToast());
        ((EditText) menuForm.findViewById(R.id.et_review_text_activity_menu_review)).setText("Soggy");
        ((RatingBar) menuForm.findViewById(R.id.rating_bar_activity_menu_review)).setRating(0);
        // The text is set and the rating is 0, so the rating check is what refuses this submit.
        menuForm.findViewById(R.id.bt_submit_review_activity_menu_review).performClick();
        assertEquals("Rating can't be 0.", lastToast());
        // Neither refused form started a service.
        assertNull(shadowOf(menuForm).getNextStartedService());
        assertNull(shadowOf(form).getNextStartedService());
    }

    @Test
    public void menuItemReviewIsUploadedAndCountedInTheWritersProfile() throws Exception {
        signIn("bob@example.com", "bob12345");
        MenuItemReviewActivity form = menuReviewForm(101, "Margherita");
        ((RatingBar) form.findViewById(R.id.rating_bar_activity_menu_review)).setRating(4);
        ((EditText) form.findViewById(R.id.et_review_text_activity_menu_review)).setText("Crisp and light");
        form.findViewById(R.id.bt_submit_review_activity_menu_review).performClick();
        assertTrue(form.isFinishing());

        Notification done = upload(shadowOf(form).getNextStartedService(), PostMenuReviewService.class);
        assertEquals("Review uploaded successfully!", text(done));
        // The menu upload's notification title is the item name.
        assertEquals("Margherita", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TITLE)));
        MenuItemReviewActivity second = menuReviewForm(102, "Diavola");
        ((RatingBar) second.findViewById(R.id.rating_bar_activity_menu_review)).setRating(3);
        ((EditText) second.findViewById(R.id.et_review_text_activity_menu_review)).setText("Properly hot");
        second.findViewById(R.id.bt_submit_review_activity_menu_review).performClick();
        Notification secondDone = upload(shadowOf(second).getNextStartedService(), PostMenuReviewService.class);
        // The menu review's tap intent carries the item name under the same key the restaurant
        // flow uses.
        assertEquals("Diavola", shadowOf(secondDone.contentIntent).getSavedIntent().getStringExtra("restaurant_name_all_reviews"));

        final DashboardActivity profile = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        final android.widget.TextView count = (android.widget.TextView) profile.findViewById(R.id.tv_cup_count_activity_user_profile);
        // The dashboard count reaches "2" after bob's two menu reviews; it loads asynchronously,
        // hence the wait.
        waitFor(() -> count.getText().toString().equals("2"));
        profile.findViewById(R.id.top_ll_menu_reviews_user_profile_activity).performClick();
        // The menu reviews entry passes the user's item reviews as a string extra, which includes
        // the first review's text.
        String itemReviews = started(profile).getStringExtra("user_action_value");
        assertTrue(itemReviews.contains("Crisp and light"));
    }
}
