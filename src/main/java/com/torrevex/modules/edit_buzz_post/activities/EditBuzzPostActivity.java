/*
 * Opens an edit screen for one feed post passed in the launching intent under the key "post". The
 * post's type string selects one of three edit fragments, which is placed in the content
 * container, and the toolbar title is set from the post. Errors during setup are logged rather
 * than thrown, and the toolbar's up arrow closes the screen.
 */
package com.torrevex.modules.edit_buzz_post.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.torrevex.R;
import com.torrevex.extras.CVM;
import com.torrevex.model.buzz.BuzzFeedPostDetails;
import com.torrevex.modules.edit_buzz_post.fragments.EditMenuReviewFragment;
import com.torrevex.modules.edit_buzz_post.fragments.EditResReviewFragment;
import com.torrevex.modules.edit_buzz_post.fragments.EditUserPostFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditBuzzPostActivity extends AppCompatActivity {
    private static final String TAG = EditBuzzPostActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_buzz_post);

        try{
            // A wrong extra type throws ClassCastException into the catch below; a missing extra
            // gives null, which leaves the screen empty with no action bar set.
            BuzzFeedPostDetails postDetails = (BuzzFeedPostDetails) getIntent().getSerializableExtra("post");
            if(postDetails!=null){
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_edit_buzz_post);
                // This title is only a fallback: each known type below overwrites it, so it stays
                // only in the default case.
                toolbar.setTitle(getString(R.string.edit));
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                // Matching is exact and case-sensitive, and a null type throws
                // NullPointerException, which the catch below logs.
                switch(postDetails.getType()){
                    case "restaurant":
                        toolbar.setTitle(postDetails.getRestaurant_name());
                        // Replace keeps a single fragment in the container, and committing with
                        // state loss allowed avoids an exception if state was already saved.
                        getSupportFragmentManager().beginTransaction().replace(R.id.ll_content_activity_edit_buzz_post,
                                EditResReviewFragment.newInstance(postDetails), "tag_edit_res_fragment").commitAllowingStateLoss();
                        break;

                    case "item":
                        toolbar.setTitle(postDetails.getItem_name());
                        getSupportFragmentManager().beginTransaction().replace(R.id.ll_content_activity_edit_buzz_post,
                                EditMenuReviewFragment.newInstance(postDetails), "tag_edit_menu_review_frag").commitAllowingStateLoss();
                        break;

                    case "user-post":
                        toolbar.setTitle(getString(R.string.edit_post));
                        getSupportFragmentManager().beginTransaction().replace(R.id.ll_content_activity_edit_buzz_post,
                                EditUserPostFragment.newInstance(postDetails), "tag_edit_user_post_frag").commitAllowingStateLoss();
                        break;

                    // An unknown type leaves the container empty under the fallback title.
                    default : CVM.showShortToast(this, "Could not find the post");
                }
            }
        }catch (Exception e){
            Log.d(TAG, "Loading the post to edit Err "+e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {//ID of each menu item is passed
            // This is the id sent by the up arrow enabled in onCreate.
            case android.R.id.home:
                finish();
                return true;    //no further processing of button click event
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
