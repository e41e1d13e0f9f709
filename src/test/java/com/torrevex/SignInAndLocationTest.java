/*
 * Drives the sign-in landing screen, the city list and the location-detecting screen through
 * Robolectric against the seeded local server that ServerTest restarts and resets before each
 * test. Each test builds an activity, clicks views or answers the intents and dialogs it raises,
 * idles or polls the main looper until the outcome shows, then checks toasts, field errors, stored
 * preferences and the next started activity. Statics on LoginManager and Auth choose what the next
 * Facebook or Google sign-in returns. Tests that call serverDown leave the server stopped; the
 * next test's setup brings it back.
 */
package com.torrevex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.torrevex.activities.AutoDetectLocationActivity;
import com.torrevex.activities.LocationsActivity;
import com.torrevex.activities.MainActivity;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.extras.CVM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInAndLocationTest extends ServerTest {

    /**
     * The should_finish extra picks the landing's exit: false makes Skip open the city list, true
     * makes Skip only finish the screen.
     */
    private static SignUpLogInActivity landing(boolean shouldFinish) {
        Intent intent = new Intent(context(), SignUpLogInActivity.class).putExtra("should_finish", shouldFinish);
        return Robolectric.buildActivity(SignUpLogInActivity.class, intent).setup().get();
    }

    /**
     * Idling after the click lets the landing's fragment transaction commit, so the form's fields
     * can be found as soon as this returns.
     */
    private static SignUpLogInActivity open(int button) {
        SignUpLogInActivity landing = landing(false);
        landing.findViewById(button).performClick();
        idle();
        return landing;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events, so any text watcher sees one change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Answers the pending sign-in screen (Facebook or Google stand-in) with its own intent. */
    private static void answerSignIn(Activity activity) {
        // The pending request's own intent goes back as the result data, so the same request is
        // answered with what it asked for.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
    }

    /**
     * Throws on a null intent, so a test that expects no started activity checks started(...) with
     * assertNull instead.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void skipOpensTheCityListOrOnlyClosesWhenAskedToFinish() {
        // Checks the same click both ways: without should_finish it starts LocationsActivity; with
        // it the screen finishes and starts nothing.
        SignUpLogInActivity first = landing(false);
        first.findViewById(R.id.bt_skip_splash).performClick();
        assertEquals(LocationsActivity.class.getName(), className(started(first)));

        SignUpLogInActivity closing = landing(true);
        closing.findViewById(R.id.bt_skip_splash).performClick();
        assertTrue(closing.isFinishing());
        assertNull(started(closing));
    }

    @Test
    public void upAndBackLeaveEachFormForTheLanding() throws Exception {
        // Opening the log-in form hides the landing's own buttons; Up pops the fragment tagged
        // frag_tag and shows them again.
        SignUpLogInActivity landing = open(R.id.bt_log_in_splash);
        assertTrue(shows(landing, "Sign in"));
        assertEquals(View.GONE, landing.findViewById(R.id.ll_user_log_in_one).getVisibility());
        shadowOf(landing).clickMenuItem(android.R.id.home);
        idle();
        assertNull(landing.getSupportFragmentManager().findFragmentByTag("frag_tag"));
        assertEquals(View.VISIBLE, landing.findViewById(R.id.ll_user_log_in_one).getVisibility());

        landing.findViewById(R.id.bt_sign_up_splash).performClick();
        idle();
        assertNotNull(landing.findViewById(R.id.et_first_name_sign_up_frag));
        // The first Back only pops the sign-up form and the second one closes the landing, which
        // shows that Back pops the form before finishing.
        landing.onBackPressed();
        idle();
        assertNull(landing.findViewById(R.id.et_first_name_sign_up_frag));
        assertFalse(landing.isFinishing());
        landing.onBackPressed();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void logInFormNamesEachMistakeAndSendsNothing() throws Exception {
        SignUpLogInActivity landing = open(R.id.bt_log_in_splash);
        // An address with no dot after the @ fails the e-mail check, and the empty password field
        // gets its own error in the same pass.
        type(landing, R.id.et_email_log_in_frag, "alice@example");
        landing.findViewById(R.id.bt_log_in_log_in_frag).performClick();
        assertEquals("Invalid email!", error(landing, R.id.et_email_log_in_frag));
        assertEquals("Enter valid password", error(landing, R.id.et_password_log_in_frag));

        // This address is 41 characters and the password 51, both past the form's limits, since
        // each field reports too long.
        type(landing, R.id.et_email_log_in_frag, "a-very-long-address-for-alice@example.com");
        type(landing, R.id.et_password_log_in_frag, "p123456789p123456789p123456789p123456789p123456789p");
        landing.findViewById(R.id.bt_log_in_log_in_frag).performClick();
        assertEquals("Email too long!", error(landing, R.id.et_email_log_in_frag));
        assertEquals("Password too long!", error(landing, R.id.et_password_log_in_frag));
        idle();
        // No toast and no signed-up flag show that a rejected form sends nothing to the server.
        assertNull(lastToast());
        assertFalse(CVM.getUserSignedUpStatus(context()));
    }

    @Test
    public void signUpFormNamesEachMistakeAndSendsNothing() throws Exception {
        SignUpLogInActivity landing = open(R.id.bt_sign_up_splash);
        // A digit makes each name invalid, and the e-mail has no @; all four fields must report an
        // error on one click.
        type(landing, R.id.et_first_name_sign_up_frag, "3rin");
        type(landing, R.id.et_last_name_sign_up_frag, "M0ss");
        type(landing, R.id.et_email_sign_up_frag, "erin.example.com");
        landing.findViewById(R.id.bt_sign_up_sign_up_frag).performClick();
        assertEquals("Invalid name!", error(landing, R.id.et_first_name_sign_up_frag));
        assertEquals("Invalid name!", error(landing, R.id.et_last_name_sign_up_frag));
        assertEquals("Invalid email!", error(landing, R.id.et_email_sign_up_frag));
        assertEquals("Enter valid password", error(landing, R.id.et_password_sign_up_frag));

        // Five blocks of ten give fifty letters, so the names below are 51 characters and the
        // password is 101.
        String fifty = "Abcdefghij" + "abcdefghij" + "abcdefghij" + "abcdefghij" + "abcdefghij";
        type(landing, R.id.et_first_name_sign_up_frag, fifty + "a");
        type(landing, R.id.et_last_name_sign_up_frag, fifty + "b");
        type(landing, R.id.et_email_sign_up_frag, "a-very-long-address-for-erin1@example.com");
        type(landing, R.id.et_password_sign_up_frag, fifty + fifty + "c");
        landing.findViewById(R.id.bt_sign_up_sign_up_frag).performClick();
        assertEquals("Name too long!", error(landing, R.id.et_first_name_sign_up_frag));
        assertEquals("Name too long!", error(landing, R.id.et_last_name_sign_up_frag));
        assertEquals("Email too long!", error(landing, R.id.et_email_sign_up_frag));
        assertEquals("Password too long!", error(landing, R.id.et_password_sign_up_frag));
        idle();
        assertNull(lastToast());
    }

    @Test
    public void facebookWithoutAnEmailOpensSignUpWithTheNames() throws Exception {
        // The account has names but no e-mail, so the app cannot sign the user up. It must say so
        // and open the sign-up form with the names filled in.
        LoginManager.nextAccount = new JSONObject("{\"id\":\"78\",\"first_name\":\"Nia\",\"last_name\":\"Mail\"}");
        SignUpLogInActivity landing = landing(false);
        landing.findViewById(R.id.ib_facebook_splash).performClick();
        answerSignIn(landing);
        // The form comes up only after the Facebook answer has been handled, so this polls for a
        // field instead of idling once.
        waitFor(() -> landing.findViewById(R.id.et_first_name_sign_up_frag) != null);
        assertEquals("We couldn't detect email,sign up to continue.", lastToast());
        assertEquals("Nia", ((TextView) landing.findViewById(R.id.et_first_name_sign_up_frag)).getText().toString());
        assertEquals("Mail", ((TextView) landing.findViewById(R.id.et_last_name_sign_up_frag)).getText().toString());
        assertFalse(CVM.getUserSignedUpStatus(context()));
    }

    @Test
    public void facebookCancelAndErrorShowTheirMessages() throws Exception {
        // A null account makes the Facebook sign-in count as cancelled. It is set explicitly
        // because the static field keeps whatever an earlier test left there.
        LoginManager.nextAccount = null;
        SignUpLogInActivity landing = landing(false);
        landing.findViewById(R.id.ib_facebook_splash).performClick();
        answerSignIn(landing);
        assertEquals("Log in via Facebook cancelled.", lastToast());

        // The finally block clears the static error even if the click throws, so later Facebook
        // tests get a normal answer.
        LoginManager.nextError = "network";
        try {
            landing.findViewById(R.id.ib_facebook_splash).performClick();
            answerSignIn(landing);
        } finally {
            LoginManager.nextError = null;
        }
        assertEquals("Could not continue with facebook, please try again later.", lastToast());
        assertFalse(CVM.getUserSignedUpStatus(context()));
    }

    @Test
    public void googleAccountSignsUpThroughSocialLoginThenPicksACity() throws Exception {
        // A Google account always carries an e-mail, so the app signs up through the social-login
        // call; the seeded server answers with user id 5.
        Auth.nextAccount = new GoogleSignInAccount("Gus Green", "gus@example.com");
        SignUpLogInActivity landing = landing(false);
        landing.findViewById(R.id.ib_google_splash).performClick();
        answerSignIn(landing);
        // The landing finishes only after the server has answered, so this polls instead of idling
        // once.
        waitFor(() -> landing.isFinishing());
        assertEquals("Sign up success.", lastToast());
        // The stored client marker for a Google sign-up is "g".
        assertEquals("g", CVM.getUserSignedUpClient(context()));
        assertEquals(5, CVM.getUserFromSharedPrefs(context()).getUser_Id());
        assertEquals("Gus Green", CVM.getUserFromSharedPrefs(context()).getFirstname());
        assertEquals(LocationsActivity.class.getName(), className(started(landing)));
    }

    /** Has the server that serverDown(500) left find every e-mail free; every other call still gets HTTP 500. */
    private static void onlyTheEmailCheckAnswers() {
        // HttpServer refuses a second context on a path that already has one, so the failing
        // server's catch-all handler is removed before the new one is added.
        failing.removeContext("/");
        failing.createContext("/", ex -> {
            byte[] free = "{\"status\":\"f\"}".getBytes();
            // Only a path holding checkemailexistsapi gets 200 with a status of f. Every other
            // request gets 500 with no body, because length -1 means none.
            boolean check = ex.getRequestURI().getPath().contains("checkemailexistsapi");
            ex.sendResponseHeaders(check ? 200 : 500, check ? free.length : -1);
            ex.getResponseBody().write(check ? free : new byte[0]);
            ex.close();
        });
    }

    /**
     * Fills only the first name, e-mail and password; the last name stays empty. The form must
     * still be sent, as the tests below show.
     */
    private static SignUpLogInActivity filledSignUpForm() {
        SignUpLogInActivity landing = open(R.id.bt_sign_up_splash);
        type(landing, R.id.et_first_name_sign_up_frag, "Erin");
        type(landing, R.id.et_email_sign_up_frag, "erin@example.com");
        type(landing, R.id.et_password_sign_up_frag, "erin1234");
        return landing;
    }

    @Test
    public void signUpFailuresCloseTheDialogAndSaySo() throws Exception {
        // An account with an e-mail but no last name reaches the sign-up call, which the seeded
        // server turns down; the progress dialog must close before the toast.
        LoginManager.nextAccount = new JSONObject("{\"id\":\"79\",\"first_name\":\"Nia\",\"email\":\"nia@example.com\"}");
        SignUpLogInActivity noLastName = landing(false);
        noLastName.findViewById(R.id.ib_facebook_splash).performClick();
        answerSignIn(noLastName);
        waitFor(() -> "Sign up failed.".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // From here on every request gets HTTP 500, so the Google sign-up fails, and the landing
        // must stay open with no user stored.
        serverDown(500);
        Auth.nextAccount = new GoogleSignInAccount("Gus Green", "gus@example.com");
        SignUpLogInActivity google = landing(false);
        google.findViewById(R.id.ib_google_splash).performClick();
        answerSignIn(google);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sign up failed.", lastToast());
        assertFalse(google.isFinishing());
        assertFalse(CVM.getUserSignedUpStatus(context()));

        // With the e-mail check also getting 500, the form stops at that check and shows the
        // connection message, not the sign-up one.
        SignUpLogInActivity offline = filledSignUpForm();
        offline.findViewById(R.id.bt_sign_up_sign_up_frag).performClick();
        waitFor(() -> "Could not connect!".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The form is built before the handler swap. The e-mail check then passes, the sign-up
        // call itself gets 500, and that gives the generic message and closes the form.
        final SignUpLogInActivity form = filledSignUpForm();
        onlyTheEmailCheckAnswers();
        form.findViewById(R.id.bt_sign_up_sign_up_frag).performClick();
        waitFor(() -> "Something went wrong!".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anAnswerToALogInThatWasLeftIsDropped() throws Exception {
        SignUpLogInActivity landing = open(R.id.bt_log_in_splash);
        type(landing, R.id.et_email_log_in_frag, "alice@example.com");
        type(landing, R.id.et_password_log_in_frag, "alice123");
        // Back is pressed before the server can answer. executePendingTransactions pops the form
        // at once, so the answer arrives with the form gone.
        landing.findViewById(R.id.bt_log_in_log_in_frag).performClick();
        landing.onBackPressed();
        landing.getSupportFragmentManager().executePendingTransactions();
        // A second gives the log-in answer time to arrive. The landing staying open with no user
        // stored shows that the late answer was ignored.
        idleAWhile();
        assertFalse(landing.isFinishing());
        assertFalse(CVM.getUserSignedUpStatus(context()));
    }

    @Test
    public void cityListUpAndBackRouteByExtrasAndStoredLocation() throws Exception {
        // A plain city list sends Up to the landing. With should_finish it only finishes; Back
        // goes to MainActivity only once a location has been saved.
        LocationsActivity plain = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        shadowOf(plain).clickMenuItem(android.R.id.home);
        assertEquals(SignUpLogInActivity.class.getName(), className(started(plain)));

        Intent fromLogIn = new Intent(context(), LocationsActivity.class).putExtra("should_finish", true);
        LocationsActivity closing = Robolectric.buildActivity(LocationsActivity.class, fromLogIn).setup().get();
        shadowOf(closing).clickMenuItem(android.R.id.home);
        assertTrue(closing.isFinishing());
        assertNull(started(closing));

        LocationsActivity back = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        back.onBackPressed();
        assertNull(started(back));
        CVM.setUserLocationSavedStatus(context(), true);
        LocationsActivity backHome = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        backHome.onBackPressed();
        assertEquals(MainActivity.class.getName(), className(started(backHome)));
        assertTrue(backHome.isFinishing());
    }

    @Test
    public void typedLocationSuggestsPlacesAndThePickBecomesTheCity() throws Exception {
        // Puts a value under prfs/data so the test can check that picking a place removes it.
        context().getSharedPreferences("prfs", 0).edit().putString("data", "{}").commit();
        LocationsActivity cities = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        waitFor(() -> shows(cities, "Search location"));
        find(cities.getWindow().getDecorView(), "Search location").performClick();
        waitFor(() -> cities.findViewById(R.id.actv_user_location_user_location_manual_fragment) != null);
        AutoCompleteTextView field = (AutoCompleteTextView) cities.findViewById(R.id.actv_user_location_user_location_manual_fragment);
        field.setText("london");
        waitFor(() -> field.getAdapter() != null);
        // For london the seeded data gives four suggestions, Camden first, and the pick must then
        // store city id 1, London.
        assertEquals(4, field.getAdapter().getCount());
        assertEquals("Camden, London", field.getAdapter().getItem(0));
        // The dropdown's own filter leaves one row; the tap on it (Robolectric's window reports
        // itself GONE, so no list pops up).
        ((ArrayAdapter) field.getAdapter()).getFilter().filter("covent");
        waitFor(() -> field.getAdapter().getCount() == 1);
        // The listener gets null views and position 0, so the app's handler must read the pick
        // from the adapter's filtered row, which is Covent Garden.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Covent Garden, London", lastToast());
        JSONObject city = new JSONObject(CVM.getObjectStringFromSharedPrefs(context(), "sp_user_city_data"));
        assertEquals("London", city.getString("city_name"));
        assertEquals("1", city.getString("city_data_id"));
        assertNull(context().getSharedPreferences("prfs", 0).getString("data", null));
        assertEquals(MainActivity.class.getName(), className(started(cities)));
        assertTrue(cities.isFinishing());
    }

    @Test
    public void gpsOffAsksToTurnItOnAndNoOpensTheCityList() throws Exception {
        // With GPS off the screen must ask at once, before any detection; the positive button
        // opens the system location settings for a result.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AutoDetectLocationActivity detect = Robolectric.buildActivity(AutoDetectLocationActivity.class).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(detect).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // Coming back cancelled from settings must raise a new dialog. Its negative button gives
        // up: a toast, the city list, and the screen finishes.
        shadowOf(detect).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != ask && again.isShowing());
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Please provide the location!", lastToast());
        assertEquals(LocationsActivity.class.getName(), className(started(detect)));
        assertTrue(detect.isFinishing());
    }

    @Test
    public void deniedPermissionOpensTheCityListWithTheLocationSearch() throws Exception {
        AutoDetectLocationActivity detect = Robolectric.buildActivity(AutoDetectLocationActivity.class).setup().get();
        waitFor(() -> shadowOf(detect).getLastRequestedPermission() != null);
        String[] asked = shadowOf(detect).getLastRequestedPermission().requestedPermissions;
        // The second requested permission must be fine location. Both results are -1,
        // PERMISSION_DENIED, which sends the user to the city list with the manual search flag.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[1]);
        detect.onRequestPermissionsResult(1, asked, new int[] {-1, -1});
        assertEquals("Allow to detect current Location!", lastToast());
        Intent next = started(detect);
        assertTrue(next.getBooleanExtra("start_location_fragment", false));
        // Empty arrays, as Android returns when the permission request is interrupted, must also
        // be treated as a denial and start the same city list.
        detect.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(started(detect).getBooleanExtra("start_location_fragment", false));

        // Started with that flag, the city list opens the manual search fragment itself. The first
        // Up closes only the fragment and the second closes the list.
        LocationsActivity cities = Robolectric.buildActivity(LocationsActivity.class, next).setup().get();
        waitFor(() -> cities.getSupportFragmentManager().findFragmentByTag("manual_loation_fragment_tag") != null);
        shadowOf(cities).clickMenuItem(android.R.id.home);
        idle();
        assertNull(cities.getSupportFragmentManager().findFragmentByTag("manual_loation_fragment_tag"));
        assertFalse(cities.isFinishing());
        shadowOf(cities).clickMenuItem(android.R.id.home);
        assertTrue(cities.isFinishing());
    }

    @Test
    public void detectedPointIsSentForItsPlaceAndHomeOpens() throws Exception {
        // With fine location granted and a last-known fix, the detect screen reports the point at
        // once, and the seeded server names the place Soho.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(51.5138, -0.1360));
        LocationsActivity cities = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        waitFor(() -> shows(cities, "Detect my location"));
        find(cities.getWindow().getDecorView(), "Detect my location").performClick();
        Intent intent = started(cities);
        AutoDetectLocationActivity detect = Robolectric.buildActivity(AutoDetectLocationActivity.class, intent).setup().get();
        waitFor(() -> detect.isFinishing());
        assertEquals("Location set to : Soho", lastToast());
        assertEquals("51.5138", CVM.getObjectStringFromSharedPrefs(context(), "lat"));
        // The longitude is stored through Double's own text form, so -0.1360 becomes "-0.136",
        // while 51.5138 keeps all its digits.
        assertEquals("-0.136", CVM.getObjectStringFromSharedPrefs(context(), "lng"));
        assertTrue(CVM.isUserLocationAvailable(context()));
        assertEquals(MainActivity.class.getName(), className(started(detect)));
    }

    @Test
    public void noPlaceNearAnUpdatedPointOpensTheCityList() throws Exception {
        // Only coarse location is granted and no last-known fix is set, so the location arrives
        // later through the listener, at a point the seeded server has no place for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        AutoDetectLocationActivity detect = Robolectric.buildActivity(AutoDetectLocationActivity.class).setup().get();
        idle();
        shadowOf(locationManager()).simulateLocation(at(0.5, 0.5));
        waitFor(() -> detect.isFinishing());
        assertEquals("Location not available, please select other location.", lastToast());
        assertTrue(started(detect).getBooleanExtra("start_location_fragment", false));
        assertFalse(CVM.isUserLocationAvailable(context()));
        // Gives the second fix a timestamp of 2 s, later than the first fix's default of 0. No
        // further activity start shows the screen stopped acting on updates once it had answered.
        Location later = at(0.6, 0.6);
        later.setElapsedRealtimeNanos(2000000000L);
        shadowOf(locationManager()).simulateLocation(later);
        idleAWhile();
        assertNull(started(detect));
    }

    @Test
    public void accessGrantedWhileThePermissionDialogPausedDetectsOnceAfterResuming() throws Exception {
        ActivityController<AutoDetectLocationActivity> controller = Robolectric.buildActivity(AutoDetectLocationActivity.class).setup();
        AutoDetectLocationActivity detect = controller.get();
        waitFor(() -> shadowOf(detect).getLastRequestedPermission() != null);
        // Removes whatever the screen started while asking for permission, so the later check sees
        // only what follows the resume.
        started(detect);
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(51.5138, -0.1360));
        // The grant (0, PERMISSION_GRANTED) arrives while the screen is paused. Detection must
        // wait for the resume and then run just once, as the final empty check shows.
        detect.onRequestPermissionsResult(1, shadowOf(detect).getLastRequestedPermission().requestedPermissions, new int[] {0, 0});
        controller.resume();
        waitFor(() -> detect.isFinishing());
        assertEquals(MainActivity.class.getName(), className(started(detect)));
        idleAWhile();
        assertNull(started(detect));
    }

    @Test
    public void failedCityAndPlaceRequestsSaySoOrShowNothing() throws Exception {
        // With every call failing, the city list says it could not connect but still shows the
        // search entry. Typed text then gets no suggestions and no adapter.
        serverDown(500);
        LocationsActivity cities = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        waitFor(() -> shows(cities, "Search location"));
        assertEquals("Could not connect. Tap to try again.", lastToast());
        find(cities.getWindow().getDecorView(), "Search location").performClick();
        waitFor(() -> cities.findViewById(R.id.actv_user_location_user_location_manual_fragment) != null);
        AutoCompleteTextView field = (AutoCompleteTextView) cities.findViewById(R.id.actv_user_location_user_location_manual_fragment);
        field.setText("london");
        idleAWhile();
        assertNull(field.getAdapter());
        assertFalse(cities.isFinishing());
        // Brings the server back on the same port. A tap on the options area then retries the city
        // request, which fills two entries, Dublin among them.
        startServer();
        cities.findViewById(R.id.ll_options_to_select_locations_locations_activity).performClick();
        waitFor(() -> shows(cities, "Dublin"));
        assertEquals(2, ((ViewGroup) cities.findViewById(R.id.ll_options_to_select_locations_locations_activity)).getChildCount());
    }
}
