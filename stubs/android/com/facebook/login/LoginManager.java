// Stand-in for the Facebook Android SDK's LoginManager: a sign-in answers with the account set in nextAccount, or is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    private static final String EXTRA_ACCOUNT = "com.facebook.login.account";
    private static final String EXTRA_ERROR = "com.facebook.login.error";

    /** Profile fields (id, first_name, last_name, email...) of the account the next sign-in answers with; null cancels it. */
    public static JSONObject nextAccount;
    /** When set, the next sign-in fails with this message. */
    public static String nextError;

    private static final LoginManager instance = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    /**
     * Starts the sign-in screen for a result. Its answer (the intent, carrying the account or the
     * error set beforehand) comes back through the activity's onActivityResult and CallbackManager.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.login.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        if (nextAccount != null) {
            intent.putExtra(EXTRA_ACCOUNT, nextAccount.toString());
        }
        if (nextError != null) {
            intent.putExtra(EXTRA_ERROR, nextError);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        String account = data != null ? data.getStringExtra(EXTRA_ACCOUNT) : null;
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && account != null) {
            try {
                AccessToken.setCurrentAccessToken(new AccessToken(new JSONObject(account)));
                callback.onSuccess(new LoginResult());
            } catch (JSONException e) {
                callback.onError(new FacebookException(e.toString()));
            }
        } else {
            callback.onCancel();
        }
        return true;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
