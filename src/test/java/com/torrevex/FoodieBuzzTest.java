package com.torrevex;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrevex.activities.deals_and_offers.DealsAndOffersActivity;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzImagesActivity;
import com.torrevex.activities.foodie_buzz.FoodieBuzzMainActivity;
import com.torrevex.activities.foodie_buzz.PostDetailsActivity;
import com.torrevex.activities.profile.ProfileUserActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FoodieBuzzTest extends ServerTest {

    /** Signs in through the server's sign-in answer and stores London as the city. */
    static void signIn(String email, String password) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("emailAddress", email);
        form.put("password", password);
        CVM.saveUserToSharedPrefs(context(), APIAdapter.getApiService().signInUser(form).execute().body().getLoginprofile());
        CVM.saveObjectTOSharedPrefs(context(), "{\"city_data_id\":\"1\",\"city_name\":\"London\"}", "sp_user_city_data");
    }

    /** Posts a form to the server, as another user of the app would. */
    static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(APIAdapter.HOST + "/ApiController/Api/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Scrolls the shown feed to its end and tells whether the screen then shows the text. */
    static boolean showsAtEnd(FoodieBuzzMainActivity buzz, String text) {
        shows(buzz, "");
        RecyclerView list = (RecyclerView) buzz.findViewById(R.id.rv_posts_dine_express_fragment);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return shows(buzz, text);
    }

    @Test
    public void allFeedShowsTheCitysPostsAndLoadMoreBringsTheNinth() throws Exception {
        signIn("bob@example.com", "bob12345");
        for (int i = 1; i <= 3; i++) {
            post("postusercontentapi/appkey/YOUR_APP_KEY", "userid=3&cityid=1&post_text=Story+" + i);
        }
        final FoodieBuzzMainActivity buzz = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
        waitFor(() -> shows(buzz, "Story 3"));
        assertTrue(shows(buzz, "Where is the best brunch in town?"));
        assertFalse(showsAtEnd(buzz, "Green Leaf Cafe"));
        find(buzz.getWindow().getDecorView(), "Load More...").performClick();
        waitFor(() -> showsAtEnd(buzz, "Green Leaf Cafe"));
        assertTrue(shows(buzz, "That's all folks"));
    }

    @Test
    public void categoryTabsSwitchTheFeed() throws Exception {
        signIn("bob@example.com", "bob12345");
        final FoodieBuzzMainActivity buzz = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
        waitFor(() -> shows(buzz, "Where is the best brunch in town?"));
        find(buzz.getWindow().getDecorView(), "Checkins").performClick();
        waitFor(() -> shows(buzz, "Camden Tap House"));
        assertFalse(shows(buzz, "Where is the best brunch in town?"));
        find(buzz.getWindow().getDecorView(), "Reviews").performClick();
        waitFor(() -> shows(buzz, "Lovely rogan josh"));
        assertFalse(shows(buzz, "Camden Tap House"));
    }

    @Test
    public void bottomTabsOpenTheirScreens() throws Exception {
        FoodieBuzzMainActivity buzz = Robolectric.buildActivity(FoodieBuzzMainActivity.class).setup().get();
        buzz.findViewById(R.id.ll_deals_fragment_foodie_buzz_main).performClick();
        assertEquals(DealsAndOffersActivity.class.getName(), started(buzz).getComponent().getClassName());
        assertTrue(buzz.isFinishing());
    }

    static PostDetailsActivity openPost(int postId) throws Exception {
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
        waitFor(() -> "Reply submitted successfully".equals(lastToast()));
        reply.setText("Or Lucca");
        post.findViewById(R.id.tv_send_fragment_replies).performClick();
        assertTrue(shows(post, "Try Sakura") && shows(post, "Or Lucca"));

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
        assertEquals("/uploads/posts/1-1.jpg", images.getStringArrayExtra("images")[0]);
        assertEquals(0, images.getIntExtra("position", -1));
        post.findViewById(R.id.tv_restaurant_name_restaurant_activity_post_details).performClick();
        Intent restaurant = started(post);
        assertEquals(RestaurantActivity.class.getName(), restaurant.getComponent().getClassName());
        assertEquals("1", restaurant.getStringExtra("res_id_put_extra"));
        post.findViewById(R.id.tv_user_name_restaurant_activity_post_details).performClick();
        Intent poster = started(post);
        assertEquals(ProfileUserActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(1, poster.getIntExtra("profile_id_for_profile_user_activity", 0));
    }
}
