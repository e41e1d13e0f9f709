/*
 * A Serializable holder for one review of a menu item: reviewer name, review date as a String,
 * integer rating, review text, profile picture, user id and post id. All seven fields are read
 * through getters, and none has a setter.
 */
package com.torrevex.model.restaurant_details;

import java.io.Serializable;

public class ItemReview implements Serializable {

    private String cusname;
    private String ir_reviewdate;
    private int rating;
    private String review;
    private String user_profile_pic;
    private int userid;
    private int post_id;

    public String getCusname() {
        return cusname;
    }

    public String getIr_reviewdate() {
        return ir_reviewdate;
    }

    public int getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getUser_profile_pic() {
        return user_profile_pic;
    }

    public int getUserid() {
        return userid;
    }

    public int getPost_id() {
        return post_id;
    }
}
