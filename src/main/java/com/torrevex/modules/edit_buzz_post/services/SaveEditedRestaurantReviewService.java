/*
 * Started Android service that sends an edited restaurant review to the server as one multipart
 * request. onStartCommand wraps every "data_map" string as a text/plain part, except
 * "toDeleteImages", which it splits on commas into a list of names. It adds numbered image parts
 * for the "images" paths only when "has_images" is true, and it enqueues saveEditedUserPost, the
 * same endpoint the edited-post service calls. The Retrofit callback shows a toast for the outcome
 * and stops the service. editResponseCall and toDeleteImages are fields that each start replaces.
 */
package com.torrevex.modules.edit_buzz_post.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.buzz.DeletePostResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveEditedRestaurantReviewService extends Service {

    private static final String TAG = SaveEditedRestaurantReviewService.class.getSimpleName();
    /**
     * The call built by the current start, kept in a field so the code after the branches can
     * enqueue it.
     */
    Call<DeletePostResponse> editResponseCall;
    ArrayList<String> toDeleteImages = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // Only null or a HashMap of strings gets past this cast. Anything else raises
            // ClassCastException, which is logged below before the service stops.
            Map<String, String> saveDataMap = (HashMap<String, String>) intent.getSerializableExtra("data_map");

            if (saveDataMap != null) {

                Map<String, RequestBody> requestBodyMap = new HashMap<>();
                // Map keys become the form field names of the text parts, one part per entry.
                Set<String> set = saveDataMap.keySet();
                for (String key : set) {
                    requestBodyMap.put(key, RequestBody.create(MediaType.parse("text/plain"), saveDataMap.get(key)));
                }

                // Each start sends only its own deletions.
                toDeleteImages = new ArrayList<>();
                // The deletion entry leaves the text parts and becomes a list. For example, "x,y"
                // yields [x, y]. Spaces are kept, and an empty string yields a single empty name.
                if (saveDataMap.containsKey("toDeleteImages")) {
                    requestBodyMap.remove("toDeleteImages");
                    String[] images = saveDataMap.get("toDeleteImages").split(",");
                    for (String s : images) {
                        toDeleteImages.add(s);
                    }
                }

                List<String> uriList = (List<String>) intent.getSerializableExtra("images");

                // With the flag absent or false, the request carries no image parts whatever the
                // "images" extra holds.
                if (intent.getBooleanExtra("has_images", false)) {

                    if (uriList != null) {
                        int imagesCount = uriList.size();

                        // One slot per path. An empty list skips the loop and sends a zero-length
                        // array.
                        MultipartBody.Part[] imagesToUpload = new MultipartBody.Part[imagesCount];

                        if (imagesCount > 0) {

                            for (int i = 0; i < imagesCount; i++) {
                                File file = new File(uriList.get(i));

                                // add another part within the multipart request
                                imagesToUpload[i] = MultipartBody.Part.createFormData("image" + String.valueOf(i), file.getName(),
                                        RequestBody.create(MediaType.parse("image/*"), file));
                            }


                            editResponseCall = APIAdapter.getApiServiceForLongCall().saveEditedUserPost(requestBodyMap, imagesToUpload, toDeleteImages);
                        } else {
                            editResponseCall = APIAdapter.getApiServiceForLongCall().saveEditedUserPost(requestBodyMap, new MultipartBody.Part[0],toDeleteImages);
                        }
                    }
                } else {
                    editResponseCall = APIAdapter.getApiServiceForLongCall().saveEditedUserPost(requestBodyMap, new MultipartBody.Part[0],toDeleteImages);
                }

                editResponseCall.enqueue(new Callback<DeletePostResponse>() {
                    @Override
                    public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                        // A non-2xx reply has a null body in Retrofit. So the error toast appears
                        // only when the server answers 2xx with status false.
                        if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                            CVM.showShortToast(SaveEditedRestaurantReviewService.this, "Saved successfully!");
                        }else if (response.body() != null) {
                            CVM.showShortToast(SaveEditedRestaurantReviewService.this,response.body().getError());
                        }
                        stopSelf();
                    }

                    @Override
                    public void onFailure(Call<DeletePostResponse> call, Throwable t) {
                        // Transport failures are logged without any message to the user.
                        Log.d(TAG, "Saving post Err " + t.toString());
                        t.printStackTrace();
                        stopSelf();
                    }
                });


            } else {
                // No data map means no request, and the service stops at once.
                stopSelf();
            }
        } catch (Exception e) {
            Log.d(TAG, "Service Start Err " + e.toString());
            e.printStackTrace();
            stopSelf();
        }
        // Hands back the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound, only started.
        return null;
    }
}
