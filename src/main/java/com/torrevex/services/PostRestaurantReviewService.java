/*
 * Uploads a restaurant review in the background and reports the outcome through a status-bar
 * notification. onStartCommand reads the review object and restaurant name from the starting
 * intent. When the "has_images" extra is true, it sends the fields and image files as one
 * multipart Retrofit call; otherwise an inner AsyncTask posts the fields as a form-encoded body
 * over HttpURLConnection. Either way createNotification posts an "Uploading review!" notice under
 * id 0. When the request finishes, updateNotification replaces that notice with a success or
 * failure notice, and the service stops itself. The review object and restaurant name live in
 * fields because the notification code reads them after the request completes.
 */
package com.torrevex.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Base64;
import android.util.Log;

import com.torrevex.R;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.RestaurantActivity;
import com.torrevex.activities.restaurant_actions.AllReviewsActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.FollowStatus;
import com.torrevex.model.reviews.RestaurantReviewSubmit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostRestaurantReviewService extends Service {

    private static final String TAG = PostRestaurantReviewService.class.getSimpleName();
    /**
     * Set from each starting intent; every notification builder reads its restaurant id, so it
     * must be assigned before createNotification or updateNotification runs.
     */
    RestaurantReviewSubmit restaurantReviewSubmitObject;
    boolean hasimagesABoolean = false;
    Call<FollowStatus> reviewSubmitCall;
    /**
     * Paths of the image files to send; assigned only in the has_images branch of onStartCommand.
     */
    List<String> urlStringList;
    /**
     * Used as the title of every notification this service posts, and passed on to the activity a
     * tap opens.
     */
    String restaurantNameString;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only works through startService
        // and stops itself when the upload ends.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Both extras are read before branching because both upload paths end in notifications
        // that use them. The keys must match, spelling included, the ones the starting code puts
        // on the intent.
        restaurantReviewSubmitObject = (RestaurantReviewSubmit) intent.getSerializableExtra("restaurant_review_obj_to_submit_review");
        restaurantNameString = intent.getStringExtra("restaurant_naem_extra_review_service");
        Log.d(TAG, "File " + String.valueOf(intent.getBooleanExtra("has_images", false)));

        // The has_images flag picks the transport: multipart through Retrofit when true, a
        // form-encoded post without image parts when false or absent.
        if (intent.getBooleanExtra("has_images", false)) {

            Log.d("Service started : ", intent.getSerializableExtra("restaurant_review_obj_to_submit_review").toString());

            try {
                urlStringList = (List<String>) intent.getSerializableExtra("images");

                String restaurantIdString = String.valueOf(restaurantReviewSubmitObject.getRr_fk_resid());
                String reviewTextString = restaurantReviewSubmitObject.getReview_text();
                int reviewRatingsInt = restaurantReviewSubmitObject.getRr_review_ratings();
                String createdDateString = restaurantReviewSubmitObject.getRrcreateddate();
                String createdDateAndTimeString = restaurantReviewSubmitObject.getRrcreateddateandtime();
                String userIdString = String.valueOf(restaurantReviewSubmitObject.getRrcreatedby());

                String foodRatingStr = restaurantReviewSubmitObject.getRr_rating_food();
                String serviceRatingStr = restaurantReviewSubmitObject.getRr_rating_service();
                String ambienceRatingStr = restaurantReviewSubmitObject.getRr_rating_ambience();
                String vfmRatingStr = restaurantReviewSubmitObject.getRr_rating_value_for_money();

                // Every scalar field goes as its own text/plain part, so a review rating of 4 is
                // sent as the string "4". The parts must be passed to reviewUpload in the order
                // its parameters declare.
                RequestBody resIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), restaurantIdString);
                RequestBody reviewTextRequestBody = RequestBody.create(MediaType.parse("text/plain"), reviewTextString);
                RequestBody reviewRatingRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(reviewRatingsInt));
                RequestBody createdDateRequestBody = RequestBody.create(MediaType.parse("text/plain"), createdDateString);
                RequestBody createdDateAndTimeRequestBody = RequestBody.create(MediaType.parse("text/plain"), createdDateAndTimeString);
                RequestBody userIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), userIdString);
                RequestBody foodRating = RequestBody.create(MediaType.parse("text/plain"), foodRatingStr);
                RequestBody serviceRating = RequestBody.create(MediaType.parse("text/plain"), serviceRatingStr);
                RequestBody ambienceRating = RequestBody.create(MediaType.parse("text/plain"), ambienceRatingStr);
                RequestBody vfmRating = RequestBody.create(MediaType.parse("text/plain"), vfmRatingStr);

                // Always sent as "true", the same value the form-encoded path sends for this key.
                RequestBody advanced_rating_enabled = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(true));

                int imagesCount = urlStringList.size();
                // The array is sized to the path list, so an empty list gives an empty array and
                // the review is sent with no image parts.
                MultipartBody.Part[] imagesToUpload = new MultipartBody.Part[imagesCount];

                if (imagesCount > 0) {
                    for (int i = 0; i < imagesCount; i++) {

                        File file = new File(urlStringList.get(i));
                        imagesToUpload[i] = MultipartBody.Part.createFormData("image" + String.valueOf(i), file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                }


                reviewSubmitCall = APIAdapter.getApiServiceForLongCall().reviewUpload(resIdRequestBody, reviewTextRequestBody,
                        foodRating, serviceRating, ambienceRating, vfmRating, reviewRatingRequestBody, createdDateRequestBody,
                        userIdRequestBody, createdDateAndTimeRequestBody, imagesToUpload, advanced_rating_enabled);

                // Retrofit runs the request off the main thread and delivers these callbacks on
                // the main thread. So neither callback can run until onStartCommand has returned,
                // which means the uploading notice is always posted before a result notice
                // replaces it.
                reviewSubmitCall.enqueue(new Callback<FollowStatus>() {
                    @Override
                    public void onResponse(Call<FollowStatus> call, Response<FollowStatus> response) {
                        // Retrofit calls onResponse for any HTTP reply, whatever its status code,
                        // so an error status is reported as a failure, as onFailure does.
                        if (response.isSuccessful()) {
                            updateNotification(true);
                        } else {
                            updateNotification(false);
                            CVM.showShortToast(PostRestaurantReviewService.this, "Failed!");
                        }
                        // stopSelf with no start id stops the service as a whole once the result
                        // notice is posted.
                        stopSelf();
                    }

                    @Override
                    public void onFailure(Call<FollowStatus> call, Throwable t) {

                        // A reply that Gson cannot parse into FollowStatus reaches onFailure even
                        // though the server answered. This text match counts that case as an
                        // upload, and every other failure, such as no connection, as a failed one.
                        if (t.toString().contains("com.google.gson.JsonSyntaxException: java.lang.IllegalStateException:")) {
                            updateNotification(true);
                        } else {
                            updateNotification(false);
                            CVM.showShortToast(PostRestaurantReviewService.this, "Failed!");
                        }
                        t.printStackTrace();
                        Log.d(TAG, t.toString());
                        stopSelf();

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {

            // Without images the inner AsyncTask posts the fields form-encoded; its doInBackground
            // reads only the first parameter, so the second argument does not change the request.
            new PostRestaurantReviewServiceAsynctask().execute(restaurantReviewSubmitObject, urlStringList);

        }

        // Both upload paths are already under way here; the result notice later uses the same id 0
        // and replaces this one.
        createNotification();

        // Asks the system to recreate the service if its process is killed while the service is
        // started, and to hand it the same intent again.
        return START_REDELIVER_INTENT;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("Service started : ", "created!");
    }

    private byte[] getStringBitmap(String img) {

        Bitmap bmp;
        byte[] byteArray = null;
        try {

            bmp = MediaStore.Images.Media.getBitmap(
                    getContentResolver(),
                    Uri.parse("file://" + img));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byteArray = baos.toByteArray();

        } catch (Exception e) {
            Log.d(TAG, "Getting Bitmap Str Err " + e.toString());
            e.printStackTrace();
        }
        return byteArray;
    }

    @Override
    public void onDestroy() {

        Log.d("Service destroyed!", "Service destroyed!");

    }

    /**
     * Builds the in-progress notice. Tapping it opens AllReviewsActivity for this review's
     * restaurant id and, with auto-cancel, removes the notice.
     */
    private void createNotification() {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.go_out_for_meal)
                        .setContentTitle(restaurantNameString)
                        .setContentText("Uploading review!");
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, AllReviewsActivity.class);
        resultIntent.putExtra("restaurant_name_all_reviews", restaurantNameString);
        // The restaurant id comes from the review object read in onStartCommand, which must
        // therefore be non-null here.
        resultIntent.putExtra("res_id_put_extra", restaurantReviewSubmitObject.getRr_fk_resid());
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(RestaurantActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);


        // FLAG_ONE_SHOT lets the tap launch AllReviewsActivity only once; FLAG_UPDATE_CURRENT makes
        // it use this review's name and restaurant id extras.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivities(this, 0, new Intent[]{resultIntent},
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Blinks the LED red, 3000 ms on and 3000 ms off, on devices that honour notification
        // lights.
        mBuilder.setLights(Color.RED, 3000, 3000);


        // Only this in-progress notice plays the default notification sound; the result notices
        // set none.
        Uri alarmSound = Settings.System.DEFAULT_NOTIFICATION_URI;
        mBuilder.setSound(alarmSound);

        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.

        int mId = 0;
        // Id 0 is the same id updateNotification uses, so the result notice overwrites this one
        // instead of stacking beside it.
        mNotificationManager.notify(mId, mBuilder.build());

    }

    /**
     * b true posts "Review uploaded successfully!", and a tap opens the restaurant's review list.
     * b false posts the failure text, and a tap opens MainActivity instead. Both go under id 0 and
     * replace the uploading notice.
     */
    private void updateNotification(boolean b) {

        if (b) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.go_out_for_meal)
                            .setContentTitle(restaurantNameString)
                            .setContentText("Review uploaded successfully!");


            Intent resultIntent = new Intent(this, AllReviewsActivity.class);
            resultIntent.putExtra("restaurant_name_all_reviews", restaurantNameString);
            resultIntent.putExtra("res_id_put_extra", restaurantReviewSubmitObject.getRr_fk_resid());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(RestaurantActivity.class);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);

            // Shares request code 0 and target activity with the in-progress notice's
            // PendingIntent, so FLAG_UPDATE_CURRENT rewrites that one's extras with these.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivities(this, 0, new Intent[]{resultIntent},
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setAutoCancel(true);


            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // mId allows you to update the notification later on.

            int mId = 0;
            mNotificationManager.notify(mId, mBuilder.build());
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.go_out_for_meal)
                            .setContentTitle(restaurantNameString)
                            .setContentText("Review upload failed!!");


            // The failure notice leads to MainActivity, still carrying the restaurant name and id
            // extras.
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("restaurant_name_all_reviews", restaurantNameString);
            resultIntent.putExtra("res_id_put_extra", restaurantReviewSubmitObject.getRr_fk_resid());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(RestaurantActivity.class);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);

            // Targets a different activity from the success and in-progress intents, so it does
            // not share their PendingIntent.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivities(this, 0, new Intent[]{resultIntent},
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            mBuilder.setAutoCancel(true);


            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // mId allows you to update the notification later on.

            int mId = 0;
            mNotificationManager.notify(mId, mBuilder.build());

        }

    }

    /**
     * Builds a single form field, files=[...]. Each image is decoded from its path, re-encoded as
     * JPEG at quality 100, Base64-encoded, and URL-encoded together with a trailing comma. The
     * brackets are URL-encoded on their own, so they arrive as %5B and %5D.
     */
    private String getImageData(List<String> imagesStringList) {

        String result = "";
        try {
            String data = URLEncoder.encode("files", "UTF-8") + "=" + URLEncoder.encode("[", "UTF-8");
            int numberOfImages = imagesStringList.size();

            for (int i = 0; i < numberOfImages; i++) {

                Bitmap bmp = BitmapFactory.decodeFile(imagesStringList.get(i));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Base64.DEFAULT inserts line breaks into long output; URL-encoding the result
                // turns them into %0A.
                String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                data += URLEncoder.encode(encodedImage + ",", "UTF-8");
                Log.d("Byte array : ", encodedImage);

            }

            data = data.substring(0, data.length() - 1);
            data += URLEncoder.encode("]", "UTF-8");

            result = data;
        } catch (UnsupportedEncodingException ex) {

            Log.d("Image Exception:", ex.toString());
            // UTF-8 is a charset every Java platform must support, so this handler is not expected
            // to run; if it did, the exception text would be returned in place of the field.
            result = ex.toString();
        }
        return result;
    }

    /**
     * Produces an application/x-www-form-urlencoded body of key=value pairs joined by &, with each
     * key and value URL-encoded as UTF-8. For example, review text "Great food" becomes
     * review_text=Great+food. A null value makes URLEncoder throw NullPointerException, which this
     * catch does not handle and which reaches the caller's catch instead.
     */
    private String getURLParameters(RestaurantReviewSubmit restaurantReviewSubmitObjectAsynctask) {

        String urlParameters = "";
        try {
            String restaurantIdString = String.valueOf(restaurantReviewSubmitObjectAsynctask.getRr_fk_resid());
            String reviewTextString = restaurantReviewSubmitObjectAsynctask.getReview_text();
            int reviewRatingsInt = restaurantReviewSubmitObjectAsynctask.getRr_review_ratings();
            String createdDateString = restaurantReviewSubmitObjectAsynctask.getRrcreateddate();
            String createdDateAndTimeString = restaurantReviewSubmitObjectAsynctask.getRrcreateddateandtime();
            String userIdString = String.valueOf(restaurantReviewSubmitObjectAsynctask.getRrcreatedby());

            urlParameters = URLEncoder.encode("rr_fk_resid", "UTF-8") + "=" + URLEncoder.encode(restaurantIdString, "UTF-8");
            urlParameters += "&" + URLEncoder.encode("review_text", "UTF-8") + "=" + URLEncoder.encode(reviewTextString, "UTF-8");
            // advanced_rating_enabled is always "true", as in the multipart path.
            urlParameters += "&" + URLEncoder.encode("advanced_rating_enabled", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(true), "UTF-8");
            urlParameters += "&" + URLEncoder.encode("rr_review_ratings", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(reviewRatingsInt), "UTF-8");

            urlParameters += "&" + URLEncoder.encode("rr_rating_food", "UTF-8") + "=" + URLEncoder.encode(restaurantReviewSubmitObjectAsynctask.getRr_rating_food(), "UTF-8");
            urlParameters += "&" + URLEncoder.encode("rr_rating_service", "UTF-8") + "=" + URLEncoder.encode(restaurantReviewSubmitObjectAsynctask.getRr_rating_service(), "UTF-8");
            urlParameters += "&" + URLEncoder.encode("rr_rating_ambience", "UTF-8") + "=" + URLEncoder.encode(restaurantReviewSubmitObjectAsynctask.getRr_rating_ambience(), "UTF-8");
            urlParameters += "&" + URLEncoder.encode("rr_rating_value_for_money", "UTF-8") + "=" + URLEncoder.encode(restaurantReviewSubmitObjectAsynctask.getRr_rating_value_for_money(), "UTF-8");

            urlParameters += "&" + URLEncoder.encode("rrcreateddate", "UTF-8") + "=" + URLEncoder.encode(createdDateString, "UTF-8");
            urlParameters += "&" + URLEncoder.encode("rrcreatedby", "UTF-8") + "=" + URLEncoder.encode(userIdString, "UTF-8");
            urlParameters += "&" + URLEncoder.encode("rrcreateddateandtime", "UTF-8") + "=" + URLEncoder.encode(createdDateAndTimeString, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Log.d("ServiceURL Create : ", ex.toString());
            // Returns the exception text as the body if encoding fails; UTF-8 is always available,
            // so this is not expected to happen.
            urlParameters = ex.toString();
        }
        return urlParameters;
    }

    /**
     * Raw AsyncTask: doInBackground receives the review object at params[0] and posts it. The
     * first reply line is kept in a field so onPostExecute, on the main thread, can choose the
     * result notice.
     */
    private class PostRestaurantReviewServiceAsynctask extends AsyncTask {
        RestaurantReviewSubmit restaurantReviewSubmitObjectAsynctask;
        String imageData;
        /**
         * Stays null if the request throws before a line is read or the reply body is empty;
         * onPostExecute treats null as failure.
         */
        String responseData;

        @Override
        protected Object doInBackground(Object[] params) {
            HttpURLConnection urlConnection = null;
            // Returned value; the field responseData only holds a real server reply
            String result;
            try {

                restaurantReviewSubmitObjectAsynctask = (RestaurantReviewSubmit) params[0];
                String urlParameters = getURLParameters(restaurantReviewSubmitObjectAsynctask);
                Log.d("URL Params : ", urlParameters);

                // The endpoint is APIAdapter.HOST followed by a fixed path that includes the app
                // key segment.
                URL url = new URL(APIAdapter.HOST + "/ApiController/Api/saverestauratreviewapi/appkey/YOUR_APP_KEY");
                Log.d("URL :", url.toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The encoded body contains only ASCII characters, so its byte count equals the
                // bytes writeBytes sends, one per character; for example, rr_fk_resid=12 is 14
                // bytes.
                urlConnection.setRequestProperty("Content-Length", Integer.toString(urlParameters.getBytes().length));
                urlConnection.setRequestProperty("Content-Language", "en-US");

                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                // setDoOutput must be set before getOutputStream, or the connection refuses to
                // accept a request body.
                urlConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                // HttpURLConnection throws an IOException here for error statuses of 400 and
                // above, so such replies go to the catch with responseData still null.
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);

                BufferedReader readerFile = new BufferedReader(isw);
                // Only the first line of the reply is read; the rest of the body is ignored.
                responseData = readerFile.readLine();

                Log.d(TAG, "Submit Review Response " + responseData);
                result = responseData;

            } catch (Exception e) {

                Log.d("Exception :", e.toString());
                e.printStackTrace();
                // The returned value is logged text only; onPostExecute ignores it and checks the
                // responseData field instead.
                result = e.toString();
            } finally {
                if (urlConnection != null) {
                    // Runs on every outcome, so the connection is released even when writing or
                    // reading throws.
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Any non-null first line counts as uploaded, whatever it says; both branches stop the
            // service after posting the result notice.
            if (responseData != null) {
                updateNotification(true);
                stopSelf();
            } else {
                updateNotification(false);
                CVM.showShortToast(PostRestaurantReviewService.this, "Could not connect!");
                stopSelf();
            }
        }
    }
}
