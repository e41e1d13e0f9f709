/*
 * Lets the user edit an existing post: change its text, hide existing gallery images for deletion,
 * pick up to 30 new images and tag users with "@" mentions. newInstance puts the post in the
 * fragment arguments. onCreateView fills the editor from it and wires the buttons, the text
 * watcher and the gallery. The watcher and startTagging share the tagging flags and the tag start
 * index: they run a mention search on the API and put the picked name into the text.
 * onActivityResult turns picked images into file paths through getRealPathFromURI and
 * getDataColumn. Removed images, new paths and mention ids build up in fields until save passes
 * them to SaveEditedPostService.
 */
package com.torrevex.modules.edit_buzz_post.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;
import com.torrevex.extras.CancelableCallback;
import com.torrevex.model.buzz.BuzzFeedPostDetails;
import com.torrevex.model.buzz.PostMention;
import com.torrevex.model.buzz.PostSubmitResponse;
import com.torrevex.modules.edit_buzz_post.services.SaveEditedPostService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects its arguments to hold the post under "post", as newInstance sets them; without a post,
 * onCreateView returns the layout with nothing filled in or wired.
 */
public class EditUserPostFragment extends Fragment {

  private static final String TAG = EditUserPostFragment.class.getSimpleName();
  /**
   * Server gallery paths of existing images the user tapped away. Each tap appends one entry and
   * nothing removes entries, and save joins them into toDeleteImages.
   */
  List<String> imagesToRemoveList = new ArrayList<>();
  Call<PostSubmitResponse> submitPostCall;
  private LinearLayout newGalleryLinearLayout, postMentionsLinearLayout;
  /**
   * Local file paths of newly picked images; each successful pick replaces this list, so only the
   * latest selection, minus images tapped away, is uploaded.
   */
  private List<String> uriList = new ArrayList<>();
  /**
   * Text length at the moment "@" was typed, so the "@" sits at this index minus one and the
   * search query is the text from here to the end.
   */
  private int startTagFromPositionAnInt;
  private EditText postTextEditText;
  /**
   * When true, the next edit only clears it and the tag start instead of searching; it is set
   * false after each result row and on failure.
   */
  private boolean hasStartedTaggingABoolean = false;
  /**
   * Set when "@" is typed; while set, each edit re-checks that the "@" is still there and may
   * start a search.
   */
  private boolean shouldStartFetchingMentions = false;
  /**
   * Set once any mention is picked, which makes save send the two mention lists.
   */
  private boolean userTaggedABoolean = false;
  /**
   * Filled together with the types list on each pick, so the id at index n belongs with the type
   * at index n.
   */
  private List<String> mentionedUserIdsStringList = new ArrayList<>();
  private List<String> mentionedUserTypesStringList = new ArrayList<>();
  /**
   * Set by a mention pick so the watcher skips the single edit caused by replacing the text.
   */
  private boolean mentionedUserABoolean = false;
  /**
   * True while a mention request is outstanding; both callbacks clear it.
   */
  private boolean fetchingMentions = false;

  /**
   * Creates instance of EditUserPostFragment and returns it
   *
   * @param postDetails Details of the user post
   * @return Created instance
   */
  public static Fragment newInstance(BuzzFeedPostDetails postDetails) {
    // The post goes in as a Serializable argument so it survives fragment re-creation;
    // onCreateView reads it back under the same "post" key.
    Fragment fragment = new EditUserPostFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("post", postDetails);
    fragment.setArguments(bundle);
    return fragment;
  }


