/*
 * Covers sign-up, log-in, the city list and Facebook sign-up by driving the app's screens against
 * ServerTest's server, then checks what CVM reads from shared preferences and which activity
 * starts next. logIn opens the log-in fragment, fills it, submits it and returns without waiting,
 * so each caller waits for its own outcome. Preference state is shared through context(), so the
 * first test resets the signed-up flag that sign-up set before it tries the log-ins.
 */
package com.torrevex;

import android.content.Intent;
import android.widget.EditText;

import com.torrevex.activities.LocationsActivity;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.extras.CVM;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per family of the stand-in server's endpoints, through the app's own screens. */
public class ServerFamiliesTest extends ServerTest {

    private static SignUpLogInActivity logIn(String email, String password) throws Exception {
        final SignUpLogInActivity landing = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
        landing.findViewById(R.id.bt_log_in_splash).performClick();
        // Idling the main looper lets the fragment shown by the splash button attach, so its
        // fields exist before findViewById.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) landing.findViewById(R.id.et_email_log_in_frag)).setText(email);
        ((EditText) landing.findViewById(R.id.et_password_log_in_frag)).setText(password);
        // The landing activity is returned right after the click; whether it finishes or shows a
        // toast is decided asynchronously.
        landing.findViewById(R.id.bt_log_in_log_in_frag).performClick();
        return landing;
    }

    @Test
    public void signUpStoresTheUserWhoThenLogsInWithThatPasswordOnly() throws Exception {
        final SignUpLogInActivity landing = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
        landing.findViewById(R.id.bt_sign_up_splash).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) landing.findViewById(R.id.et_first_name_sign_up_frag)).setText("Erin");
        ((EditText) landing.findViewById(R.id.et_last_name_sign_up_frag)).setText("Moss");
        ((EditText) landing.findViewById(R.id.et_email_sign_up_frag)).setText("erin@example.com");
        ((EditText) landing.findViewById(R.id.et_password_sign_up_frag)).setText("erin1234");
        landing.findViewById(R.id.bt_sign_up_sign_up_frag).performClick();
        // The landing screen finishing marks the end of the sign-up call, after which the user is
        // in preferences.
        waitFor(() -> landing.isFinishing());
        assertEquals("Erin", CVM.getUserFromSharedPrefs(context()).getFirstname());
        assertEquals(LocationsActivity.class.getName(), started(landing).getComponent().getClassName());

        // Clears the flag set by sign-up so the wrong-password attempt can be shown to leave it
        // false.
        CVM.setUserSignedUpStatus(false, context());
        final SignUpLogInActivity wrong = logIn("erin@example.com", "other");
        // A wrong password shows this toast and does not set the signed-up flag.
        waitFor(() -> "Email or Password wrong.".equals(lastToast()));
        assertFalse(CVM.getUserSignedUpStatus(context()));

        final SignUpLogInActivity right = logIn("erin@example.com", "erin1234");
        waitFor(() -> right.isFinishing());
        assertTrue(CVM.getUserSignedUpStatus(context()));
        assertEquals("Welcome Erin", lastToast());
        // The next screen is started with should_finish true.
        assertTrue(started(right).getBooleanExtra("should_finish", false));
    }

    @Test
    public void aUsedEmailIsRefusedBeforeSigningUp() throws Exception {
        final SignUpLogInActivity landing = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
        landing.findViewById(R.id.bt_sign_up_splash).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) landing.findViewById(R.id.et_first_name_sign_up_frag)).setText("Al");
        ((EditText) landing.findViewById(R.id.et_email_sign_up_frag)).setText("alice@example.com");
        ((EditText) landing.findViewById(R.id.et_password_sign_up_frag)).setText("secret12");
        landing.findViewById(R.id.bt_sign_up_sign_up_frag).performClick();
        // Waits only for some toast, not its text, then checks that nothing was stored and the
        // screen stayed open.
        waitFor(() -> lastToast() != null);
        assertFalse(CVM.getUserSignedUpStatus(context()));
        assertFalse(landing.isFinishing());
    }

    @Test
    public void cityListComesFromTheServerAndAPickOpensThatCitysHome() throws Exception {
        final LocationsActivity cities = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        waitFor(() -> shows(cities, "Dublin"));
        // Rows show the country next to the city.
        assertTrue(shows(cities, "Ireland"));
        ((android.view.View) find(cities.getWindow().getDecorView(), "Manchester").getParent()).performClick();
        Intent home = started(cities);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The picked city is saved as a string under sp_user_city_data.
        assertTrue(CVM.getObjectStringFromSharedPrefs(context(), "sp_user_city_data").contains("Manchester"));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The city's home screen loads its content from the server, so the text is awaited.
        waitFor(() -> shows(main, "Good food, northern prices"));
        assertTrue(shows(main, "Manchester"));
        // MainActivity writes a "data" entry into the "prfs" preferences.
        assertNotNull(main.getSharedPreferences("prfs", 0).getString("data", null));
    }

    @Test
    public void facebookAccountWithAnEmailSignsUpThroughSocialLogin() throws Exception {
        // The account is set on LoginManager.nextAccount before the click; its email becomes the
        // stored user's email.
        com.facebook.login.LoginManager.nextAccount = new org.json.JSONObject(
                "{\"id\":\"77\",\"first_name\":\"Fay\",\"last_name\":\"Book\",\"email\":\"fay@example.com\"}");
        final SignUpLogInActivity landing = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
        landing.findViewById(R.id.ib_facebook_splash).performClick();
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(landing);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Returns the request intent itself as the RESULT_OK data to complete the login round
        // trip.
        shadow.receiveResult(request.intent, android.app.Activity.RESULT_OK, request.intent);
        waitFor(() -> landing.isFinishing());
        assertEquals("fay@example.com", CVM.getUserFromSharedPrefs(context()).getEmail());
        // This path records the signed-up client as "f".
        assertEquals("f", CVM.getUserSignedUpClient(context()));
    }
}
