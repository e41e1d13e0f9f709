/*
 * Robolectric tests that drive the app's buzz feed, post page, story writer and post editors
 * against a server controlled by the ServerTest base, then check screen text, toasts, started
 * intents and list contents. Each test signs in and builds activities through their lifecycle,
 * then waits for text to appear. The post helper adds content straight over HTTP, as a second
 * client would, so a test can grow a feed or refill the server once it is back up. Several tests
 * call serverDown before a request and startServer afterwards to check that screens recover from
 * failed or error answers.
 */
package com.torrevex;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrevex.activities.deals_and_offers.DealsAndOffersActivity;
import com.torrevex.adapters.foodie_buzz_adapters.FoodieBuzzAdapter;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzImagesActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzMainActivity;
import com.torrevex.activities.foodie_buzz.PostDetailsActivity;
import com.torrevex.activities.foodie_buzz.WriteBuzzStoryActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.modules.edit_buzz_post.activities.EditBuzzPostActivity;
import com.torrevex.modules.edit_buzz_post.services.SaveEditedPostService;
import com.torrevex.modules.edit_buzz_post.services.SaveEditedRestaurantReviewService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post ids 1, 3, 5, 8 and 11 used below refer to content the server is expected to hold. Id 11
 * is what the test expects a newly written story to receive.
 */
public class FoodieBuzzTest extends ServerTest {

