package com.torrevex.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.torrevex.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A restaurant's page. Every caller passes the restaurant id as a String in "res_id_put_extra".
 */
public class RestaurantActivity extends AppCompatActivity {

    private static final String TAG = "RestaurantActivity";
    Toolbar toolbar;
    String resIdString;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant);
        resIdString = getIntent().getStringExtra("res_id_put_extra");
        Log.d(TAG, "Restaurant id " + resIdString);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_restaurant);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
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
