// Stand-in for the Facebook Android SDK's GraphRequest: a "me" request answers the signed-in account's fields.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private static final String TAG = GraphRequest.class.getSimpleName();

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, which sends this request to the Graph API over the network, this stub posts
     * its answer to the main looper and builds it from the account stored in the access token.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                JSONObject account = accessToken.getAccount();
                String fields = parameters.getString("fields");
                List<String> askedFields = fields != null ? Arrays.asList(fields.split(",")) : null;
                try {
                    // Only the asked fields that the account has, or all of them when none are asked.
                    Iterator<String> keys = account.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (askedFields == null || askedFields.contains(key)) {
                            me.put(key, account.get(key));
                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "Me fields Err " + e.toString());
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
