/*
 * Shows the reply thread of one feed post and lets a signed-in user add a reply. The post arrives
 * as a JSON string in the arguments Bundle, and onCreateView lists its "replies" array through
 * RepliesAdapter. On send, onClick builds form-encoded parameters. addComment then appends the
 * reply locally, writes the updated JSON back into the arguments, rebuilds the adapter and starts
 * SubmitReplyAsyncTask, which posts the parameters to the server. isCommentAdded records whether a
 * reply was added, and ReplyFragmentFinishInterface declares a callback that carries that flag
 * together with the post's position.
 */
package com.torrevex.fragments.foodie_buzz_fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.SignUpLogInActivity;
import com.torrevex.adapters.foodie_buzz_adapters.RepliesAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.model.signup.LogInProfile;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

public class RepliesFragment extends Fragment implements View.OnClickListener{

    TextView replyTextView;
    EditText replyTextEditText;
    /**
     * Holds the form body that onClick builds and addComment hands to the upload task.
     */
    String urlParameters;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    private ScrollView commentsScrollView;

    LinearLayout repliesLinearLayout;

    /**
     * Holds the post's position in the caller's list, read from the arguments; it matches the
     * adapterPosition parameter of ReplyFragmentFinishInterface.
     */
    int adapterPostionAnInt;

