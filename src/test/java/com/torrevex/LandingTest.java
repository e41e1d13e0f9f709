/*
 * Checks the landing screen in two states. With no stored user it offers the social, log-in,
 * sign-up and skip buttons; with a stored user it forwards straight on and finishes. Each test
 * builds a fresh activity and reads the intent it started, so the forwarding choice happens during
 * creation.
 */
package com.torrevex;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.torrevex.activities.LocationsActivity;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.extras.CVM;
import com.torrevex.model.signup.LogInProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LandingTest extends ServerTest {

    @Test
    public void landingOffersFacebookGoogleLogInSignUpAndSkip() {
        // setup() runs create, start and resume, so the button texts and visibilities read below
        // are the ones shown after the screen is fully up.
        SignUpLogInActivity activity = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_facebook_splash).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_google_splash).getVisibility());
        assertEquals("Log in", ((Button) activity.findViewById(R.id.bt_log_in_splash)).getText().toString());
        assertEquals("Sign up", ((Button) activity.findViewById(R.id.bt_sign_up_splash)).getText().toString());
        assertEquals("Skip", ((Button) activity.findViewById(R.id.bt_skip_splash)).getText().toString());
    }

    @Test
    public void signedInUserGoesToTheCityListUntilACityIsStoredThenHome() {
        // A default profile saved to preferences is enough for the landing screen to treat the
        // user as signed in.
        CVM.saveUserToSharedPrefs(RuntimeEnvironment.getApplication(), new LogInProfile());
        SignUpLogInActivity first = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
        // With no city stored yet, the city list is started with should_finish set, and the
        // landing screen finishes itself.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LocationsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("should_finish", false));
        assertTrue(first.isFinishing());

        // Once a city is marked as saved, a second fresh landing screen goes to the home screen
        // instead.
        CVM.setUserLocationSavedStatus(RuntimeEnvironment.getApplication(), true);
        SignUpLogInActivity second = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
