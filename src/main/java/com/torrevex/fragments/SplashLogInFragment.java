/*
 * Runs the email-and-password sign-in screen. onCreateView reads the should_finish flag stored by
 * newInstance, applies typefaces and registers the fragment as the button's click listener.
 * onClick validates both fields, shows a progress dialog and calls signInUser, which sends the
 * credentials through Retrofit asynchronously. On a successful response, the profile is saved
 * through CVM and the user is sent to MainActivity or LocationsActivity unless should_finish is
 * set; in either case the host activity is then finished. Both callbacks return early once the
 * fragment is no longer added.
 */
package com.torrevex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.LocationsActivity;
import com.torrevex.activities.MainActivity;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.signup.LogInProfile;
import com.torrevex.model.signup.SignUpUserResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashLogInFragment extends Fragment implements View.OnClickListener{

    EditText emailEditText;
    EditText passwordEditText;
    Button logInButton;
    //Error checking flags
    boolean errorFlag = false;
    /**
     * Read from the arguments in onCreateView. When true, a successful sign-in finishes the host
     * activity without opening another screen.
     */
    boolean shouldFinishABoolean = false;

    TextView emailTextView;
    TextView passwordTextView;
    TextView faEmailTextView;
    TextView faPasswordTextView;

    //Progress Dialog
    ProgressDialog progressDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get boolean
        shouldFinishABoolean = getArguments().getBoolean("should_finish");

        // With a null root, the layout parameters on the layout's root element are not resolved
        // against a parent.
        View view = inflater.inflate(R.layout.fragment_log_in_splash,null,false);

        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
        view.setAnimation(animation1);

        emailEditText = (EditText) view.findViewById(R.id.et_email_log_in_frag);
        passwordEditText = (EditText) view.findViewById(R.id.et_password_log_in_frag);
        logInButton = (Button) view.findViewById(R.id.bt_log_in_log_in_frag);

        emailTextView = (TextView) view.findViewById(R.id.tv_email_fragment_log_in_splash);
        passwordTextView = (TextView) view.findViewById(R.id.tv_password_fragment_log_in_splash);
        faEmailTextView = (TextView) view.findViewById(R.id.tv_fa_email_fragment_log_in_splash);
        faPasswordTextView = (TextView) view.findViewById(R.id.tv_fa_password_fragment_log_in_splash);

        Typeface defaultTypeFace = CVM.getDefaultTypeFace(getContext());
        Typeface fontAweomeTypeFace = CVM.getFontAwsomeTypeFace(getContext());


        faEmailTextView.setTypeface(fontAweomeTypeFace);
        faPasswordTextView.setTypeface(fontAweomeTypeFace);

        emailTextView.setTypeface(defaultTypeFace);
        passwordTextView.setTypeface(defaultTypeFace);

        emailEditText.setTypeface(defaultTypeFace);
        passwordEditText.setTypeface(defaultTypeFace);
        logInButton.setTypeface(defaultTypeFace);



        logInButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_log_in_log_in_frag:
                String emailString = emailEditText.getText().toString();
                String passwordString = passwordEditText.getText().toString();

                // The checks are independent. For an invalid 45-character email, the second
                // setError replaces the first, and the field shows "Email too long!".
                if (!CVM.isValidEmail(emailString)) {
                    emailEditText.setError("Invalid email!");
                    errorFlag = true;
                }
                if (emailString.length() > 40){
                    emailEditText.setError("Email too long!");
                    errorFlag = true;
                }
                if (!CVM.isValidPassword(passwordString)) {
                    passwordEditText.setError("Enter valid password");
                    errorFlag = true;
                }
                if (passwordString.length() > 50){
                    passwordEditText.setError("Password too long!");
                    errorFlag = true;
                }

                // The dialog and the network call start only when no check failed and CVM reports
                // a connection. Otherwise a toast is the only feedback.
                if (!errorFlag) {
                    if (CVM.isConnectedToInternet(getContext())) {
                        // Show progress dialog
                         progressDialog = new ProgressDialog(getContext());
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage("Signing in...");
                        progressDialog.show();


                        signInUser(emailString, passwordString);
                    } else {
                        CVM.showShortToast(getContext(), "Not Connected!");
                    }
                }



                // Reset at the end of every click, so a past failure does not block the next
                // attempt once the fields are corrected.
                errorFlag = false;

                break;

                default:

                    break;
        }

    }


    private void signInUser(String emailAddress,String password){
        // Prepare
        Map<String,String> userDataMapObject = new HashMap<String,String>();
        // These field names are the keys the sign-in endpoint receives in the request map.
        userDataMapObject.put("emailAddress",emailAddress);
        userDataMapObject.put("password",password);
        userDataMapObject.put("appkey","YOUR_APP_KEY");


        // Get Call Object
        Call<SignUpUserResponse> signInUserResponseCall = APIAdapter.getApiService().signInUser(userDataMapObject);
        // enqueue returns at once. The callback runs later on the main thread, possibly after the
        // user has left this fragment.
        signInUserResponseCall.enqueue(new Callback<SignUpUserResponse>() {
            @Override
            public void onResponse(Call<SignUpUserResponse> call, Response<SignUpUserResponse> response) {
                // A fragment that the user left or that a rotation replaced has no context or
                // activity any more, so the answer is dropped.
                if (!isAdded()) {
                    return;
                }
                // A null body, which Retrofit gives for a non-2xx response, is treated the same as
                // a false status and reported as wrong credentials.
                if (response.body() != null && response.body().getstatus()){
                    progressDialog.dismiss();
                    // Sign in was successful
                    LogInProfile logInProfileObj = response.body().getLoginprofile();

                    String userName = logInProfileObj.getFirstname();

                    // Set as user not signedup
                    CVM.setUserSignedUpClient(getContext(), "n");


                    // Save into SharedPrefs
                    CVM.saveUserToSharedPrefs(getContext(),logInProfileObj);

                    CVM.showShortToast(getContext(),"Welcome " + userName);

                    // With should_finish true, no new screen is started, and finishing the
                    // activity returns to whatever screen launched it.
                    if (!shouldFinishABoolean){
                        // Check if location is available
                        if (CVM.isUserLocationAvailable(getContext())){
                            // Launch our Homepage
                            startActivity(new Intent(getContext(),MainActivity.class));
                        }else {
                            // Select a location
                            Intent intent = new Intent(getContext(),LocationsActivity.class);
                            // This passes the same extra name, should_finish, that this fragment
                            // reads from its own arguments.
                            intent.putExtra("should_finish",true);
                            startActivity(intent);
                        }
                    }


                    // Close the current activity
                    getActivity().finish();


                }else {
                    // Sign in was NOT successful
                    progressDialog.dismiss();
                    // Alert User for valid email
                    CVM.showShortToast(getContext(),"Email or Password wrong.");
                }
            }

            @Override
            public void onFailure(Call<SignUpUserResponse> call, Throwable t) {
                // Reached on transport failures, not on rejected credentials; those arrive in
                // onResponse. As there, a fragment no longer added drops the failure.
                if (!isAdded()) {
                    return;
                }
                // Dismisses the dialog shown in onClick for requests that never got an HTTP
                // response.
                progressDialog.dismiss();
                // Show toast for error
                CVM.showShortToast(getContext(),"Sorry, network error!. Please try again.");
                Log.d("Failed","Failed " + t.toString());
            }
        });

    }

    //New Instance
    public static SplashLogInFragment newInstance(boolean shouldFinish){
        // The flag goes through a Bundle so it is still there when the system recreates the
        // fragment through its no-argument constructor.
        SplashLogInFragment splashLogInFragment = new SplashLogInFragment();
        //Bundle
        Bundle bundle = new Bundle();
        bundle.putBoolean("should_finish",shouldFinish);
        splashLogInFragment.setArguments(bundle);

        return splashLogInFragment;
    }
}
