/*
 * Collects sign-up details in a four-field form, validates them, and registers the account in two
 * network steps. A button click runs onClick, which checks each field; if all pass and a
 * connection exists, checkIfEmailExistsOrNot posts the app key and email to an availability
 * endpoint on a background AsyncTask. When that endpoint answers "f", sendUserDetails sends the
 * full details through the Retrofit API service, saves the returned profile on success and, unless
 * the "should_finish" argument is true, opens the main or locations screen before finishing the
 * host activity. The progressDialog shown in the task's onPreExecute stays up through the "f"
 * branch and is dismissed in sendUserDetails' callbacks, so that method relies on the task having
 * run first.
 */
package com.torrevex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import com.torrevex.model.hashmaps.SignUpUserHashMap;
import com.torrevex.model.signup.LogInProfile;
import com.torrevex.model.signup.SignUpUserResponse;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashSignUpFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = SplashSignUpFragment.class.getSimpleName();

    EditText  firstNameEditText, lastNameEditText, emailEditText, passwordEditText;
    /**
     * Set by any failing check in onClick and cleared at the end of every click, so errors from
     * one attempt do not block the next.
     */
    boolean errorFlag = false;
    /**
     * Captured on each click and read later by checkIfEmailExistsOrNot and sendUserDetails, so
     * both network steps use the values from the most recent click.
     */
    String firstNameString, lastNameString, emailString, passwordString;
    Button continueSignUpButton;
    TextView  firstNameTextView, lastNameTextView, emailTextView, passwordTextView;
    TextView faFirstNameTextView, faLastNameTextView, faEmailTextView, faPasswordTextView;
    ProgressDialog progressDialog;
    /**
     * When true, the sign-up callbacks finish the host activity without starting MainActivity or
     * LocationsActivity.
     */
    boolean shouldFinishABoolean = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are expected to come from newInstance, which always stores this key.
        shouldFinishABoolean = getArguments().getBoolean("should_finish");
        View view = inflater.inflate(R.layout.fragment_sign_up_splash ,null,false);

        // Attaching the animation to the root view makes the whole form slide in when it is first
        // shown.
        Animation slideInFromRightAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.slide_in_from_right);
        view.setAnimation(slideInFromRightAnimation);

        firstNameEditText = (EditText) view.findViewById(R.id.et_first_name_sign_up_frag);
        lastNameEditText = (EditText) view.findViewById(R.id.et_last_name_sign_up_frag);
        emailEditText = (EditText) view.findViewById(R.id.et_email_sign_up_frag);
        passwordEditText = (EditText) view.findViewById(R.id.et_password_sign_up_frag);

        continueSignUpButton = (Button) view.findViewById(R.id.bt_sign_up_sign_up_frag);

        firstNameTextView = (TextView) view.findViewById(R.id.tv_first_name_fragment_sign_up_splash);
        lastNameTextView = (TextView) view.findViewById(R.id.tv_last_name_fragment_sign_up_splash);
        emailTextView = (TextView) view.findViewById(R.id.tv_email_fragment_sign_up_splash);
        passwordTextView = (TextView) view.findViewById(R.id.tv_password_fragment_sign_up_splash);

        faFirstNameTextView = (TextView) view.findViewById(R.id.tv_fa_first_name_fragment_sign_up_splash);
        faLastNameTextView = (TextView) view.findViewById(R.id.tv_fa_last_name_fragment_sign_up_splash);
        faEmailTextView = (TextView) view.findViewById(R.id.tv_fa_email_fragment_sign_up_splash);
        faPasswordTextView = (TextView) view.findViewById(R.id.tv_fa_password_fragment_sign_up_splash);


        // Labels, fields and the button use the first typeface; the fa labels get the second one
        // returned by CVM.
        Typeface rbWareTypeFace = CVM.getDefaultTypeFace(getContext());
        Typeface fontAwseomeTypeFace = CVM.getFontAwsomeTypeFace(getContext());

        firstNameEditText.setTypeface(rbWareTypeFace);
        lastNameEditText.setTypeface(rbWareTypeFace);
        emailEditText.setTypeface(rbWareTypeFace);
        passwordEditText.setTypeface(rbWareTypeFace);

        continueSignUpButton.setTypeface(rbWareTypeFace);

        firstNameTextView.setTypeface(rbWareTypeFace);
        lastNameTextView.setTypeface(rbWareTypeFace);
        emailTextView.setTypeface(rbWareTypeFace);
        passwordTextView.setTypeface(rbWareTypeFace);

        faFirstNameTextView.setTypeface(fontAwseomeTypeFace);
        faLastNameTextView.setTypeface(fontAwseomeTypeFace);
        faEmailTextView.setTypeface(fontAwseomeTypeFace);
        faPasswordTextView.setTypeface(fontAwseomeTypeFace);

        continueSignUpButton.setOnClickListener(this);

        // Names from a stored Facebook profile prefill the form, but they stay editable and go
        // through the same validation as typed input.
        if (CVM.checkIfFacebookNamesExists(getContext())){
            firstNameEditText.setText(CVM.getFacebookUserFirstName(getContext()));
            lastNameEditText.setText(CVM.getFacebookUserLastName(getContext()));
        }



       return view;

    }

    @Override
    public void onClick(View v) {
        firstNameString = firstNameEditText.getText().toString();
        lastNameString = lastNameEditText.getText().toString();
        emailString = emailEditText.getText().toString();
        passwordString = passwordEditText.getText().toString();

        // Each failing check marks its own field, and a later check on the same field replaces the
        // message; a 60-character first name that also fails isValidName shows "Name too long!"
        // because that check runs second.
        if (!(CVM.isValidName(firstNameString))){
            firstNameEditText.setError("Invalid name!");
            errorFlag = true;
        }
        if (firstNameString.length()>50){
            firstNameEditText.setError("Name too long!");
            errorFlag = true;
        }
        // The last name is optional: an empty string skips isValidName, and its length of 0 passes
        // the 50-character limit.
        if (lastNameString.length()!=0){
            if(!(CVM.isValidName(lastNameString))){
                lastNameEditText.setError("Invalid name!");
                errorFlag = true;
            }
        }
        if (lastNameString.length()>50){
            lastNameEditText.setError("Name too long!");
            errorFlag = true;
        }
        if (!(CVM.isValidEmail(emailString))){
            emailEditText.setError("Invalid email!");
            errorFlag=true;
        }
        if (emailString.length()>40){
            emailEditText.setError("Email too long!");
            errorFlag = true;
        }
        if(!(CVM.isValidPassword(passwordString))){
            passwordEditText.setError("Enter valid password");
            errorFlag = true;
        }
        if (passwordString.length()>100){
            passwordEditText.setError("Password too long!");
            errorFlag = true;
        }
        // The network step runs only if no check failed; limits are 50 characters per name, 40 for
        // the email and 100 for the password.
        if (!errorFlag) {

            if (CVM.isConnectedToInternet(getContext())) {
                checkIfEmailExistsOrNot();
            } else {
                CVM.showShortToast(getContext(),"Not Connected!");
            }

        }

        errorFlag = false;

    }

    private void checkIfEmailExistsOrNot() {

        try{

            String data = URLEncoder.encode("appkey", "UTF-8") + "=" + URLEncoder.encode("YOUR_APP_KEY", "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(emailString, "UTF-8");

            isEmailAvailableAsyncTask isEmailAvailableAsyncTaskObject = new isEmailAvailableAsyncTask();
            isEmailAvailableAsyncTaskObject.execute(data);

        } catch (UnsupportedEncodingException e){
            // UTF-8 is a charset that every Java platform must support, so this branch is not
            // expected to run.
            e.printStackTrace();
        }
    }


    /**
     * Called only from the task's "f" branch; Retrofit runs the request off the main thread and
     * delivers both callbacks on the main thread, where the dialog and navigation calls happen.
     */
    void sendUserDetails(){

        SignUpUserHashMap signUpUserHashMapObj = new SignUpUserHashMap(firstNameString, lastNameString , emailString , passwordString);
        Map<String,String> signUpUserValuesMapObject = signUpUserHashMapObj.getUserToSignUp();
        Call<SignUpUserResponse> signUpUserResponseCall =  APIAdapter.getApiService().signUpUser(signUpUserValuesMapObject);
        signUpUserResponseCall.enqueue(new Callback<SignUpUserResponse>() {
            @Override
            public void onResponse(Call<SignUpUserResponse> call, Response<SignUpUserResponse> response) {
               try{
                   // Success needs an HTTP 2xx code, a parsed body and a true status flag;
                   // anything else goes to the else branch.
                   if (response.isSuccessful() && response.body() != null && response.body().getstatus()) {
                       progressDialog.dismiss();
                       LogInProfile logInProfileObj = response.body().getLoginprofile();
                       String userName = logInProfileObj.getFirstname();
                       CVM.showShortToast(getContext(), "Welcome "+userName);
                       CVM.setUserSignedUpClient(getContext(), "n");

                       // Storing the profile lets later screens read the signed-in user from
                       // shared preferences.
                       CVM.saveUserToSharedPrefs(getContext(),logInProfileObj);

                       // With should_finish false, a saved location leads to MainActivity;
                       // otherwise LocationsActivity opens with its own should_finish set to true.
                       if (!shouldFinishABoolean) {
                           if(CVM.isUserLocationAvailable(getContext())){
                               startActivity(new Intent(getContext(),MainActivity.class));
                           }else {
                               Intent locationsIntent = new Intent(getContext(), LocationsActivity.class);
                               locationsIntent.putExtra("should_finish", true);
                               startActivity(locationsIntent);
                           }
                       }

                       // The activity finishes on this path whether or not another screen was
                       // started.
                       getActivity().finish();

                   }else{
                       progressDialog.dismiss();
                       CVM.showShortToast(getContext(),"Something went wrong!");

                       if (!shouldFinishABoolean) {
                           if(CVM.isUserLocationAvailable(getContext())){
                               startActivity(new Intent(getContext(),MainActivity.class));
                           }else {
                               Intent locationsIntent = new Intent(getContext(), LocationsActivity.class);
                               locationsIntent.putExtra("should_finish", true);
                               startActivity(locationsIntent);
                           }
                       }

                       getActivity().finish();
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   Log.d(TAG,e.toString());
               }
            }

            @Override
            public void onFailure(Call<SignUpUserResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A timeout is recognised by its class name in the throwable's text; only this
                // fragment is removed, so the host activity stays open for another try.
                if (t.toString().contains("java.net.SocketTimeoutException")) {
                    CVM.showShortToast(getContext(), "Slow internet connection, please try again.");
                    getActivity().getSupportFragmentManager().beginTransaction().remove(SplashSignUpFragment.this).commit();
                }else {
                    CVM.showShortToast(getContext(),"failed "+ t.toString());
                    // Unlike onResponse, other failures never open LocationsActivity; MainActivity
                    // starts only when a location is already saved.
                    if (!shouldFinishABoolean) {
                        if(CVM.isUserLocationAvailable(getContext())) {
                            startActivity(new Intent(getContext(), MainActivity.class));
                        }
                    }
                    getActivity().finish();
                }

                Log.d("Failed","Failed "+t.toString());
            }
        });

    }


    /**
     * Creates the fragment with the "should_finish" flag that onCreateView reads back from its
     * arguments.
     */
    public static SplashSignUpFragment newInstance(boolean shouldFinish){
        SplashSignUpFragment f = new SplashSignUpFragment();
        Bundle args = new Bundle();
        args.putBoolean("should_finish", shouldFinish);
        f.setArguments(args);
        return  f;
    }


    /**
     * The encoded body passed to execute arrives as params[0]; doInBackground runs on a worker
     * thread, while onPreExecute and onPostExecute run on the main thread and touch the dialog.
     */
    private class isEmailAvailableAsyncTask extends AsyncTask{

        String checkMailURLParameters;
        /**
         * Holds the first line of the server reply; it is assigned only when the request succeeds,
         * and onPostExecute tests this field rather than the returned object.
         */
        String responseData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Checking mail availability...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            HttpURLConnection urlConnection = null;
            try{

                checkMailURLParameters = (String) params[0];
                URL checkMailExistUrl = new URL(CVM.checkIfEmailExistsURL);
                urlConnection = (HttpURLConnection) checkMailExistUrl.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body contains only ASCII after URL encoding, so its byte count equals its
                // character count.
                urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(checkMailURLParameters.getBytes().length));
                urlConnection.setRequestProperty("Content-Language", "en-US");

                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                //Send request
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                // writeBytes keeps only the low byte of each char, which loses nothing for the
                // ASCII-only encoded body.
                wr.writeBytes(checkMailURLParameters);
                wr.flush();
                wr.close();

                //Get Response
                InputStream is = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader rd = new BufferedReader(isr);

                // Only the first line is read, so the endpoint's JSON reply must fit on one line.
                responseData = rd.readLine();
                return responseData;

            }catch (Exception e){
                // The field stays unset so onPostExecute reports the failure
                return e.toString();
            }finally {
                // Disconnecting in finally releases the connection on both the success and the
                // exception path.
                if (urlConnection!=null){
                    urlConnection.disconnect();
                }
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (responseData!=null){
                try {
                    JSONObject emailExistResponse = new JSONObject(responseData);

                    // "t" means the email is taken, "f" means it is free, and any other status
                    // text is shown to the user before the activity finishes.
                    String emailExistsStatus = emailExistResponse.getString("status");
                    switch (emailExistsStatus){
                        case "t":
                            // The dialog is dismissed here, but in the "f" case it stays visible
                            // until sendUserDetails' callback dismisses it.
                            progressDialog.dismiss();
                            CVM.showShortToast(getContext(),"Email Exists, Please Sign in or use another email");
                            break;
                        case "f":
                            CVM.showShortToast(getContext(),"Signing you up!");
                            sendUserDetails();
                            break;
                        default:
                            CVM.showShortToast(getContext(),emailExistsStatus);
                            getActivity().finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                progressDialog.dismiss();
                CVM.showShortToast(getContext(),"Could not connect!");
            }

        }
    }


}
