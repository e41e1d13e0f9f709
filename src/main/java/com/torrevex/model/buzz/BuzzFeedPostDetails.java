/*
 * Holds one buzz post's details: ids, review text and rating, the poster's name, link and picture,
 * the restaurant and city it concerns, a gallery, its replies, and an advanced rating object. Each
 * field is written and read through a plain getter and setter with no logic between them, so
 * values come out exactly as they went in. Nothing is derived or validated here: the elapsed time,
 * ratings and ids are whatever the setter last received, and unset fields keep Java defaults of 0,
 * false or null.
 */
package com.torrevex.model.buzz;

import com.torrevex.modules.edit_buzz_post.model.AdvanceRestaurantRating;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so adding, removing or retyping a field
 * changes the computed id and stored instances can no longer be read. Serializing also fails with
 * NotSerializableException if the lists or the AdvanceRestaurantRating object assigned at runtime
 * are not serializable.
 */
public class BuzzFeedPostDetails implements Serializable{

    private int post_id;
    private int review_id;
    private String review_text;
    private String posted_on;
    /**
     * Stored as an int, while res_rating below is a String and advanced_ratings a separate object;
     * the class never converts or cross-checks the three, so each must be set on its own.
     */
    private int rating;
    private String type;
    private int posted_by_user_id;
    /**
     * posted_city_id and city_id are separate fields with no link between them; setting one leaves
     * the other at its previous value, or 0 if it was never set.
     */
    private int posted_city_id;
    private String restaurant_name;
    private int restaurant_id;
    private String restaurant_vanity_url;
    private String res_rating;
    private String item_name;
    private int city_id;
    private String city_name;
    private String restaurant_location_name;
    /**
     * Stays null until setReplies is called, so callers iterating it must handle null as well as
     * an empty list.
     */
    private List<PostDetailsReply> replies;
    private String posted_by_first_name;
    private String posted_by_last_name;
    private String posted_by_user_url;
    /**
     * Read through isHandle_flag rather than a get-prefixed getter; false unless set.
     */
    private boolean handle_flag;
    private List<String> gallery;
    private String restaurant_display_pic;
    private String restaurant_url;
    private String user_display_pic;
    private String restaurant_location_url;
    /**
     * Kept as the text supplied to the setter and not computed from posted_on, so the two can
     * disagree if only one is updated.
     */
    private String elapsed_time;
    private AdvanceRestaurantRating advanced_ratings;


    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getReview_id() {
        return review_id;
    }

    public void setReview_id(int review_id) {
        this.review_id = review_id;
    }

    public String getReview_text() {
        return review_text;
    }

    public void setReview_text(String review_text) {
        this.review_text = review_text;
    }

    public String getPosted_on() {
        return posted_on;
    }

    public void setPosted_on(String posted_on) {
        this.posted_on = posted_on;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosted_by_user_id() {
        return posted_by_user_id;
    }

    public void setPosted_by_user_id(int posted_by_user_id) {
        this.posted_by_user_id = posted_by_user_id;
    }

    public int getPosted_city_id() {
        return posted_city_id;
    }

    public void setPosted_city_id(int posted_city_id) {
        this.posted_city_id = posted_city_id;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    public int getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(int restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getRestaurant_vanity_url() {
        return restaurant_vanity_url;
    }

    public void setRestaurant_vanity_url(String restaurant_vanity_url) {
        this.restaurant_vanity_url = restaurant_vanity_url;
    }

    public String getRes_rating() {
        return res_rating;
    }

    public void setRes_rating(String res_rating) {
        this.res_rating = res_rating;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getRestaurant_location_name() {
        return restaurant_location_name;
    }

    public void setRestaurant_location_name(String restaurant_location_name) {
        this.restaurant_location_name = restaurant_location_name;
    }

    public String getPosted_by_first_name() {
        return posted_by_first_name;
    }

    public void setPosted_by_first_name(String posted_by_first_name) {
        this.posted_by_first_name = posted_by_first_name;
    }

    public String getPosted_by_last_name() {
        return posted_by_last_name;
    }

    public void setPosted_by_last_name(String posted_by_last_name) {
        this.posted_by_last_name = posted_by_last_name;
    }

    public boolean isHandle_flag() {
        return handle_flag;
    }

    public void setHandle_flag(boolean handle_flag) {
        this.handle_flag = handle_flag;
    }

    public String getPosted_by_user_url() {
        return posted_by_user_url;
    }

    public void setPosted_by_user_url(String posted_by_user_url) {
        this.posted_by_user_url = posted_by_user_url;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the returned list
     * changes this object's gallery.
     */
    public List<String> getGallery() {
        return gallery;
    }

    public void setGallery(List<String> gallery) {
        this.gallery = gallery;
    }

    public String getRestaurant_display_pic() {
        return restaurant_display_pic;
    }

    public void setRestaurant_display_pic(String restaurant_display_pic) {
        this.restaurant_display_pic = restaurant_display_pic;
    }

    public List<PostDetailsReply> getReplies() {
        return replies;
    }

    /**
     * Keeps the caller's list reference; later changes the caller makes to that list show up
     * through getReplies.
     */
    public void setReplies(List<PostDetailsReply> replies) {
        this.replies = replies;
    }

    public String getRestaurant_url() {
        return restaurant_url;
    }

    public void setRestaurant_url(String restaurant_url) {
        this.restaurant_url = restaurant_url;
    }

    public String getUser_display_pic() {
        return user_display_pic;
    }

    public void setUser_display_pic(String user_display_pic) {
        this.user_display_pic = user_display_pic;
    }

    public String getRestaurant_location_url() {
        return restaurant_location_url;
    }

    public void setRestaurant_location_url(String restaurant_location_url) {
        this.restaurant_location_url = restaurant_location_url;
    }

    public String getElapsed_time() {
        return elapsed_time;
    }

    public void setElapsed_time(String elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public AdvanceRestaurantRating getAdvanced_ratings() {
        return advanced_ratings;
    }

    public void setAdvanced_ratings(AdvanceRestaurantRating advanced_ratings) {
        this.advanced_ratings = advanced_ratings;
    }
}
