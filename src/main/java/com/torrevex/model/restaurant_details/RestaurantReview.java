/*
 * Carries one restaurant review with the reviewer's name, profile picture and a list of gallery
 * entries, as a serializable bean with plain getters and setters and no logic. Creation and update
 * times are kept as strings, so their format is whatever the caller stores, and the int fields
 * read 0 until set.
 */
package com.torrevex.model.restaurant_details;

import java.io.Serializable;
import java.util.List;

public class RestaurantReview implements Serializable {
    /**
     * rr_review_ratings is an int with no range check, so any value, including a negative one, is
     * stored as given.
     */
    private int rrid, rr_fk_resid, rr_review_ratings, post_id;
    private String rr_review_text;
    /**
     * rrcreatedby holds an int while rrupdatedby holds a String, so copying one into the other
     * needs an explicit conversion.
     */
    private int rrcreatedby;
    /**
     * rrcreateddate and rrcreateddateandtime are separate fields with their own setters; setting
     * one leaves the other unchanged.
     */
    private String rrcreateddate, rrupdatedby, rrupdateddateandtime;
    private String rrcreateddateandtime;

    private String user_first_name, user_last_name;
    private List<String> Gallery;
    private String user_profile_pic;

    public int getRrid() {
        return rrid;
    }
    public void setRrid(int rrid) {
        this.rrid = rrid;
    }
    public int getRr_fk_resid() {
        return rr_fk_resid;
    }
    public void setRr_fk_resid(int rr_fk_resid) {
        this.rr_fk_resid = rr_fk_resid;
    }
    public String getRr_review_text() {
        return rr_review_text;
    }
    public void setRr_review_text(String rr_review_text) {
        this.rr_review_text = rr_review_text;
    }
    public int getRr_review_ratings() {
        return rr_review_ratings;
    }
    public void setRr_review_ratings(int rr_review_ratings) {
        this.rr_review_ratings = rr_review_ratings;
    }
    public int getRrcreatedby() {
        return rrcreatedby;
    }
    public void setRrcreatedby(int rrcreatedby) {
        this.rrcreatedby = rrcreatedby;
    }
    public String getRrcreateddateandtime() {
        return rrcreateddateandtime;
    }
    public void setRrcreateddateandtime(String rrcreateddateandtime) {
        this.rrcreateddateandtime = rrcreateddateandtime;
    }
    public String getRrupdatedby() {
        return rrupdatedby;
    }
    public void setRrupdatedby(String rrupdatedby) {
        this.rrupdatedby = rrupdatedby;
    }
    public String getRrupdateddateandtime() {
        return rrupdateddateandtime;
    }
    public void setRrupdateddateandtime(String rrupdateddateandtime) {
        this.rrupdateddateandtime = rrupdateddateandtime;
    }

    public String getRrcreateddate() {
        return rrcreateddate;
    }
    public void setRrcreateddate(String rrcreateddate) {
        this.rrcreateddate = rrcreateddate;
    }

    public String getUser_first_name() {
        return user_first_name;
    }

    public void setUser_first_name(String user_first_name) {
        this.user_first_name = user_first_name;
    }

    public String getUser_last_name() {
        return user_last_name;
    }

    public void setUser_last_name(String user_last_name) {
        this.user_last_name = user_last_name;
    }

    public List<String> getGallery() {
        return Gallery;
    }

    /**
     * The parameter is lowercase gallery while the field is capitalised Gallery, so the bare
     * assignment writes the field without needing this; the caller's list reference is stored, not
     * copied.
     */
    public void setGallery(List<String> gallery) {
        Gallery = gallery;
    }

    public String getUser_profile_pic() {
        return user_profile_pic;
    }

    public void setUser_profile_pic(String user_profile_pic) {
        this.user_profile_pic = user_profile_pic;
    }

    public int getPost_id() {
        return post_id;
    }
}
