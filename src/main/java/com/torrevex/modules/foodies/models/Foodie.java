/*
 * Holds the data for one foodie row, with a getter and setter for each field. It is Serializable
 * so that a list of these objects can travel in a fragment's argument Bundle.
 */
package com.torrevex.modules.foodies.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the Java runtime computes one from the class shape, and
 * adding or changing fields changes it.
 */
public class Foodie implements Serializable {

    private int cusfk_user;
    private String cusfirst_name;
    private String cuslast_name;
    private String cusvanity_url;
    private boolean handle_flag;
    private int followings_count;
    private int followers_count;
    private int reviews_count;
    private int usr_type_id;
    private String user_type;
    private String user_url;
    private String user_pic;
    private boolean isFollowing;
    /**
     * Selects the kind of row. It defaults to 0, and FoodiesFragment sets it to 2 on the footer it
     * appends after the last page.
     */
    private int viewType = 0;

    public int getCusfk_user() {
        return cusfk_user;
    }

    public void setCusfk_user(int cusfk_user) {
        this.cusfk_user = cusfk_user;
    }

    public String getCusfirst_name() {
        return cusfirst_name;
    }

    public void setCusfirst_name(String cusfirst_name) {
        this.cusfirst_name = cusfirst_name;
    }

    public String getCuslast_name() {
        return cuslast_name;
    }

    public void setCuslast_name(String cuslast_name) {
        this.cuslast_name = cuslast_name;
    }

    public String getCusvanity_url() {
        return cusvanity_url;
    }

    public void setCusvanity_url(String cusvanity_url) {
        this.cusvanity_url = cusvanity_url;
    }

    public boolean isHandle_flag() {
        return handle_flag;
    }

    public void setHandle_flag(boolean handle_flag) {
        this.handle_flag = handle_flag;
    }

    public int getFollowings_count() {
        return followings_count;
    }

    public void setFollowings_count(int followings_count) {
        this.followings_count = followings_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public int getReviews_count() {
        return reviews_count;
    }

    public void setReviews_count(int reviews_count) {
        this.reviews_count = reviews_count;
    }

    public int getUsr_type_id() {
        return usr_type_id;
    }

    public void setUsr_type_id(int usr_type_id) {
        this.usr_type_id = usr_type_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_url() {
        return user_url;
    }

    public void setUser_url(String user_url) {
        this.user_url = user_url;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    /**
     * Writes the isFollowing field. The parameter has a different name, so no this. qualifier is
     * needed.
     */
    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
