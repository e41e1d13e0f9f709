// Stand-in for the Facebook Android SDK's FacebookSdk: sign-in is answered by LoginManager, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
