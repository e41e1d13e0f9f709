// Stand-in for Google Play services' Auth: a Google sign-in answers with the account set in nextAccount, or fails when it is null.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {

    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    /** The account the next sign-in answers with; null makes it fail. */
    public static GoogleSignInAccount nextAccount;

    public static class SignInApi {

        private static final String EXTRA_DISPLAY_NAME = "display_name";
        private static final String EXTRA_EMAIL = "email";

        /**
         * The sign-in screen's intent. It carries the account set beforehand, and is its answer:
         * handed back as the result data, it reads as that account.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
            if (nextAccount != null) {
                intent.putExtra(EXTRA_DISPLAY_NAME, nextAccount.getDisplayName());
                intent.putExtra(EXTRA_EMAIL, nextAccount.getEmail());
            }
            return intent;
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || !data.hasExtra(EXTRA_EMAIL)) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(
                    data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL)));
        }
    }
}
