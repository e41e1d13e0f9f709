/*
 * Holds one reply on a buzz post: its id, text, type and timestamp, plus the replying user's ids,
 * names, link and picture. Plain getters and setters pass values through unchanged, with Java
 * defaults until set.
 */
package com.torrevex.model.buzz;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so a list of these inside BuzzFeedPostDetails
 * serializes with it, and any field change alters the computed id and stops older serialized
 * replies from being read.
 */
public class PostDetailsReply implements Serializable {
    private int reply_id;
    /**
     * posted_by_userid and posted_by_user_id below are two independent int fields; writing one
     * never updates the other, so code must set the same one it later reads.
     */
    private int posted_by_userid;
    /**
     * Kept exactly as given; the class does no date parsing or formatting.
     */
    private String posted_on;
    private String reply_text;
    private String reply_type;
    private String posted_by_first_name;
    private String posted_by_last_name;
    private int posted_by_user_id;
    /**
     * Exposed through isHandle_flag; defaults to false.
     */
    private boolean handle_flag;
    private String posted_by_user_url;
    private String user_display_pic;

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public int getPosted_by_userid() {
        return posted_by_userid;
    }

    public void setPosted_by_userid(int posted_by_userid) {
        this.posted_by_userid = posted_by_userid;
    }

    public String getPosted_on() {
        return posted_on;
    }

    public void setPosted_on(String posted_on) {
        this.posted_on = posted_on;
    }

    public String getReply_text() {
        return reply_text;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public String getReply_type() {
        return reply_type;
    }

    public void setReply_type(String reply_type) {
        this.reply_type = reply_type;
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

    public int getPosted_by_user_id() {
        return posted_by_user_id;
    }

    public void setPosted_by_user_id(int posted_by_user_id) {
        this.posted_by_user_id = posted_by_user_id;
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

    public String getUser_display_pic() {
        return user_display_pic;
    }

    public void setUser_display_pic(String user_display_pic) {
        this.user_display_pic = user_display_pic;
    }
}
