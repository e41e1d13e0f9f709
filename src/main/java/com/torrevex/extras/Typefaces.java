package com.torrevex.extras;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

/**
 * Loads a font from assets once and keeps it, since creating a Typeface for every view is costly.
 */
public class Typefaces {

    private static final String TAG = Typefaces.class.getSimpleName();

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface get(Context context, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (Exception e) {
                    Log.d(TAG, "Could not load " + assetPath + " Err " + e.toString());
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
