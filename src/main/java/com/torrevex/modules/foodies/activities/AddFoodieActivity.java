/*
 * Shows the foodies of the user's saved city in a screen with a back-enabled toolbar. onCreate
 * puts a progress fragment in the content container, reads the city id and the signed-in user id,
 * and sends one request with the arguments "0" and "10". The asynchronous answer removes the
 * progress fragment and puts either a FoodiesFragment built from the returned list or an error
 * fragment in the same container. Any exception while building the request is only logged, so the
 * progress fragment then stays on screen.
 */
package com.torrevex.modules.foodies.activities;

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
import com.torrevex.modules.foodies.fragments.FoodiesFragment;
import com.torrevex.modules.foodies.models.Foodie;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddFoodieActivity extends AppCompatActivity {
    private static final String TAG = AddFoodieActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to every
        // view inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_foodie);

        // This catch covers setup and sending the request; the callbacks below have their own
        // handlers, since they run later, outside this block.
        try {
            Toolbar activityAddFoodieToolbar = (Toolbar) findViewById(R.id.toolbar_activity_add_foodie);
            activityAddFoodieToolbar.setTitle(getString(R.string.add_foodies));
            setSupportActionBar(activityAddFoodieToolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The progress fragment fills the container until one of the callbacks removes it.
            CVM.loadProgressBarFragment(R.id.ll_content_activity_add_foodie, getSupportFragmentManager());

            // The string stored under sp_user_city_data is parsed as JSON, and getString throws if
            // city_data_id is missing, which lands in the outer catch with only a log line.
            JSONObject cityData = new JSONObject(CVM.getObjectStringFromSharedPrefs(AddFoodieActivity.this, "sp_user_city_data"));
            String cityId = cityData.getString("city_data_id");
            String userId = String.valueOf(CVM.getUserFromSharedPrefs(AddFoodieActivity.this).getUser_Id());
            // The last argument is a key string sent with every call in this screen and the
            // adapter.
            Call<List<Foodie>> foodieCall =
                    APIAdapter.getApiService().getFoodiesInCity(cityId, userId, "0", "10","API_KEY_PLACEHOLDER");
            // Retrofit runs the call in the background and, on Android, delivers onResponse or
            // onFailure on the main thread, so the fragment transactions below happen on the UI
            // thread.
            foodieCall.enqueue(new Callback<List<Foodie>>() {
                @Override
                public void onResponse(Call<List<Foodie>> call, Response<List<Foodie>> response) {
                    try {
                        // The progress fragment is removed first, so it is gone whether the list
                        // or the error view follows.
                        CVM.removeProgressBarFragment(getSupportFragmentManager());

                        List<Foodie> foodies = response.body();
                        // A page of 10 or more may have more behind it, so a view-type-1 item is
                        // appended for the adapter's loading layout. Shorter pages get no such
                        // row. A null body, as an error status gives, throws here, and the catch
                        // shows the something-went-wrong view.
                        if (foodies.size() >= 10) {
                            Foodie foodie = new Foodie();
                            // Loading row at the end of a full page
                            foodie.setViewType(1);
                            foodies.add(foodie);
                        }
                        // The list passed on may now include the extra loading item added above.
                        Fragment foodiesFragment = FoodiesFragment.newInstance(foodies);
                        // commitAllowingStateLoss is used because the answer can arrive after the
                        // activity has saved its state, where a plain commit would throw
                        // IllegalStateException.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.ll_content_activity_add_foodie, foodiesFragment, "tag_foodies_fragment")
                                .commitAllowingStateLoss();
                    }
                    catch (Exception e) {
                        Log.d(TAG, "Loading Foodies Fragment Err " + e.toString());
                        e.printStackTrace();
                        CVM.loadSomethingWrongFragment(R.id.ll_content_activity_add_foodie, getSupportFragmentManager());
                    }
                }

                @Override
                public void onFailure(Call<List<Foodie>> call, Throwable t) {
                    try {
                        // Only failures whose text mentions java.net swap in the connection-failed
                        // view. Any other failure, such as an answer that cannot be parsed, swaps in
                        // the something-went-wrong view.
                        if (t.toString().contains("java.net.SocketTimeoutException") || t.toString().contains("java.net")) {
                            CVM.removeProgressBarFragment(getSupportFragmentManager());
                            CVM.loadConnectionFailedFragment(R.id.ll_content_activity_add_foodie, getSupportFragmentManager());
                        } else {
                            CVM.removeProgressBarFragment(getSupportFragmentManager());
                            CVM.loadSomethingWrongFragment(R.id.ll_content_activity_add_foodie, getSupportFragmentManager());
                        }
                    }
                    catch (Exception e)
                    {
                        Log.d(TAG, "Err for connection failed fragment " + e.toString());
                        e.printStackTrace();
                    }
                    // Every failure is logged, whichever error view was shown.
                    Log.d(TAG, "Fetching foodies Err " + t.toString());
                    t.printStackTrace();
                }
            });
        }
        catch (Exception e) {
            Log.d(TAG, "Creating activity Err " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled here; every other item goes straight to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish() control falls through to the default break, and the event still
                // reaches super.
                finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
