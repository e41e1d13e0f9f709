/*
 * Describes one post in an event's feed as a serializable bean: the post text and its ids, the
 * poster's names, vanity field and picture, attached gallery entries and timing text. Each getter
 * and setter reads or replaces one field only, so nothing keeps the fields consistent with each
 * other.
 */
package com.torrevex.model.events;

import java.io.Serializable;
import java.util.List;

public class EventFeed implements Serializable{
	
	/**
	 * The int ids and reply count default to 0, and ep_status to false, when never set, so an
	 * unset value cannot be told apart from a real 0 or false.
	 */
	private int ep_id;
	private String ep_post_text;
	private int ep_fk_userid;
	private String ep_user_type;
	private int ep_fk_restaurant_id;
	/**
	 * ep_createdon and elapsed_time are separate text fields; elapsed_time is not derived from
	 * ep_createdon here, so updating one leaves the other as it was.
	 */
	private String ep_createdon;
	private boolean ep_status;
	private int ep_fk_event_id;
	private int ep_reply_count;
	private String cusfirst_name;
	private String cuslast_name;
	private String cusvanity_url;
	private List<String> gallery;
	private String elapsed_time;
	private String user_pic;

	
	public int getEp_id() {
		return ep_id;
	}
	public void setEp_id(int ep_id) {
		this.ep_id = ep_id;
	}
	public String getEp_post_text() {
		return ep_post_text;
	}
	public void setEp_post_text(String ep_post_text) {
		this.ep_post_text = ep_post_text;
	}
	public int getEp_fk_userid() {
		return ep_fk_userid;
	}
	public void setEp_fk_userid(int ep_fk_userid) {
		this.ep_fk_userid = ep_fk_userid;
	}
	public String getEp_user_type() {
		return ep_user_type;
	}
	public void setEp_user_type(String ep_user_type) {
		this.ep_user_type = ep_user_type;
	}
	public int getEp_fk_restaurant_id() {
		return ep_fk_restaurant_id;
	}
	public void setEp_fk_restaurant_id(int ep_fk_restaurant_id) {
		this.ep_fk_restaurant_id = ep_fk_restaurant_id;
	}
	public String getEp_createdon() {
		return ep_createdon;
	}
	public void setEp_createdon(String ep_createdon) {
		this.ep_createdon = ep_createdon;
	}
	public boolean isEp_status() {
		return ep_status;
	}
	public void setEp_status(boolean ep_status) {
		this.ep_status = ep_status;
	}
	public int getEp_fk_event_id() {
		return ep_fk_event_id;
	}
	public void setEp_fk_event_id(int ep_fk_event_id) {
		this.ep_fk_event_id = ep_fk_event_id;
	}
	
	
	public int getEp_reply_count() {
		return ep_reply_count;
	}
	public void setEp_reply_count(int ep_reply_count) {
		this.ep_reply_count = ep_reply_count;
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
	public List<String> getGallery() {
		return gallery;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through getGallery; null
	 * is accepted.
	 */
	public void setGallery(List<String> gallery) {
		this.gallery = gallery;
	}
	public String getElapsed_time() {
		return elapsed_time;
	}
	public void setElapsed_time(String elapsed_time) {
		this.elapsed_time = elapsed_time;
	}
	public String getUser_pic() {
		return user_pic;
	}
	public void setUser_pic(String user_pic) {
		this.user_pic = user_pic;
	}
	

}
