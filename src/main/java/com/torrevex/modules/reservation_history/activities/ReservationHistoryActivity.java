/*
 * Shows the user's reservation history. onCreate puts a progress fragment in the content container
 * and requests the history for the stored user id. It then swaps in ReservationHistoryMainFragment
 * on a successful response whose status is true, and a connection-failed fragment otherwise. Each
 * callback branch removes the progress fragment before adding the next one, and the toolbar's up
 * button closes the activity.
 */
package com.torrevex.modules.reservation_history.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.torrevex.R;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.modules.reservation_history.fragments.ReservationHistoryMainFragment;
import com.torrevex.modules.reservation_history.models.ReservationHistoryResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReservationHistoryActivity extends AppCompatActivity {
    private static final String TAG = ReservationHistoryActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its custom fonts apply to views inflated
        // in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_reservation_history);
        toolbar.setTitle(R.string.reservation_history);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The user id is read from shared preferences and turned into a string for the request.
        String userId = String.valueOf(CVM.getUserFromSharedPrefs(this).getUser_Id());
        // The progress fragment fills the container until one of the callbacks replaces it.
        CVM.loadProgressBarFragment(R.id.ll_content_activity_reservation_history, getSupportFragmentManager());
        Call<ReservationHistoryResponse> responseCall = APIAdapter.getApiService().getReservationHistory(userId, "ACCESS_TOKEN_PLACEHOLDER");
        responseCall.enqueue(new Callback<ReservationHistoryResponse>() {
            @Override
            public void onResponse(Call<ReservationHistoryResponse> call, Response<ReservationHistoryResponse> response) {
                try {
                    // An error status, or a response whose status is false, shows the same failure
                    // screen as a network error.
                    if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                        CVM.removeProgressBarFragment(getSupportFragmentManager());
                        Fragment fragment = ReservationHistoryMainFragment.newInstance(response.body());
                        // commitAllowingStateLoss is used because the callback can arrive after
                        // the activity has saved its state, when a plain commit would throw
                        // IllegalStateException. The tag lets this fragment be looked up in the
                        // manager.
                        getSupportFragmentManager().beginTransaction().replace(R.id.ll_content_activity_reservation_history, fragment, "tag_rervtion_history_main_frag").commitAllowingStateLoss();
                    } else {
                        CVM.removeProgressBarFragment(getSupportFragmentManager());
                        CVM.loadConnectionFailedFragment(R.id.ll_content_activity_reservation_history, getSupportFragmentManager());
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "Reservation History Resp Err " + ex.toString());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ReservationHistoryResponse> call, Throwable t) {
                try {
                    CVM.removeProgressBarFragment(getSupportFragmentManager());
                    CVM.loadConnectionFailedFragment(R.id.ll_content_activity_reservation_history, getSupportFragmentManager());
                } catch (Exception ex) {
                    Log.d(TAG, "Loading Fragment Err " + ex.toString());
                    ex.printStackTrace();
                }
                Log.d(TAG, "Reservation History Err " + t.toString());
                t.printStackTrace();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the activity. The super call still runs for every item, and
            // its return value decides whether the event counts as consumed.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