    /** Posts a form to the server, as another user of the app would. */
    static void post(String path, String form) throws Exception {
        // The URL is APIAdapter.HOST plus a fixed ApiController/Api prefix, so path must carry the
        // API name and its app key segment, as every caller passes.
        HttpURLConnection c = (HttpURLConnection) new URL(APIAdapter.HOST + "/ApiController/Api/" + path).openConnection();
        // With doOutput set and a body written, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The form must already be form-encoded, so callers write spaces as +; "Story+1"
            // reaches the server as "Story 1".
            out.write(form.getBytes("UTF-8"));
        }
        // getResponseCode sends the request and reads the status, so any answer other than 200
        // fails the calling test at once.
        assertEquals(200, c.getResponseCode());
    }

    /** Scrolls the shown feed to its end and tells whether the screen then shows the text. */
    static boolean showsAtEnd(FoodieBuzzMainActivity buzz, String text) {
        shows(buzz, "");
        RecyclerView list = (RecyclerView) buzz.findViewById(R.id.rv_posts_dine_express_fragment);
        // The item count minus one is the last adapter position, so the feed's final row, the end
        // text or the Load More control, is laid out before the text is checked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return shows(buzz, text);
    }

    @Test
    public void allFeedShowsTheCitysPostsAndLoadMoreBringsTheNinth() throws Exception {
        signIn("bob@example.com", "bob12345");
        // setup runs create, start and resume, so the feed request is already under way when the
        // wait begins.
        final FoodieBuzzMainActivity shortFeed = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
        waitFor(() -> shows(shortFeed, "Where is the best brunch in town?"));
        // The seeded feed is shorter than a page, so the end row must read the final text and
        // offer no Load More.
        assertTrue(showsAtEnd(shortFeed, "That's all folks"));
        assertFalse(shows(shortFeed, "Load More..."));
        RecyclerView rows = (RecyclerView) shortFeed.findViewById(R.id.rv_posts_dine_express_fragment);
        // This scans only the rows currently laid out and records the adapter position of the one
        // holding the margherita review; a result of 0 fails the next assertion.
        int margherita = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), "Best Margherita in Soho.") != null) {
                margherita = rows.getChildAdapterPosition(rows.getChildAt(i));
            }
        }
        assertTrue(margherita > 0);
        ((FoodieBuzzAdapter) rows.getAdapter()).updateRecyclerView(margherita);
        showsAtEnd(shortFeed, "");
        // The view holder is fetched again after the update, because updateRecyclerView may rebind
        // the row to a new view.
        View row = rows.findViewHolderForAdapterPosition(margherita).itemView;
        assertEquals(1, ((LinearLayout) row.findViewById(R.id.ll_images_restaurant_gallery_card_list)).getChildCount());
        // Three stories go to city 1 as user 3; each lands at the top of the All feed, newest
        // first.
        for (int i = 1; i <= 3; i++) {
            post("postusercontentapi/appkey/YOUR_APP_KEY", "userid=3&cityid=1&post_text=Story+" + i);
            if (i == 2) {
                // Eight posts fill the first page, so the next one comes back empty.
                final FoodieBuzzMainActivity eight = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
                waitFor(() -> shows(eight, "Story 2"));
                // With eight posts the first page is full, so the end row must be Load More rather
                // than the end text.
                assertTrue(showsAtEnd(eight, "Load More..."));
                find(eight.getWindow().getDecorView(), "Load More...").performClick();
                waitFor(() -> showsAtEnd(eight, "That's all folks"));
            }
        }
        // Nine posts now exist, so the first page holds eight and the oldest, Green Leaf Cafe, is
        // reachable only through Load More.
        final FoodieBuzzMainActivity buzz = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
        waitFor(() -> shows(buzz, "Story 3"));
        assertTrue(shows(buzz, "Where is the best brunch in town?"));
        assertFalse(showsAtEnd(buzz, "Green Leaf Cafe"));
        // With the server down, the Load More request fails, and the end row must come back as
        // Load More so the page can be asked for again.
        serverDown(0);
        find(buzz.getWindow().getDecorView(), "Load More...").performClick();
        waitFor(() -> showsAtEnd(buzz, "Load More..."));
        startServer();
        // The same three stories are posted again, as in the first loop, so the server holds them
        // before Load More is retried.
        for (int i = 1; i <= 3; i++) {
            post("postusercontentapi/appkey/YOUR_APP_KEY", "userid=3&cityid=1&post_text=Story+" + i);
        }
        find(buzz.getWindow().getDecorView(), "Load More...").performClick();
        waitFor(() -> showsAtEnd(buzz, "Green Leaf Cafe"));
        assertTrue(shows(buzz, "That's all folks"));
    }

    @Test
    public void categoryTabsSwitchTheFeed() throws Exception {
        signIn("bob@example.com", "bob12345");
        final FoodieBuzzMainActivity buzz = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
        waitFor(() -> shows(buzz, "Where is the best brunch in town?"));
        // Tapping a tab label swaps the list, and the previous tab's text must disappear, so each
        // tab shows only its own kind of post.
        find(buzz.getWindow().getDecorView(), "Checkins").performClick();
        waitFor(() -> shows(buzz, "Camden Tap House"));
        assertFalse(shows(buzz, "Where is the best brunch in town?"));
        find(buzz.getWindow().getDecorView(), "Reviews").performClick();
        waitFor(() -> shows(buzz, "Lovely rogan josh"));
        assertFalse(shows(buzz, "Camden Tap House"));
    }

    /** Scrolls the list to its end and tells whether the screen then shows the text. */
    static boolean showsAtEnd(Activity screen, RecyclerView list, String text) {
        shows(screen, "");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return shows(screen, text);
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        signIn("bob@example.com", "bob12345");
        // Each row holds the tab label, the save API path, a form prefix to which the loop appends
        // 1 to 10, the text expected at the end once more pages load, the fragment tag and the
        // list's view id.
        Object[][] feeds = {{"Reviews", "saverestauratreviewapi/appkey/YOUR_APP_KEY", "rr_fk_resid=1&rrcreatedby=3&rr_review_ratings=4&review_text=Visit+",
                "Lovely rogan josh", "tag_data_restaurant_reviews_feed_frag", R.id.rv_posts_foodie_buzz_restaurant_reviews_fragment},
                {"Items", "savemenureviewapi/appkey/YOUR_APP_KEY", "iritemid_fk_miid=601&userid=3&ir_review_ratings=4&ir_review_text=Visit+",
                "Rich broth, soft egg.", "tag_data_item_reviews_feed_frag", R.id.rv_posts_dine_express_fragment}};
        for (final Object[] feed : feeds) {
            for (int i = 1; i <= 10; i++) {
                post((String) feed[1], feed[2] + "" + i);
            }
            final FoodieBuzzMainActivity buzz = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
            // The newest posted review, "Visit 10", appears first in the All feed, which shows the
            // posts reached the server before the tab is opened.
            waitFor(() -> shows(buzz, "Visit 10"));
            find(buzz.getWindow().getDecorView(), (String) feed[0]).performClick();
            // The list view exists only once the tab's fragment is attached, so the test waits for
            // the tag before looking it up.
            waitFor(() -> buzz.getSupportFragmentManager().findFragmentByTag((String) feed[4]) != null);
            final RecyclerView list = (RecyclerView) buzz.findViewById((Integer) feed[5]);
            serverDown(0);
            // Scrolling to "Visit 1", the oldest posted review, makes the list ask for its next
            // page while the server is down.
            assertTrue(showsAtEnd(buzz, list, "Visit 1"));
            // The assertions expect 11 rows right after the scroll and 10 once the request fails,
            // so the extra row added while the page is pending must be removed on failure.
            assertEquals(11, list.getAdapter().getItemCount());
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            startServer();
            for (int i = 1; i <= 10; i++) {
                post((String) feed[1], feed[2] + "" + i);
            }
            // Once the server is back and refilled, scrolling to the end again must fetch the next
            // page and reach the older seeded text, proving the failed page was requested again
            // rather than treated as the end.
            waitFor(() -> showsAtEnd(buzz, list, (String) feed[3]));
        }
    }

    @Test
    public void aFeedThatLoadsWhileTheAppIsAwayShowsOnReturn() throws Exception {
        signIn("bob@example.com", "bob12345");
        String[][] tabs = {{"Reviews", "Lovely rogan josh"}, {"Items", "Rich broth, soft egg."},
                {"Checkins", "Camden Tap House"}, {"New Restaurants", "Green Leaf Cafe"}};
        for (final String[] tab : tabs) {
            // The controller is kept rather than only the activity, so the test can drive pause,
            // stop, start and resume itself.
            final ActivityController<FoodieBuzzMainActivity> buzz = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup();
            waitFor(() -> shows(buzz.get(), "Where is the best brunch in town?"));
            find(buzz.get().getWindow().getDecorView(), tab[0]).performClick();
            // The activity stops right after the tab tap, so the tab's feed answer can arrive
            // while it is stopped; the sleep gives that request time to finish before the restart.
            buzz.pause().stop();
            Thread.sleep(300);
            waitFor(() -> true);
            buzz.start().resume();
            // On return the tab's content must be shown without a new tap.
            waitFor(() -> shows(buzz.get(), tab[1]));
        }
    }

    @Test
    public void bottomTabsOpenTheirScreens() throws Exception {
        FoodieBuzzMainActivity buzz = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
        buzz.findViewById(R.id.ll_deals_fragment_foodie_buzz_main).performClick();
        assertEquals(DealsAndOffersActivity.class.getName(), started(buzz).getComponent().getClassName());
        // The test requires both the deals intent and that the feed activity finishes itself.
        assertTrue(buzz.isFinishing());
    }

    static PostDetailsActivity openPost(int postId) throws Exception {
        // The id travels as an int extra under "post_id"; setup starts loading, but callers still
        // wait for the content.
        Intent intent = new Intent(context(), PostDetailsActivity.class).putExtra("post_id", postId);
        return Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void postPageListsRepliesAndSendsNewOnes() throws Exception {
        signIn("bob@example.com", "bob12345");
        final PostDetailsActivity post = openPost(5);
        waitFor(() -> shows(post, "Where is the best brunch in town?"));
        assertTrue(shows(post, "Green Leaf Cafe, every time."));
        EditText reply = (EditText) post.findViewById(R.id.et_reply_text_fragment_replies);
        reply.setText("Try Sakura");
        post.findViewById(R.id.tv_send_fragment_replies).performClick();
        // The first reply's success toast is awaited before the second is sent.
        waitFor(() -> "Reply submitted successfully".equals(lastToast()));
        reply.setText("Or Lucca");
        post.findViewById(R.id.tv_send_fragment_replies).performClick();
        // The second reply is checked without a wait, so it must show on the page right after the
        // tap.
        assertTrue(shows(post, "Try Sakura") && shows(post, "Or Lucca"));

        // A fresh page for the same post must list both replies, which shows they were stored on
        // the server, not only added to the screen.
        final PostDetailsActivity again = openPost(5);
        waitFor(() -> shows(again, "Try Sakura"));
        assertTrue(shows(again, "Or Lucca"));
    }

    @Test
    public void postPageOpensThePosterTheRestaurantAndTheImages() throws Exception {
        signIn("bob@example.com", "bob12345");
        final PostDetailsActivity post = openPost(1);
        waitFor(() -> shows(post, "Best Margherita in Soho."));
        ((LinearLayout) post.findViewById(R.id.ll_images_res_review_activity_post_details)).getChildAt(0).performClick();
        Intent images = started(post);
        assertEquals(FoodieBuzzImagesActivity.class.getName(), images.getComponent().getClassName());
        // The image paths are server-relative, and the position is that of the tapped image, here
        // the first.
        assertEquals("/uploads/posts/1-1.jpg", images.getStringArrayExtra("images")[0]);
        assertEquals(0, images.getIntExtra("position", -1));
        post.findViewById(R.id.tv_restaurant_name_restaurant_activity_post_details).performClick();
        Intent restaurant = started(post);
        assertEquals(RestaurantActivity.class.getName(), restaurant.getComponent().getClassName());
        // The restaurant id is passed as a String extra, while the poster's profile id below is an
        // int.
        assertEquals("1", restaurant.getStringExtra("res_id_put_extra"));
        post.findViewById(R.id.tv_user_name_restaurant_activity_post_details).performClick();
        Intent poster = started(post);
        assertEquals(ProfileUserActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(1, poster.getIntExtra("profile_id_for_profile_user_activity", 0));
    }

    @Test
    public void aStoryWithAMentionAndAPhotoShowsInTheFeed() throws Exception {
        signIn("bob@example.com", "bob12345");
        ActivityController<FoodieBuzzMainActivity> feed = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup();
        waitFor(() -> shows(feed.get(), "Where is the best brunch in town?"));
        feed.get().findViewById(R.id.et_post_fragment_foodie_buzz).performClick();
        Intent write = started(feed.get());
        final WriteBuzzStoryActivity story = Robolectric.buildActivity(WriteBuzzStoryActivity.class, write).setup().get();
        EditText text = (EditText) story.findViewById(R.id.et_post_fragment_foodie_buzz);
        // Setting the text twice, first ending in "@" and then with a query after it, lets the
        // text watcher see a mention start and then a search.
        text.setText("Brunch with @");
        text.setText("Brunch with @ali");
        waitFor(() -> shows(story, "Alice Walker"));
        ((android.view.View) find(story.getWindow().getDecorView(), "Alice Walker").getParent()).performClick();
        // The chosen name replaces the typed query after the "@", followed by a space.
        assertEquals("Brunch with @Alice Walker ", text.getText().toString());

        File one = File.createTempFile("one", ".jpg");
        File two = File.createTempFile("two", ".jpg");
        // Two files in ClipData match a multi-select gallery result, and both must become
        // thumbnails.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(one));
        picked.addItem(new ClipData.Item(Uri.fromFile(two)));
        Intent gallery = new Intent();
        gallery.setClipData(picked);
        // Request code 1 is passed straight to onActivityResult, without a picker being launched.
        story.onActivityResult(1, Activity.RESULT_OK, gallery);
        LinearLayout photos = (LinearLayout) story.findViewById(R.id.ll_post_images_fragment_foodie_buzz);
        assertEquals(2, photos.getChildCount());
        // Tapping the first thumbnail is expected to remove it, so the saved story later shows one
        // image, not two.
        photos.getChildAt(0).performClick();
        story.findViewById(R.id.bt_submit_post_fragment_foodie_buzz).performClick();
        waitFor(() -> story.isFinishing());
        assertEquals("Story successfully posted.", lastToast());

        // receiveResult returns the writer's RESULT_OK to the feed for the intent it started,
        // which must make the feed reload and show the new story.
        shadowOf(feed.get()).receiveResult(write, Activity.RESULT_OK, new Intent());
        waitFor(() -> shows(feed.get(), "Brunch with @Alice Walker"));
        final PostDetailsActivity post = openPost(11);
        waitFor(() -> shows(post, "Brunch with @Alice Walker"));
        assertEquals(1, ((LinearLayout) post.findViewById(R.id.ll_images_user_post_activity_post_details)).getChildCount());
    }

    @Test
    public void errorAnswersLeaveThePostAndTheStoryScreensOpen() throws Exception {
        signIn("bob@example.com", "bob12345");
        // The server answers with errors before any request, so the post load, the mention search
        // and the submit all fail.
        serverDown(500);
        openPost(5);
        waitFor(() -> "Could not find post!".equals(lastToast()));
        WriteBuzzStoryActivity story = Robolectric.buildActivity(WriteBuzzStoryActivity.class).setup().get();
        EditText text = (EditText) story.findViewById(R.id.et_post_fragment_foodie_buzz);
        text.setText("Brunch with @");
        text.setText("Brunch with @ali");
        // The pause lets the failed mention search complete before the submit, and neither may
        // crash the screen.
        Thread.sleep(300);
        story.findViewById(R.id.bt_submit_post_fragment_foodie_buzz).performClick();
        waitFor(() -> "Something went wrong!".equals(lastToast()));
        assertFalse(story.isFinishing());
    }

    @Test
    public void anEmptyStoryIsNotSent() throws Exception {
        signIn("bob@example.com", "bob12345");
        WriteBuzzStoryActivity story = Robolectric.buildActivity(WriteBuzzStoryActivity.class).setup().get();
        story.findViewById(R.id.bt_submit_post_fragment_foodie_buzz).performClick();
        // An empty post is rejected without a request, so the toast is checked at once without
        // waiting.
        assertEquals("Can not submit empty post!", lastToast());
        assertFalse(story.isFinishing());
    }

    /** Taps an owner's action on the post page once the post has loaded. */
    static void tapAction(final PostDetailsActivity post, final int item) throws Exception {
        final Toolbar bar = (Toolbar) post.findViewById(R.id.toolbar_activity_post_details);
        // The toolbar menu items appear only after loading, so the test waits for the item to
        // exist before tapping it.
        waitFor(() -> bar.getMenu().findItem(item) != null);
        // The click goes to the item's action view, which is what handles the tap on this toolbar.
        bar.getMenu().findItem(item).getActionView().performClick();
    }

    /** Opens the owner's post page, taps edit and opens the editor from the intent it sends. */
    static EditBuzzPostActivity edit(int postId) throws Exception {
        PostDetailsActivity post = openPost(postId);
        tapAction(post, R.id.menu_edit_activity_buzz_post_details);
        Intent edit = started(post);
        // The editor is built from the exact intent the post page started, so it gets only the
        // extras the page put there.
        return Robolectric.buildActivity(EditBuzzPostActivity.class, edit).setup().get();
    }

    /** Runs the save service that the editor started. */
    static void runSaveService(Activity editor, Class<? extends android.app.Service> service) throws Exception {
        assertTrue(editor.isFinishing());
        // Robolectric does not run a started service by itself, so the service is built from the
        // editor's next started service intent and given one start command with start id 1.
        Robolectric.buildService(service, shadowOf(editor).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> "Saved successfully!".equals(lastToast()));
    }

    @Test
    public void theOwnerDeletesAPost() throws Exception {
        signIn("alice@example.com", "alice123");
        final PostDetailsActivity post = openPost(5);
        tapAction(post, R.id.menu_delete_activity_buzz_post_details);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> post.isFinishing());
        assertEquals("Delete post success!", lastToast());
        final FoodieBuzzMainActivity buzz = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
        // A new feed must still load other posts but not the deleted one.
        waitFor(() -> shows(buzz, "Lovely rogan josh"));
        assertFalse(shows(buzz, "Where is the best brunch in town?"));
    }

    @Test
    public void theOwnerEditsAStoryAndRemovesItsPhoto() throws Exception {
        signIn("chloe@example.com", "chloe123");
        final EditBuzzPostActivity editor = edit(8);
        EditText text = (EditText) editor.findViewById(R.id.et_post_text_fragment_edit_user_post);
        text.setText("Best toasties\n<in town> with @");
        text.setText("Best toasties\n<in town> with @ali");
        waitFor(() -> shows(editor, "Alice Walker"));
        ((View) find(editor.getWindow().getDecorView(), "Alice Walker").getParent()).performClick();
        // Unlike the story writer, this editor inserts the chosen name without the "@", followed
        // by a space.
        assertEquals("Best toasties\n<in town> with Alice Walker ", text.getText().toString());
        // Typing "@" and then deleting it before going on must leave the mention suggestions panel
        // hidden.
        text.append("and @");
        text.setText("Best toasties\n<in town> with Alice Walker and ");
        text.setText("Best toasties\n<in town> with Alice Walker and more.");
        assertTrue(editor.findViewById(R.id.ll_post_mentions_fragment_edit_user_post).getVisibility() != View.VISIBLE);
        ((LinearLayout) editor.findViewById(R.id.ll_pre_selected_gallery_fragment_edit_user_post)).getChildAt(0).performClick();
        File photo = File.createTempFile("photo", ".jpg");
        // The result goes straight to the editing fragment found by its tag, because that
        // fragment, not the activity, handles the picked photo.
        editor.getSupportFragmentManager().findFragmentByTag("tag_edit_user_post_frag").onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.ll_new_gallery_fragment_edit_user_post)).getChildCount());
        editor.findViewById(R.id.bt_save_fragment_edit_user_post).performClick();
        runSaveService(editor, SaveEditedPostService.class);
        final PostDetailsActivity post = openPost(8);
        waitFor(() -> shows(post, "Alice Walker and more."));
        assertEquals(1, ((LinearLayout) post.findViewById(R.id.ll_images_user_post_activity_post_details)).getChildCount());
    }

    @Test
    public void theOwnerEditsARestaurantReview() throws Exception {
        signIn("alice@example.com", "alice123");
        EditBuzzPostActivity editor = edit(1);
        ((EditText) editor.findViewById(R.id.set_review_text_fragment_edit_res_review)).setText("Still the best Margherita.");
        // Tapping the third overall rating choice is expected to save a rating that reads "3".
        editor.findViewById(R.id.ll_three_overall_activity_restaurant_review).performClick();
        File photo = File.createTempFile("photo", ".jpg");
        editor.getSupportFragmentManager().findFragmentByTag("tag_edit_res_fragment").onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        editor.findViewById(R.id.bt_save_fragment_edit_res_review).performClick();
        runSaveService(editor, SaveEditedRestaurantReviewService.class);
        final PostDetailsActivity post = openPost(1);
        waitFor(() -> shows(post, "Still the best Margherita."));
        // The one added photo plus the review's existing photo give two images.
        assertEquals(2, ((LinearLayout) post.findViewById(R.id.ll_images_res_review_activity_post_details)).getChildCount());
        assertEquals("3", ((android.widget.TextView) post.findViewById(R.id.tv_rating_restaurant_activity_post_details)).getText().toString());
    }

    @Test
    public void theOwnerEditsAMenuReview() throws Exception {
        signIn("alice@example.com", "alice123");
        final EditBuzzPostActivity editor = edit(3);
        ((EditText) editor.findViewById(R.id.et_review_text_fragment_edit_menu_review)).setText("Broth too salty today.");
        // Menu reviews save from the editor itself rather than through a service, with a different
        // success toast, so the test waits for the editor to finish.
        editor.findViewById(R.id.bt_save_fragment_edit_menu_review).performClick();
        waitFor(() -> editor.isFinishing());
        assertEquals("Post Saved successfully.", lastToast());
        final PostDetailsActivity post = openPost(3);
        waitFor(() -> shows(post, "Broth too salty today."));
    }

    @Test
    public void editsThatTheServerAnswersWithAnErrorNeitherCrashNorClaimSuccess() throws Exception {
        signIn("alice@example.com", "alice123");
        // Both editors are opened while the server still works, so only their later requests fail.
        final EditBuzzPostActivity menuReview = edit(3);
        EditBuzzPostActivity story = edit(5);
        serverDown(500);
        EditText storyText = (EditText) story.findViewById(R.id.et_post_text_fragment_edit_user_post);
        storyText.setText("Brunch with @");
        storyText.setText("Brunch with @ali");
        Thread.sleep(300);
        waitFor(() -> true);
        ((EditText) menuReview.findViewById(R.id.et_review_text_fragment_edit_menu_review)).setText("Broth too salty today.");
        menuReview.findViewById(R.id.bt_save_fragment_edit_menu_review).performClick();
        // The test waits until the latest dialog closes, which marks the failed save as over, and
        // then checks that the editor stayed open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(menuReview.isFinishing());
        assertFalse("Post Saved successfully.".equals(lastToast()));

        // The services are built directly with a data_map extra, bypassing an editor, and each
        // must stop itself after the error answer without showing the success toast.
        HashMap<String, String> edit = new HashMap<>();
        edit.put("postid", "1");
        edit.put("userid", "1");
        edit.put("text", "Still the best Margherita.");
        for (Class<? extends android.app.Service> type : Arrays.asList(SaveEditedPostService.class, SaveEditedRestaurantReviewService.class)) {
            final android.app.Service service = Robolectric.buildService(type, new Intent(context(), type).putExtra("data_map", edit)).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(service).isStoppedBySelf());
        }
        assertFalse("Saved successfully!".equals(lastToast()));
    }
}
