package com.torrevex.activities.events;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.torrevex.R;
import com.torrevex.adapters.events.EventJoiningUsersAdapter;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.events.EventJoining;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the users joining one event, fetched by the "event_id" extra.
 */
public class EventJoiningUsersActivity extends AppCompatActivity {

    private static final String TAG = EventJoiningUsersActivity.class.getSimpleName();
    Toolbar toolbar;
    RecyclerView usersRecyclerView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_joining_users);
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity_event_joining_users);
        toolbar.setTitle(getIntent().getStringExtra("event_title"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        usersRecyclerView = (RecyclerView) findViewById(R.id.rv_users_activity_event_joining_users);
        usersRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        CVM.loadProgressBarFragment(R.id.ll_content_activity_event_joining_users, getSupportFragmentManager());

        Map<String, String> usersMap = new HashMap<>();
        usersMap.put("eventid", getIntent().getStringExtra("event_id"));
        usersMap.put("appkey", "APP_KEY_PLACEHOLDER");

        Call<List<EventJoining>> usersCall = APIAdapter.getApiService().getEventJoiningUsersList(usersMap);
        usersCall.enqueue(new Callback<List<EventJoining>>() {
            @Override
            public void onResponse(Call<List<EventJoining>> call, Response<List<EventJoining>> response) {
                CVM.removeProgressBarFragment(getSupportFragmentManager());
                if (response.body() != null) {
                    usersRecyclerView.setAdapter(new EventJoiningUsersAdapter(EventJoiningUsersActivity.this, response.body()));
                } else {
                    CVM.loadSomethingWrongFragment(R.id.ll_content_activity_event_joining_users, getSupportFragmentManager());
                }
            }

            @Override
            public void onFailure(Call<List<EventJoining>> call, Throwable t) {
                Log.d(TAG, t.toString());
                CVM.removeProgressBarFragment(getSupportFragmentManager());
                CVM.loadConnectionFailedFragment(R.id.ll_content_activity_event_joining_users, getSupportFragmentManager());
            }
        });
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
