/*
 * Started Android service that uploads an edited post, taken from the Intent that starts it, as a
 * multipart request. onStartCommand turns the "data_map" extra into text/plain parts, and it moves
 * the comma-separated "toDeleteImages" entry into a separate list. When "has_images" is true, it
 * attaches each file path from the "images" extra as an image part. It then enqueues
 * saveEditedUserPost. The Retrofit callback shows a toast and calls stopSelf. The call and the
 * deletion list live in fields that each start overwrites.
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

public class SaveEditedPostService extends Service {

    private static final String TAG = SaveEditedPostService.class.getSimpleName();
    /**
     * Holds the call built by the latest start, and the enqueue below uses it.
     */
    Call<DeletePostResponse> editResponseCall;
    ArrayList<String> toDeleteImages = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // The cast succeeds for null or a HashMap of strings. Any other extra type throws
            // ClassCastException, which the catch below turns into a log line and stopSelf.
            Map<String, String> saveDataMap = (HashMap<String, String>) intent.getSerializableExtra("data_map");

            if (saveDataMap != null) {

                Map<String, RequestBody> requestBodyMap = new HashMap<>();
                // Each entry becomes a text/plain part named by its key, so the server receives
                // the map's keys as form field names.
                Set<String> set = saveDataMap.keySet();
                for (String key : set) {
                    requestBodyMap.put(key, RequestBody.create(MediaType.parse("text/plain"), saveDataMap.get(key)));
                }

                // Each start sends only its own deletions.
                toDeleteImages = new ArrayList<>();
                // The entry is removed from the text parts and split on commas with no trimming.
                // So "a.jpg,b.jpg" gives two names, "a.jpg, b.jpg" gives "a.jpg" and " b.jpg", and
                // an empty value gives one empty name.
                if (saveDataMap.containsKey("toDeleteImages")) {
                    requestBodyMap.remove("toDeleteImages");
                    String[] images = saveDataMap.get("toDeleteImages").split(",");
                    for (String s : images) {
                        toDeleteImages.add(s);
                    }
                }

                List<String> uriList = (List<String>) intent.getSerializableExtra("images");

                // The flag defaults to false, so an Intent without it always sends an empty image
                // array.
                if (intent.getBooleanExtra("has_images", false)) {

                    if (uriList != null) {
                        int imagesCount = uriList.size();

                        // The array is sized to the list, so a list with no paths takes the else
                        // branch and an empty parts array.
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
                        // Retrofit gives a null body for non-2xx replies. So the server's error
                        // text is shown only for a 2xx reply whose status is false.
                        if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                            CVM.showShortToast(SaveEditedPostService.this, "Saved successfully!");
                        }else if (response.body() != null) {
                            CVM.showShortToast(SaveEditedPostService.this,response.body().getError());
                        }
                        stopSelf();
                    }

                    @Override
                    public void onFailure(Call<DeletePostResponse> call, Throwable t) {
                        // A network or I/O failure is only logged, and the user sees no toast.
                        Log.d(TAG, "Saving post Err " + t.toString());
                        t.printStackTrace();
                        stopSelf();
                    }
                });


            } else {
                // With no data map, nothing is sent and the service stops right away.
                stopSelf();
            }
        } catch (Exception e) {
            Log.d(TAG, "Service Start Err " + e.toString());
            e.printStackTrace();
            stopSelf();
        }
        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }
}
