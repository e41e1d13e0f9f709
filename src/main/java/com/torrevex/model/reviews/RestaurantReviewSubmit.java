/*
 * Holds one restaurant review to submit: the overall rating, four category ratings, text, creator
 * id, two creation timestamps and a list of URIs. The constructor takes the overall rating as a
 * String and parses it to an int. The category ratings stay strings end to end. Getters and
 * setters expose each field afterwards, and Serializable lets the whole object be serialized.
 */
package com.torrevex.model.reviews;

import java.io.Serializable;
import java.util.List;

public class RestaurantReviewSubmit implements Serializable {
    int rr_fk_resid,rr_review_ratings,rrcreatedby;
    /**
     * Food, service, ambience and value-for-money ratings are kept as raw strings, unlike the
     * overall rating, so no numeric check is applied to them.
     */
    String review_text,rrcreateddate,rrcreateddateandtime,rr_rating_food,rr_rating_service,rr_rating_ambience,rr_rating_value_for_money;
    /**
     * Only a reference to the caller's list is held. Later changes to that list show through
     * getUriList.
     */
    List<String> uriList;

    public RestaurantReviewSubmit(int rr_fk_resid, String review_text, String rr_rating_food,String rr_rating_service,
                                  String rr_rating_ambience, String rr_rating_value_for_money, String rr_review_ratings, String rrcreateddate, int rrcreatedby, String rrcreateddateandtime,
                                  List<String> uriList) {
        this.rr_fk_resid = rr_fk_resid;
        this.review_text = review_text;
        // Integer.parseInt throws NumberFormatException for null, an empty string, a value with
        // spaces or a decimal. For example "4" gives 4, while " 4" or "4.5" makes the constructor
        // fail.
        this.rr_review_ratings = Integer.parseInt(rr_review_ratings);
        this.rrcreateddate = rrcreateddate;
        this.rrcreatedby = rrcreatedby;
        this.rrcreateddateandtime = rrcreateddateandtime;
        // The list is stored as given, without a copy, and may be null.
        this.uriList=uriList;
        this.rr_rating_food=rr_rating_food;
        this.rr_rating_service=rr_rating_service;
        this.rr_rating_ambience=rr_rating_ambience;
        this.rr_rating_value_for_money=rr_rating_value_for_money;
    }

    public int getRr_fk_resid() {
        return rr_fk_resid;
    }

    public void setRr_fk_resid(int rr_fk_resid) {
        this.rr_fk_resid = rr_fk_resid;
    }

    public String getReview_text() {
        return review_text;
    }

    public void setReview_text(String review_text) {
        this.review_text = review_text;
    }

    public int getRr_review_ratings() {
        return rr_review_ratings;
    }

    /**
     * Unlike the constructor, this setter takes an int, so no parsing happens here.
     */
    public void setRr_review_ratings(int rr_review_ratings) {
        this.rr_review_ratings = rr_review_ratings;
    }

    public String getRrcreateddate() {
        return rrcreateddate;
    }

    public void setRrcreateddate(String rrcreateddate) {
        this.rrcreateddate = rrcreateddate;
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

    public List<String> getUriList() {
        return uriList;
    }

    public void setUriList(List<String> uriList) {
        this.uriList = uriList;
    }

    public String getRr_rating_food() {
        return rr_rating_food;
    }

    public void setRr_rating_food(String rr_rating_food) {
        this.rr_rating_food = rr_rating_food;
    }

    public String getRr_rating_service() {
        return rr_rating_service;
    }

    public void setRr_rating_service(String rr_rating_service) {
        this.rr_rating_service = rr_rating_service;
    }

    public String getRr_rating_ambience() {
        return rr_rating_ambience;
    }

    public void setRr_rating_ambience(String rr_rating_ambience) {
        this.rr_rating_ambience = rr_rating_ambience;
    }

    public String getRr_rating_value_for_money() {
        return rr_rating_value_for_money;
    }

    public void setRr_rating_value_for_money(String rr_rating_value_for_money) {
        this.rr_rating_value_for_money = rr_rating_value_for_money;
    }
}