    /**
     * onDestroy sets isFragmentDestroyed. isCommentAdded becomes true on send and goes back to
     * false when adding or submitting the reply fails.
     */
    boolean isFragmentDestroyed = false,isCommentAdded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_replies,container,false);



            Log.d("Fragment", "On Ativity Created.");
            adapterPostionAnInt = getArguments().getInt("adapter_position");
            String postJSONObjectString = getArguments().getString("dine_express_post_object");


            replyTextEditText = (EditText) view.findViewById(R.id.et_reply_text_fragment_replies);

            // Grows the input to 200 pixels tall while it has focus and shrinks it to 50 pixels
            // otherwise; setHeight takes pixels.
            replyTextEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus){

                        replyTextEditText.setHeight(200);

                    }else {

                        replyTextEditText.setHeight(50);

                    }

                }
            });

            replyTextView = (TextView) view.findViewById(R.id.tv_send_fragment_replies);

            Typeface fontAwesomeTypeface = CVM.getFontAwsomeTypeFace(getContext());

            replyTextView.setTypeface(fontAwesomeTypeface);

            replyTextView.setOnClickListener(this);

            repliesLinearLayout = (LinearLayout) view.findViewById(R.id.ll_replies_fragment_replies);

            commentsScrollView = (ScrollView) view.findViewById(R.id.sv_comments_fragment_replies);

            try {

                // The count is parsed first, so a post without a "replies" array throws
                // JSONException before the list is set up, and the catch leaves the list unbound.
                int repliesCount = new JSONObject(postJSONObjectString).getJSONArray("replies").length();

                recyclerView = (RecyclerView) view.findViewById(R.id.rv_replies_fragment_replies);

                adapter = new RepliesAdapter(getContext(), postJSONObjectString);

                layoutManager = new LinearLayoutManager(getContext());

                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setAdapter(adapter);

                // With no replies, the scroll view and the list are hidden and only
                // repliesLinearLayout stays visible. Otherwise repliesLinearLayout is hidden and
                // the list scrolls to the last reply; for example, 5 replies scroll to index 4.
                if (repliesCount <= 0){

                    commentsScrollView.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.GONE);

                } else {

                    repliesLinearLayout.setVisibility(View.GONE);

                    layoutManager.scrollToPosition(repliesCount-1);

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        return view;

    }

    /**
     * A signed-out user is sent to sign-in with should_finish set to true. For a signed-in user
     * with text entered, this reads the post id, the type and an optional review id from the post
     * JSON, builds the request body and calls addComment. isEmpty only rejects zero-length text,
     * so a reply of only spaces passes this check.
     */
    @Override
    public void onClick(View v) {
        if(CVM.getUserSignedUpStatus(getContext())){
            if(!replyTextEditText.getText().toString().isEmpty()){
                try {

                    isCommentAdded = true;

                    JSONObject jsonObject = new JSONObject(getArguments().getString("dine_express_post_object"));

                    String commentString = replyTextEditText.getText().toString();

                    int postId = jsonObject.getInt("post_id");

                    String reviewType = jsonObject.getString("type");

                    LogInProfile logInProfile = CVM.getUserFromSharedPrefs(getContext());

                    int userId = logInProfile.getUser_Id();

                    // Each key and value is URL-encoded as UTF-8, and the pairs are joined with &
                    // into a form body; for example, a reply of "hi there" becomes reply=hi+there.
                    urlParameters = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(userId), "UTF-8");

                    urlParameters += "&" + URLEncoder.encode("review_type", "UTF-8") + "=" + URLEncoder.encode(reviewType, "UTF-8");

                    urlParameters += "&" + URLEncoder.encode("reply", "UTF-8") + "=" + URLEncoder.encode(commentString, "UTF-8");

                    urlParameters += "&" + URLEncoder.encode("post_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(postId), "UTF-8");

                    // review_id is sent only when the post has a non-null value for it; isNull is
                    // also true when the key is missing.
                    if (!jsonObject.isNull("review_id")) {

                        int reviewId = jsonObject.getInt("review_id");

                        urlParameters += "&" + URLEncoder.encode("review_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(reviewId), "UTF-8");

                    }


                    Log.d("URL Params", urlParameters);
                    addComment();

                } catch (JSONException e) {
                    Log.d("Reply Frag Exc", e.toString());
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    Log.d("Encoding Exc", e.toString());
                    e.printStackTrace();
                }

            }else {
                CVM.showShortToast(getContext(),"Reply can not be empty!");

            }
        }else {

            Intent intent = new Intent(getContext(), SignUpLogInActivity.class);

            intent.putExtra("should_finish", true);

            startActivity(intent);

        }

    }

    /**
     * Shows the reply right away, before the server answers. The steps run in this order: append
     * the reply to the JSON, save the JSON back into the arguments, rebuild the adapter, scroll,
     * clear the input and hide the keyboard, and only then start the upload.
     */
    private void addComment(){

        try {

            commentsScrollView.setVisibility(View.VISIBLE);

            String postJSONObjectString = getArguments().getString("dine_express_post_object");

            JSONObject postJSONObject = new JSONObject(postJSONObjectString);

            JSONArray jsonArray = postJSONObject.getJSONArray("replies");

            // For a post's first reply, this switches from repliesLinearLayout to the list,
            // because onCreateView hid the list when there were no replies.
            if(jsonArray.length()<=0){

                repliesLinearLayout.setVisibility(View.GONE);

                recyclerView.setVisibility(View.VISIBLE);

            }

            LogInProfile logInProfileObj = CVM.getUserFromSharedPrefs(getContext());

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("posted_by_first_name",logInProfileObj.getFirstname());

            // The local entry uses the signed-in user's first name and the typed text; posted_on
            // is the literal text "just now", and the picture is the default avatar path.
            jsonObject.put("posted_on","just now");

            jsonObject.put("reply_text",replyTextEditText.getText().toString());

            jsonObject.put("user_display_pic","/images/default-avatar.png");

            jsonArray.put(jsonObject);
            // Writing the JSON back into the arguments lets onCreateView, onClick and the next
            // addComment see the added reply, since each of them reads the post from there.
            getArguments().putString("dine_express_post_object", postJSONObject.toString());

            adapter = new RepliesAdapter(getContext(),postJSONObject.toString());

            Log.d("Reply Data",postJSONObject.toString());

            recyclerView.setAdapter(adapter);

            // Scrolls to the new last reply; for example, a length of 3 after adding scrolls to
            // index 2.
            layoutManager.scrollToPosition(jsonArray.length()-1);

            // The text is cleared only after the entry has been built from it; urlParameters
            // already holds the encoded text, so the upload still sends it.
            replyTextEditText.setText("");

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(replyTextEditText.getWindowToken(), 0);

            replyTextEditText.clearFocus();

            // The upload receives the current urlParameters as its argument.
            new SubmitReplyAsyncTask().execute(urlParameters);

        } catch (Exception e) {

            // Any failure in these steps, including a failure to start the task, resets the flag.
            isCommentAdded = false;

            e.printStackTrace();

            Log.d("Replies Exception",e.toString());

        }

    }

    /**
     * Stores the post JSON and its list position under the keys that onCreateView and onClick
     * read.
     */
    public static Fragment newInstance(String postObject,int position,Context context,String jsonArrayString){

        Fragment fragment = new RepliesFragment();

        Bundle bundle = new Bundle();

        bundle.putString("dine_express_post_object",postObject);

        bundle.putInt("adapter_position",position);

        fragment.setArguments(bundle);

        return fragment;

    }

    /**
     * Marks the fragment as destroyed and hides the keyboard if a view in the activity still has
     * focus. Errors here, such as having no attached activity, are logged and ignored.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        try {

            isFragmentDestroyed = true;

            View view = getActivity().getCurrentFocus();

            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {

            e.printStackTrace();

            Log.d("Reply Error",e.toString());

        }

    }

    /**
     * Uses the raw AsyncTask form: params[0] is the form body string, and the result is the first
     * line of the response or the exception text.
     */
    public class SubmitReplyAsyncTask extends AsyncTask{

        String responseData;

        @Override
        protected Object doInBackground(Object[] params) {

            HttpURLConnection urlConnection = null;

            try {

                String submitReplyUrlString = (String) params[0];

                URL submitReviewUrl = new URL(APIAdapter.HOST + "/ApiController/Api/replysubmitapi/appkey/YOUR_APP_KEY/");

                Log.d("URL :", submitReviewUrl.toString());

                urlConnection = (HttpURLConnection) submitReviewUrl.openConnection();

                urlConnection.setRequestMethod("POST");

                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // The body is URL-encoded, so it is all ASCII and its byte count equals its
                // character count; writeBytes writes the low byte of each char, which loses
                // nothing for ASCII.
                urlConnection.setRequestProperty("Content-Length", Integer.toString(submitReplyUrlString.getBytes().length));

                urlConnection.setRequestProperty("Content-Language", "en-US");

                urlConnection.setUseCaches(false);

                urlConnection.setDoInput(true);

                urlConnection.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());

                wr.writeBytes(submitReplyUrlString);

                wr.flush();

                wr.close();

                // getInputStream throws for HTTP error statuses, so those responses go to the
                // catch below.
                InputStream emailInputStream = urlConnection.getInputStream();

                InputStreamReader emailInputStreamReader = new InputStreamReader(emailInputStream);

                BufferedReader responseReader = new BufferedReader(emailInputStreamReader);

                // Only the first line of the response is read, and it is also stored in
                // responseData for onPostExecute.
                this.responseData = responseReader.readLine();

                return responseData;

            } catch (Exception e) {

                Log.d("Exception :",e.toString());

                e.printStackTrace();

                // On failure the exception text is returned but responseData stays null, and
                // onPostExecute checks responseData.
                return e.toString();

            } finally {

                if (urlConnection != null) {

                    urlConnection.disconnect();

                }

            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            try {
                // Success is judged only by whether a line was read, not by what that line says.
                if(responseData != null){

                    Log.d("Reply Submit Resp",responseData);

                    CVM.showShortToast(getContext(),"Reply submitted successfully");

                }else {

                    isCommentAdded = false;

                    CVM.showShortToast(getContext(),"Could not connect!");

                }

            } catch (Exception e) {

                // If the fragment is detached, getContext can return null and the toast can throw;
                // that exception is caught here and the flag is reset.
                isCommentAdded = false;

                e.printStackTrace();

            }

        }
    }

    /**
     * A callback contract that reports which post's replies were viewed and whether a reply was
     * added.
     */
    public interface ReplyFragmentFinishInterface{

        void replyFragmentFinished(int adapterPosition,boolean isCommentAdded);

    }

}
