/*
 * Plain serializable holder for one rating record: a boolean flag, an integer overall score, and
 * four aspect ratings kept as strings. Its getters and setters only read and write the fields,
 * with no checks on range or null.
 */
package com.torrevex.modules.edit_buzz_post.model;

import java.io.Serializable;

/**
 * None of the fields is transient, so Java serialization writes all six, and the string ratings
 * serialize as null when they were never set.
 */
public class AdvanceRestaurantRating implements Serializable {

    private boolean rating_status;
    /**
     * Primitive int, so an unset overall rating reads back as 0 rather than null.
     */
    private int overall_rating;

    /**
     * The aspect ratings are strings, so no numeric range is enforced here.
     */
    private String food_rating;
    private String service_rating;
    private String ambience_rating;
    private String value_for_money_rating;

    public boolean isRating_status() {
        return rating_status;
    }

    public void setRating_status(boolean rating_status) {
        this.rating_status = rating_status;
    }

    public int getOverall_rating() {
        return overall_rating;
    }

    public void setOverall_rating(int overall_rating) {
        this.overall_rating = overall_rating;
    }

    public String getFood_rating() {
        return food_rating;
    }

    public void setFood_rating(String food_rating) {
        this.food_rating = food_rating;
    }

    public String getService_rating() {
        return service_rating;
    }

    public void setService_rating(String service_rating) {
        this.service_rating = service_rating;
    }

    public String getAmbience_rating() {
        return ambience_rating;
    }

    public void setAmbience_rating(String ambience_rating) {
        this.ambience_rating = ambience_rating;
    }

    public String getValue_for_money_rating() {
        return value_for_money_rating;
    }

    public void setValue_for_money_rating(String value_for_money_rating) {
        this.value_for_money_rating = value_for_money_rating;
    }
}
