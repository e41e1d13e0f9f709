package com.torrevex.activities.foodie_buzz;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.torrevex.R;
import com.torrevex.fragments.extras.ImagesViewFragment;

import java.util.Arrays;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Full-screen pictures to swipe through: "images" holds the site paths, "position" the one shown
 * first and "title" the toolbar title.
 */
public class FoodieBuzzImagesActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodie_buzz_images);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_foodie_buzz_images);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String[] images = getIntent().getStringArrayExtra("images");
        int position = getIntent().getIntExtra("position", 0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_images_activity_foodie_buzz_images, ImagesViewFragment.newInstance(Arrays.asList(images), position))
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
