/*
 * Wraps a Retrofit Callback and records every wrapper in one static list when it is built.
 * cancelAll flags each recorded wrapper and empties the list. A flagged wrapper swallows its
 * answer instead of passing it on.
 */
package com.torrevex.extras;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a Retrofit callback so that cancelAll() can mute every callback still waiting for an answer.
 */
public class CancelableCallback<T> implements Callback<T> {

    private static final List<CancelableCallback> liveCallbacks = new ArrayList<>();

    private final Callback<T> callback;
    private boolean isCanceled = false;

    public CancelableCallback(Callback<T> callback) {
        this.callback = callback;
        liveCallbacks.add(this);
    }

    public static void cancelAll() {
        for (CancelableCallback cancelableCallback : liveCallbacks) {
            cancelableCallback.isCanceled = true;
        }
        liveCallbacks.clear();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Removing first takes the answered wrapper out of the list whether or not it was muted;
        // after cancelAll it is already gone, and remove just returns false.
        liveCallbacks.remove(this);
        if (!isCanceled) {
            callback.onResponse(call, response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        liveCallbacks.remove(this);
        if (!isCanceled) {
            callback.onFailure(call, t);
        }
    }
}
