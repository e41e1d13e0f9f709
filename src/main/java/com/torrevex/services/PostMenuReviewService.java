/*
 * onStartCommand copies the review object and the item name from the start Intent into two fields,
 * starts an AsyncTask on the review and posts an upload notification. doInBackground builds a
 * URL-encoded form body, POSTs it over HttpURLConnection and keeps the first response line.
 * onPostExecute, back on the main thread, swaps the notification for success or failure and stops
 * the service. showNotification reads both fields, so they must be set before any notification is
 * built.
 */
package com.torrevex.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torrevex.R;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.restaurant_actions.AllReviewsActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.reviews.MenuReviewSubmit;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Started service that uploads one menu item review as a form POST from an AsyncTask and reports
 * through a single notification, as PostRestaurantReviewService does for restaurant reviews.
 */
public class PostMenuReviewService extends Service {

    private static final String TAG = PostMenuReviewService.class.getSimpleName();
    /**
     * Set from the start Intent in onStartCommand. showNotification reads its restaurant id for
     * the tap target, so it must not be null when a notification is built.
     */
    MenuReviewSubmit menuReviewSubmitObject;
    /**
     * Used as the notification title and put under the restaurant_name_all_reviews extra, even
     * though it holds the menu item name.
     */
    String menuItemNameString;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_REDELIVER_INTENT, a restart after the process is killed passes this same
        // Intent again, so both extras are read anew instead of being lost.
        menuReviewSubmitObject = (MenuReviewSubmit) intent.getSerializableExtra("menu_review_object_to_submit");
        menuItemNameString = intent.getStringExtra("menu_item_name_for_review");

        // Starting the task before the upload notification cannot reorder them: onPostExecute runs
        // on the main thread, which stays busy in this method until it returns.
        new PostMenuReviewServiceAsynctask().execute(menuReviewSubmitObject);

        // The result notification, posted from onPostExecute, replaces this one.
        showNotification("Uploading review!", AllReviewsActivity.class, true);

        // If the process dies before stopSelf, the system restarts the service with this Intent,
        // and the review is posted again from the start.
        return START_REDELIVER_INTENT;
    }

    /**
     * All three notifications share id 0. The item page needs the whole menu item, which the
     * service does not have, so a tap opens the restaurant's reviews (MainActivity on failure).
     */
    private void showNotification(String text, Class<?> activityClass, boolean withLightsAndSound) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.go_out_for_meal)
                        .setContentTitle(menuItemNameString)
                        .setContentText(text);

        Intent resultIntent = new Intent(this, activityClass);
        resultIntent.putExtra("restaurant_name_all_reviews", menuItemNameString);
        resultIntent.putExtra("res_id_put_extra", menuReviewSubmitObject.getIrresid_fk_resid());
        // NEW_TASK is needed to start an activity from a Service context; CLEAR_TOP brings an
        // existing instance of the target forward and closes the activities above it.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT overwrites the extras of a matching pending Intent with these, and
        // FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivities(this, 0, new Intent[]{resultIntent},
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Only onStartCommand passes true, so the result notifications arrive without light or
        // sound.
        if (withLightsAndSound) {
            // On and off times are in milliseconds: three seconds lit, then three seconds dark.
            mBuilder.setLights(Color.RED, 3000, 3000);
            Uri alarmSound = Settings.System.DEFAULT_NOTIFICATION_URI;
            mBuilder.setSound(alarmSound);
        }
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Builds the form body; the keys are MenuReviewSubmit's field names.
     */
    private String getURLParameters(MenuReviewSubmit menuReviewSubmit) {

        String urlParameters = "";
        // UTF-8 is a charset every Java platform must support, so the catch below is not expected
        // to run.
        try {
            // Each name and value is encoded on its own, and the pairs are joined with &. For item
            // 12, restaurant 3 and the text Great pie!, the body begins
            // iritemid_fk_miid=12&irresid_fk_resid=3&ir_review_text=Great+pie%21.
            urlParameters = URLEncoder.encode("iritemid_fk_miid", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(menuReviewSubmit.getIritemid_fk_miid()), "UTF-8");
            urlParameters += "&" + URLEncoder.encode("irresid_fk_resid", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(menuReviewSubmit.getIrresid_fk_resid()), "UTF-8");
            // URLEncoder.encode throws NullPointerException for a null String field. That is not
            // caught here but in doInBackground, which then reports failure.
            urlParameters += "&" + URLEncoder.encode("ir_review_text", "UTF-8") + "=" + URLEncoder.encode(menuReviewSubmit.getIr_review_text(), "UTF-8");
            urlParameters += "&" + URLEncoder.encode("ir_review_ratings", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(menuReviewSubmit.getIr_review_ratings()), "UTF-8");
            urlParameters += "&" + URLEncoder.encode("ircreateddate", "UTF-8") + "=" + URLEncoder.encode(menuReviewSubmit.getIrcreateddate(), "UTF-8");
            urlParameters += "&" + URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(menuReviewSubmit.getUserid()), "UTF-8");
            urlParameters += "&" + URLEncoder.encode("ircreateddateandtime", "UTF-8") + "=" + URLEncoder.encode(menuReviewSubmit.getIrcreateddateandtime(), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Log.d(TAG, ex.toString());
            urlParameters = ex.toString();
        }
        return urlParameters;
    }

    private class PostMenuReviewServiceAsynctask extends AsyncTask<MenuReviewSubmit, Void, String> {
        /**
         * Set only after a response line is read. onPostExecute checks this instead of the
         * returned String, which on error holds the exception text.
         */
        String responseData;

        @Override
        protected String doInBackground(MenuReviewSubmit... params) {
            HttpURLConnection urlConnection = null;
            String result;
            try {
                String urlParameters = getURLParameters(params[0]);
                Log.d(TAG, "URL Params : " + urlParameters);

                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/savemenureviewapi/appkey/YOUR_APP_KEY");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length is counted in bytes; the encoded body is ASCII, so it equals the
                // character count.
                urlConnection.setRequestProperty("Content-Length", Integer.toString(urlParameters.getBytes().length));
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                // Status 400 and above throws here, and leaves responseData null.
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                // Only the first line is kept. An empty body makes readLine return null, which
                // onPostExecute treats as failure.
                responseData = reader.readLine();

                Log.d(TAG, "Submit Review Response " + responseData);
                result = responseData;
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                e.printStackTrace();
                result = e.toString();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (responseData != null) {
                showNotification("Review uploaded successfully!", AllReviewsActivity.class, false);
            } else {
                showNotification("Review upload failed!!", MainActivity.class, false);
                CVM.showShortToast(PostMenuReviewService.this, "Could not connect!");
            }
            // stopSelf without a start id stops the service even if another start arrived after
            // this one.
            stopSelf();
        }
    }
}
