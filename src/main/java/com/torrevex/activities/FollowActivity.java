package com.torrevex.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.torrevex.R;
import com.torrevex.adapters.FollowAdapter;

import org.json.JSONArray;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists a profile's followers ("followers" true) or the users it follows (false). "data" is the
 * profile's JSON array text.
 */
public class FollowActivity extends AppCompatActivity {

    private static final String TAG = FollowActivity.class.getSimpleName();
    Toolbar toolbar;
    RecyclerView followRecyclerView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_follow);
        toolbar.setTitle(getIntent().getBooleanExtra("followers", false) ? "Followers" : "Following");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        followRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_follow);
        followRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        try {
            followRecyclerView.setAdapter(new FollowAdapter(this, new JSONArray(getIntent().getStringExtra("data"))));
        } catch (Exception e) {
            Log.d(TAG, "Follow data Err " + e.toString());
            e.printStackTrace();
        }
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
