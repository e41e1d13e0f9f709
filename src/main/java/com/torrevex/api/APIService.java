/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps to one relative
 * path, resolved against the base URL of whichever Retrofit instance builds it, and returns a Call
 * that sends nothing until it is executed or enqueued. Parameters travel three ways: @QueryMap and
 * @Query values go into the URL even on POST, @FieldMap sends a form-encoded body, and @Multipart
 * methods send text and file parts. Some endpoints carry the app key as a fixed path segment;
 * others expect it as an appkey query value or inside the caller's map.
 */
package com.torrevex.api;

import com.torrevex.model.FollowStatus;
import com.torrevex.model.buzz.BuzzFeedPostDetails;
import com.torrevex.model.buzz.DeletePostResponse;
import com.torrevex.model.buzz.PostMention;
import com.torrevex.model.buzz.PostSubmitResponse;
import com.torrevex.model.deals_and_offers.DealDetails;
import com.torrevex.model.deals_and_offers.DealsAndOffers;
import com.torrevex.model.events.AttendStatus;
import com.torrevex.model.events.Event;
import com.torrevex.model.events.EventDetailsResponse;
import com.torrevex.model.events.EventJoining;
import com.torrevex.model.locations.LocationsInTheCityResponse;
import com.torrevex.model.locations.UserLocationResponse;
import com.torrevex.model.restaurant_list.ListJsonResponseRestaurant;
import com.torrevex.model.restaurant_list.ShortListedRestaurantsListResponse;
import com.torrevex.model.search.SearchResult;
import com.torrevex.model.signup.SignUpUserResponse;
import com.torrevex.model.spinning_wheel.SpinDealsResponse;
import com.torrevex.model.spinning_wheel.WinningDealResponse;
import com.torrevex.modules.edit_profile.models.SaveProfileResponse;
import com.torrevex.modules.foodies.models.Foodie;
import com.torrevex.modules.reservation_history.models.ReservationHistoryResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface APIService {

    /**
     * Every map entry becomes a query parameter, so the caller's map alone decides which keys the
     * server receives.
     */
    @GET("citydealsandoffersapi")
    Call<List<DealsAndOffers>> getDealsAndOffers(@QueryMap Map<String, String> params);

    /**
     * Although a POST, this request has no body of its own; all map values are appended to the URL
     * query string.
     */
    @POST("userwonadeal")
    Call<WinningDealResponse> userWonADeal(@QueryMap Map<String, String> params);

    @GET("dealdetailsapi")
    Call<List<DealDetails>> getDealDetails(@QueryMap Map<String, String> params);

    @GET("getspindealsapi")
    Call<SpinDealsResponse> getSpinDeals(@QueryMap Map<String, String> params);

    @GET("getplacebypointsapi")
    Call<UserLocationResponse> getUserLocation(@QueryMap Map<String, String> params);

    @GET("getsearchlocations")
    Call<List<LocationsInTheCityResponse>> getLocationsInTheCity(@QueryMap Map<String, String> params);

    @GET("getshortlistdetails")
    Call<ShortListedRestaurantsListResponse> getShortlistedRestaurants(@QueryMap Map<String, String> params);

    @GET("geteventslistapi")
    Call<List<Event>> getEventsList(@QueryMap Map<String, String> params);

    /**
     * Same endpoint as getEventDetailsWithUser, differing only in sending no userid parameter.
     */
    @GET("geteventdetailsapi")
    Call<EventDetailsResponse> getEventDetails(@Query("eventid") String eventid,
                                               @Query("appkey") String appkey);

    @GET("geteventdetailsapi")
    Call<EventDetailsResponse> getEventDetailsWithUser(@Query("eventid") String eventid,
                                               @Query("userid") String userid,
                                               @Query("appkey") String appkey);

    @GET("geteventuserslist")
    Call<List<EventJoining>> getEventJoiningUsersList(@QueryMap Map<String, String> params);

    @POST("iwanttoattendapi")
    Call<AttendStatus> attendEvent(@QueryMap Map<String, String> params);

    @POST("cancelmyrequestapi")
    Call<AttendStatus> cancelEvent(@QueryMap Map<String, String> params);

    @Multipart
    @POST("addeventapi")
    Call<PostSubmitResponse> addEventWithImage(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);

    @POST("addeventapi")
    Call<PostSubmitResponse> addEvent(@QueryMap Map<String, String> params);

    @POST("updateeventapi")
    Call<PostSubmitResponse> updateEvent(@QueryMap Map<String, String> params);

    /**
     * Mirrors addEventWithImage: fields in the query, one image part in the body.
     */
    @Multipart
    @POST("updateeventapi")
    Call<PostSubmitResponse> updateEventWithImage(@QueryMap Map<String, String> params, @Part MultipartBody.Part image);

    //For short list
    @GET("listjson")
    Call<ListJsonResponseRestaurant> getJSONListOfRestaurants(@QueryMap Map<String, String> params);

    /**
     * Parsed into the same response type as getJSONListOfRestaurants.
     */
    @GET("getunsignedshortlists")
    Call<ListJsonResponseRestaurant> getUnsignedShortlists(@QueryMap Map<String, String> params);

    //Search API
    @GET("getsearchcriteria")
    Call<List<SearchResult>> getSearchResults(@QueryMap Map<String, String> params);

    /**
     * Fields are form-encoded into the request body, and the app key is fixed in the path rather
     * than sent as a field.
     */
    @FormUrlEncoded
    @POST("usersignupapi/appkey/YOUR_APP_KEY")
    Call<SignUpUserResponse> signUpUser(@FieldMap Map<String, String> params);

    /**
     * Shares SignUpUserResponse with sign-up and social login, so all three can be handled by the
     * same response code.
     */
    @FormUrlEncoded
    @POST("signinajaxapi")
    Call<SignUpUserResponse> signInUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("socialloginapi")
    Call<SignUpUserResponse> getSocialMediaUserSignUp(@FieldMap Map<String, String> params);

    /**
     * Both values are query parameters; a null one is dropped from the URL.
     */
    @GET("getuserbookinghistoryapi")
    Call<ReservationHistoryResponse> getReservationHistory(@Query("userid") String userid,
                                              @Query("appkey") String appkey);

    /**
     * POST with all three values in the query string and an empty body; the reply reuses
     * DeletePostResponse.
     */
    @POST("cancelbookingapi")
    Call<DeletePostResponse> cancelReservation(@Query("userid") String userid,@Query("bookingid") String bookingid,
                                               @Query("appkey") String appkey);

    //Buzz apis

    @GET("deleteuserpostapi/appkey/YOUR_APP_KEY")
    Call<DeletePostResponse> deleteUserPost(@Query("userid") String userid, @Query("postid") String postid);

    /**
     * Text fields come as a map whose keys become part names, and new images come as the part
     * array. The ids to remove are a List, so Retrofit repeats the parameter once per entry:
     * ["a","b"] gives toDeleteImages[]=a&toDeleteImages[]=b.
     */
    @Multipart
    @POST("edituserpostapi/appkey/YOUR_APP_KEY")
    Call<DeletePostResponse> saveEditedUserPost(@PartMap Map<String, RequestBody> params,
                                                @Part MultipartBody.Part[] file,
                                                @Query("toDeleteImages[]")List<String> toDeleteImages);

    /**
     * Each named RequestBody becomes a form part under that name, and the array adds one part per
     * element, so an empty array adds no image parts.
     */
    @Multipart
    @POST("postusercontentapi/appkey/YOUR_APP_KEY")
    Call<PostSubmitResponse> submitPostZeroImage(@Part("cityid") RequestBody cityId,
                                                 @Part("userid") RequestBody userId,
                                                 @Part("post_text") RequestBody postText,
                                                 @Part MultipartBody.Part[] partImageFile);

    /**
     * Same endpoint as submitPostZeroImage, plus two parts for mentioned_users and
     * mentioned_user_type.
     */
    @Multipart
    @POST("postusercontentapi/appkey/YOUR_APP_KEY")
    Call<PostSubmitResponse> submitPostZeroImageWithTag(@Part("cityid") RequestBody cityId, @Part("userid") RequestBody userId,
                                                        @Part("post_text") RequestBody postText, @Part("mentioned_users") RequestBody mentioned_users,
                                                        @Part("mentioned_user_type") RequestBody mentioned_user_type,
                                                        @Part MultipartBody.Part[] partImageFile);

    /**
     * Three plain query values; the one named key is a separate parameter from appkey.
     */
    @GET("getmentionslistapi")
    Call<List<PostMention>> getPostMentions(@Query("cityid") String cityid,
                                            @Query("key") String key,
                                            @Query("appkey") String appkey);

    //FOLLOWERS API'S

    @GET("foodiesincityapi")
    Call<List<Foodie>> getFoodiesInCity(@Query("cityid") String cityid,
                                        @Query("masterid") String masterid,
                                        @Query("offset") String offset,
                                        @Query("limit") String limit,
                                        @Query("appkey") String appkey
    );

    /**
     * Like getFoodiesInCity but filtered by searchkey, with no offset or limit paging.
     */
    @GET("getfoodieslistforsearch")
    Call<List<Foodie>> getFoodiesFromSearch(@Query("searchkey") String searchkey,
                                            @Query("cityid") String cityid,
                                            @Query("masterid") String masterid,
                                            @Query("appkey") String appkey);

    /**
     * Follow and unfollow are both GETs that differ only in path and send the same me, target and
     * appkey values.
     */
    @GET("followuserapi")
    Call<FollowStatus> followUser(@Query("me") String me,
                                  @Query("target") String target,
                                  @Query("appkey") String appkey);


    @GET("unfollowuserapi")
    Call<FollowStatus> unfollowUser(@Query("me") String me,
                                  @Query("target") String target,
                                  @Query("appkey") String appkey);

    /**
     * All lookup values come from the caller's map, so the map must hold whatever the endpoint
     * requires.
     */
    @GET("postdetails")
    Call<BuzzFeedPostDetails> getBuzzFeedPostDetails(@QueryMap Map<String, String> params);

    ///PROFILE PIC UPLOAD
    @Multipart
    @POST("updateprofilepicapi/appkey/YOUR_APP_KEY")
    Call<FollowStatus> updateProfilePic(@Part MultipartBody.Part filee, @Part("userid") RequestBody requestfor_userid);

    /////EDIT PROFILE
    @FormUrlEncoded
    @POST("updateuserprofileapi/appkey/YOUR_APP_KEY")
    Call<SaveProfileResponse> saveEditedProfile(@FieldMap Map<String, String> fields);

    /**
     * Posts to the same edit endpoint as saveEditedUserPost, but as a form-encoded body with no
     * image parts.
     */
    @FormUrlEncoded
    @POST("edituserpostapi/appkey/YOUR_APP_KEY")
    Call<DeletePostResponse> saveEditedMenuReview(@FieldMap Map<String, String> fields);

/////////////REVIEW UPLOAD
    @Multipart
    @POST("saverestauratreviewapi/appkey/YOUR_APP_KEY")
    Call<FollowStatus> reviewUpload(@Part("rr_fk_resid") RequestBody rr_fk_resid,
                                    @Part("review_text") RequestBody review_text,
                                    @Part("rr_rating_food") RequestBody rr_rating_food,
                                    @Part("rr_rating_service") RequestBody rr_rating_service,
                                    @Part("rr_rating_ambience") RequestBody rr_rating_ambience,
                                    @Part("rr_rating_value_for_money") RequestBody rr_rating_value_for_money,
                                    @Part("rr_review_ratings") RequestBody rr_review_ratings,
                                    @Part("rrcreateddate") RequestBody rrcreateddate,
                                    @Part("rrcreatedby") RequestBody rrcreatedby,
                                    @Part("rrcreateddateandtime") RequestBody rrcreateddateandtime,
                                    @Part MultipartBody.Part[] file,
                                    @Part("advanced_rating_enabled") RequestBody advanced_rating_enabled);
}