  /**
   * Inflates the edit layout and fills it with the text and gallery of the post.
   *
   * @param inflater           layout inflater
   * @param container          view Group container for fragment
   * @param savedInstanceState bundle containing saved instances from previous state.
   * @return view inflated from inflater
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_edit_user_post, container, false);
    // Any exception while filling the views is logged, and the partly set up view is still
    // returned.
    try {


      postTextEditText = (EditText) view.findViewById(R.id.et_post_text_fragment_edit_user_post);
      LinearLayout preSelectedGalleryLinearLayout = (LinearLayout) view.findViewById(R.id.ll_pre_selected_gallery_fragment_edit_user_post);
      newGalleryLinearLayout = (LinearLayout) view.findViewById(R.id.ll_new_gallery_fragment_edit_user_post);
      Button addPhotosButton = (Button) view.findViewById(R.id.bt_add_photos_fragment_edit_user_post);
      Button saveButton = (Button) view.findViewById(R.id.bt_save_fragment_edit_user_post);

      final BuzzFeedPostDetails postDetails = (BuzzFeedPostDetails) getArguments().getSerializable("post");

      // With no post, none of the listeners, the text or the gallery are set.
      if (postDetails != null) {
        addPhotosButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Multiple selection needs API 18; on older devices the picker returns one image in
            // data.getData(), which onActivityResult also accepts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
              intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(Intent.createChooser(intent, "Select maximum of 30 pictures"), 1);
          }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // Saves only when something changed: an existing image removed, text different from
              // the original, or new images picked.
              if (imagesToRemoveList.size() > 0 || !postTextEditText.getText().toString().equals(postDetails.getReview_text()) || uriList.size() > 0) {
                String postTextStr = postTextEditText.getText().toString();
                // Empty text is refused even when only images changed.
                if (postTextStr.length() > 0) {

                  final Intent saveEditedPostIntent = new Intent(getContext(), SaveEditedPostService.class);
                  Map<String, String> saveEditedDataMap = new HashMap<>();
                  saveEditedDataMap.put("postid", String.valueOf(postDetails.getPost_id()));
                  saveEditedDataMap.put("text", postTextEditText.getText().toString());

                  if (imagesToRemoveList.size() > 0) {
                    String imagesToDelete = "";
                    // Example: ["a.jpg","b.jpg"] builds "a.jpg,b.jpg," and the substring drops the
                    // last comma to give "a.jpg,b.jpg"; the list is non-empty here, so the end
                    // index is never negative.
                    for (int i = 0; i < imagesToRemoveList.size(); i++) {
                      imagesToDelete = (imagesToDelete + imagesToRemoveList.get(i)) + ",";
                    }
                    imagesToDelete = imagesToDelete.substring(0, imagesToDelete.length() - 1);
                    saveEditedDataMap.put("toDeleteImages", imagesToDelete);
                  }

                  // If reading the signed-in user fails, the catch below logs it and the activity
                  // stays open without saving.
                  String userId = String.valueOf(CVM.getUserFromSharedPrefs(getContext()).getUser_Id());
                  saveEditedDataMap.put("userid", userId);
                  // Picked mentions go under the names a new story sends them with.
                  if (userTaggedABoolean) {
                    saveEditedDataMap.put("mentioned_users", TextUtils.join(",", mentionedUserIdsStringList));
                    saveEditedDataMap.put("mentioned_user_type", TextUtils.join(",", mentionedUserTypesStringList));
                  }
                  // The service receives postid, text, userid, the mentions when any were picked
                  // and, when images were removed, toDeleteImages.
                  saveEditedPostIntent.putExtra("data_map", (Serializable) saveEditedDataMap);

                  // New images go as a separate extra, with has_images marking that the images
                  // list is present.
                  if (uriList.size() > 0) {
                    saveEditedPostIntent.putExtra("has_images", true);
                    saveEditedPostIntent.putExtra("images", (Serializable) uriList);
                  }

                  CVM.showShortToast(getContext(), "Saving your post...");
                  // The service does the upload; the activity finishes at once without waiting for
                  // it.
                  getActivity().startService(saveEditedPostIntent);
                  getActivity().finish();
                } else {
                  CVM.showShortToast(getContext(), "Story text can't be empty");
                }
              } else {
                CVM.showShortToast(getContext(), "No changes made");
              }
            } catch (Exception e) {
              Log.d(TAG, "Saving Edited user post Err " + e.toString());
              e.printStackTrace();
            }
          }
        });

        postMentionsLinearLayout = (LinearLayout) view.findViewById(R.id.ll_post_mentions_fragment_edit_user_post);

        postTextEditText.setText(postDetails.getReview_text());
        // Puts the cursor at the end so typing continues after the existing text.
        postTextEditText.setSelection(postTextEditText.getText().length());
        postTextEditText.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(TAG, "beforeChar " + s);
            Log.d(TAG, "beforeStart " + String.valueOf(start));
            Log.d(TAG, "beforeafter " + String.valueOf(after));
            Log.d(TAG, "beforecount " + String.valueOf(count));
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable s) {
            try {
              if (s.length() > 0) {

                Log.d(TAG, "afterChanged " + s.toString());
                // Only the last character is checked, so "@" starts tagging only when typed at the
                // end of the text; one inserted mid-text is not seen.
                String changedTextString = s.toString().substring(s.length() - 1, s.length());

                // After an "@" has been typed, each later edit searches with the text after it,
                // until the "@" is deleted or a search finds no one. The one edit caused by picking
                // a mention is absorbed by mentionedUserABoolean instead of starting a search.
                // When hasStartedTaggingABoolean is set, the edit resets the tag state instead.
                if (shouldStartFetchingMentions) {
                  // Example: "Hi @" sets the start to 4; typing "j" gives "Hi @j", length 5, and
                  // charAt(3) is '@', so startTagging(4) searches "j". Deleting back to "Hi "
                  // (length 3 < 4) hides the list and ends tagging.
                  if (!mentionedUserABoolean && (s.length() < startTagFromPositionAnInt || s.charAt(startTagFromPositionAnInt - 1) != '@')) {
                    shouldStartFetchingMentions = false;
                    postMentionsLinearLayout.setVisibility(View.GONE);
                  } else if (!hasStartedTaggingABoolean) {
                    if (!mentionedUserABoolean) {
                      startTagging(startTagFromPositionAnInt);
                    } else mentionedUserABoolean = false;
                  } else {
                    hasStartedTaggingABoolean = false;
                    startTagFromPositionAnInt = 0;
                  }
                }

                // This runs after the block above, so the edit that types "@" only arms tagging;
                // the search starts with the next character.
                if (changedTextString.matches("@")) {
                  startTagFromPositionAnInt = s.length();
                  Log.d(TAG, "changedTextString "+changedTextString);
                  shouldStartFetchingMentions = true;
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        // Existing images get tap-to-remove thumbnails; a tap only hides the image here and
        // records its path for save.
        final List<String> preSelectedGalleryList = postDetails.getGallery();
        if (preSelectedGalleryList != null && preSelectedGalleryList.size() > 0) {
          int imagesCount = preSelectedGalleryList.size();

          if (imagesCount > 0) {
            for (int i = 0; i < imagesCount; i++) {
              ImageView imageView = new ImageView(getContext());
              // Sizes and margins are raw pixels, not density-scaled.
              LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(140, 140);
              imageView.setPadding(5, 5, 5, 5);
              layoutParams.setMargins(5, 5, 5, 5);
              imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              imageView.setLayoutParams(layoutParams);

              // Gallery entries are joined straight onto APIAdapter.HOST, with no separator added.
              Picasso.with(getContext())
                .load(APIAdapter.HOST + preSelectedGalleryList.get(i))
                .resize(140, 140)
                .into(imageView);
              final Button removeButton = new Button(getContext());
              // The remove icon sits over the thumbnail at the frame's default top-left; the whole
              // frame takes the click.
              removeButton.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
              removeButton.setBackground(getResources().getDrawable(R.drawable.icon_remove_image));

              final FrameLayout imageFrameLayout = new FrameLayout(getContext());
              imageFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

              final int finalI = i;
              imageFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  try {
                    // Clearing the children leaves an empty frame in the row; the image is only
                    // deleted on the server once save sends the path.
                    imageFrameLayout.removeAllViews();
                    imagesToRemoveList.add(preSelectedGalleryList.get(finalI));
                  } catch (Exception e) {
                    Log.d(TAG, "Removing Image Err " + e.toString());
                    e.printStackTrace();
                  }
                }
              });
              imageFrameLayout.addView(imageView);
              imageFrameLayout.addView(removeButton);
              preSelectedGalleryLinearLayout.addView(imageFrameLayout);
            }
          }
        }
      }
    } catch (Exception e) {
      Log.d(TAG, "Loading user post data Err " + e.toString());
      e.printStackTrace();
    }
    return view;
  }

  private void startTagging(int startTagPositionAnInt) {
    try {

      // A missing or malformed city entry throws, the catch below logs it and no search is made.
      String cityIdString = new JSONObject(CVM.getObjectStringFromSharedPrefs(getContext(), "sp_user_city_data")).getString("city_data_id");
      String keyString = postTextEditText.getText().toString();
      // The query is everything after the "@" to the end, so spaces typed after it are part of the
      // search.
      keyString = keyString.substring(startTagPositionAnInt, keyString.length());


      // A progress bar replaces any earlier results while the request runs.
      postMentionsLinearLayout.removeAllViews();
      postMentionsLinearLayout.setVisibility(View.VISIBLE);
      final ProgressBar progressBar = new ProgressBar(getContext());
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      progressBar.setLayoutParams(layoutParams);
      postMentionsLinearLayout.addView(progressBar);

      // If an earlier request is still marked in flight the cancel helpers are called; otherwise
      // this request marks one in flight.
      if (fetchingMentions) {
        OkHttpClient client = new OkHttpClient();
        client.dispatcher().cancelAll();
        CancelableCallback.cancelAll();
      } else {
        fetchingMentions = true;
      }

      Call<List<PostMention>> getPostMentionsCall = APIAdapter.getApiService().getPostMentions(cityIdString, keyString, "YOUR_API_KEY");
      getPostMentionsCall.enqueue(new Callback<List<PostMention>>() {
        @Override
        public void onResponse(Call<List<PostMention>> call, Response<List<PostMention>> response) {
          // Cleared first so the next keystroke does not try to cancel a request that has already
          // answered.
          fetchingMentions = false;
          // An error answer, or a fragment already detached, takes the failure path.
          if (!response.isSuccessful() || response.body() == null || getContext() == null) {
            onFailure(call, new Exception("Mentions status " + response.code()));
          } else if (response.body().size() > 0) {
            postMentionsLinearLayout.removeAllViews();
            postMentionsLinearLayout.setVisibility(View.VISIBLE);
            int mentionCount = response.body().size();
            final List<PostMention> postMentions = response.body();
            for (int i = 0; i < mentionCount; i++) {
              // Each result inflates one view_post_mention row with the person's name and avatar;
              // the avatar path is joined to HOST with "/".
              View view = LayoutInflater.from(getContext()).inflate(R.layout.view_post_mention, null, false);
              TextView textView = (TextView) view.findViewById(R.id.tv_user_name_view_post_mention);
              textView.setText(postMentions.get(i).getName());
              ImageView userProfileImageView = (ImageView) view.findViewById(R.id.iv_user_pic_view_post_mention);
              Picasso.with(getContext())
                .load(APIAdapter.HOST + "/" + postMentions.get(i).getAvatar())
                .into(userProfileImageView);

              final int finalI = i;
              view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  mentionedUserABoolean = true;
                  SpannableStringBuilder finalPostText = new SpannableStringBuilder(postTextEditText.getText());
                  // Keeps the text before the "@" (the "@" is at startTagFromPositionAnInt - 1) as
                  // it stands, drops the "@" and the query, and appends the name in bold and a
                  // space. For "Hi @jo" with start 4 this gives "Hi Name ". Setting the text fires
                  // the watcher, which mentionedUserABoolean absorbs.
                  finalPostText.delete(startTagFromPositionAnInt - 1, finalPostText.length()).append(postMentions.get(finalI).getName() + " ");
                  finalPostText.setSpan(new StyleSpan(Typeface.BOLD), startTagFromPositionAnInt - 1, finalPostText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  // setText replaces the whole text with the builder, keeping the bold span.
                  postTextEditText.setText(finalPostText);
                  postTextEditText.setSelection(postTextEditText.getText().length());
                  postMentionsLinearLayout.setVisibility(View.GONE);
                  // Picking ends tagging; the next mention needs a new "@".
                  shouldStartFetchingMentions = false;
                  userTaggedABoolean = true;

                  // Picking the same person twice adds them twice to both lists.
                  mentionedUserIdsStringList.add(String.valueOf(postMentions.get(finalI).getUserid()));
                  mentionedUserTypesStringList.add(postMentions.get(finalI).getType());
                }
              });
              postMentionsLinearLayout.addView(view);
              // Reset once per row added.
              hasStartedTaggingABoolean = false;
            }
          } else {
            // An empty result replaces the list with a message and ends tagging.
            shouldStartFetchingMentions = false;
            postMentionsLinearLayout.removeAllViews();
            postMentionsLinearLayout.setVisibility(View.VISIBLE);
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText("No mathces found!");
            textView.setTextSize(12.f);
            postMentionsLinearLayout.addView(textView);
          }
        }

        @Override
        public void onFailure(Call<List<PostMention>> call, Throwable t) {
          fetchingMentions = false;
          Log.d(TAG, t.toString());
          t.printStackTrace();
          // Failure leaves shouldStartFetchingMentions set, so the next edit searches again.
          hasStartedTaggingABoolean = false;
        }
      });
    } catch (Exception e) {
      Log.d(TAG, e.toString());
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results of the photo picker started with request code 1 are handled.
    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
      ClipData clipData = data.getClipData();
      // A single pick arrives as the data URI and is taken as a ClipData of one.
      if (clipData == null && data.getData() != null) {
        // A single pick comes only as data.getData(), so it is wrapped in a one-item ClipData with
        // an empty label.
        clipData = ClipData.newRawUri("", data.getData());
      }
      if (clipData != null) {
        int imagesCount = clipData.getItemCount();
        // Up to 30 images are accepted; 31 or more shows a toast and keeps the earlier selection.
        if (imagesCount < 31) {
          // A new selection replaces uriList and clears the new-image row, so earlier picks are
          // dropped.
          uriList = new ArrayList<>(imagesCount);
          Uri[] uris = new Uri[imagesCount];
          for (int i = 0; i < imagesCount; i++)
            uris[i] = clipData.getItemAt(i).getUri();
          newGalleryLinearLayout.removeAllViews();
          for (Uri uri : uris) {
            try {
              Log.i("Images", " uri: " + uri);
              ImageView imageView = new ImageView(getContext());
              LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(140, 140);
              imageView.setPadding(5, 5, 5, 5);
              layoutParams.setMargins(5, 5, 5, 5);
              imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              imageView.setLayoutParams(layoutParams);


              String imagePath = null;
              // The scheme is found by a substring test on the whole URI string.
              if (uri.toString().contains("content:")) {
                imagePath = getRealPathFromURI(uri);
              } else if (uri.toString().contains("file:")) {
                imagePath = uri.getPath();
              }
              // Images whose path resolves to null are skipped and not uploaded; an empty string
              // from getRealPathFromURI still passes this check.
              if (imagePath != null) {
                uriList.add(imagePath);

                File file = new File(imagePath);

                // Thumbnails are loaded from the resolved file path, not from the URI.
                Picasso.with(getContext())
                  .load(file)
                  .resize(140, 140)
                  .placeholder(null)
                  .into(imageView);

                final Button removeButton = new Button(getContext());
                removeButton.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
                removeButton.setBackground(getResources().getDrawable(R.drawable.icon_remove_image));
                final FrameLayout imageFrameLayout = new FrameLayout(getContext());
                imageFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                  FrameLayout.LayoutParams.WRAP_CONTENT,
                  FrameLayout.LayoutParams.WRAP_CONTENT));

                final Uri finalUri = uri;
                final String savedImagePath = imagePath;
                imageFrameLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    try {
                      imageFrameLayout.removeAllViews();
                      // indexOf finds the first equal path; if it is no longer in the list,
                      // remove(-1) throws and the catch logs it.
                      uriList.remove(uriList.indexOf(savedImagePath));
                      Log.d(TAG, "image removed " + finalUri.toString() + String.valueOf(uriList.size() + uriList.toString()));
                    } catch (Exception e) {
                      Log.d(TAG, "Removing Image Err " + e.toString());
                      e.printStackTrace();
                    }
                  }
                });
                imageFrameLayout.addView(imageView);
                imageFrameLayout.addView(removeButton);
                newGalleryLinearLayout.addView(imageFrameLayout);
              }
            } catch (Exception e) {
              Log.d(TAG, e.toString());
              e.printStackTrace();
            }
          }
        } else {
          CVM.showShortToast(getContext(), "Please select maximum of 30 photos");
        }
      } else {
        // Reached when the result has neither clip data nor a data URI.
        CVM.showShortToast(getContext(), "Please select at least 2 photos");
      }
    }
  }

  /**
   * Resolves a content or file Uri to a path on the file system.
   */
  public String getRealPathFromURI(Uri uri) {
    // Returns "" when no branch matches or an exception comes before any assignment, and null when
    // getDataColumn finds no row.
    String url = "";
    try {
      final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

      Log.i("URI", uri + "");
      String result = uri + "";

      // Picker document URIs under the media.documents authority carry a document id instead of a
      // media path.
      if (isKitKat && (result.contains("media.documents"))) {
        // the last path segment has the form "<type>%3A<id>"
        String[] ary = result.split("/");
        int length = ary.length;
        String imgary = ary[length - 1];
        // Example: a last segment "image%3A42" splits into type "image" and id "42", which becomes
        // the _id selection; any type other than "image" leaves contentUri null.
        String[] dat = imgary.split("%3A");
        String type = dat[0];
        Uri contentUri = null;
        if ("image".equals(type)) {
          contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String selection = "_id=?";
        String[] selectionArgs = new String[]{dat[1]};
        url = getDataColumn(getContext(), contentUri, selection, selectionArgs);

      } else if ("content".equalsIgnoreCase(uri.getScheme())) {
        // Other content URIs are queried directly with no selection.
        url = getDataColumn(getContext(), uri, null, null);

      } else if ("file".equalsIgnoreCase(uri.getScheme())) {

        url = uri.getPath();
      }
    } catch (Exception e) {
      Log.d(TAG, "Cursor Err " + e.toString());
      e.printStackTrace();
    }
    return url;
  }

  /**
   * Reads the "_data" column of the first matching row and closes the cursor in finally on every
   * path. Returns null when the query gives no cursor or no rows; query exceptions are not caught
   * here and reach the caller.
   */
  public static String getDataColumn(Context context, Uri uri, String selection,
                              String[] selectionArgs) {

    Cursor cursor = null;
    String column = "_data";
    String[] projection = {column};

    try {
      cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

      if (cursor != null && cursor.moveToFirst()) {
        final int column_index = cursor.getColumnIndexOrThrow(column);
        return cursor.getString(column_index);
      }
    } finally {
      if (cursor != null)
        cursor.close();
    }
    return null;
  }


}
