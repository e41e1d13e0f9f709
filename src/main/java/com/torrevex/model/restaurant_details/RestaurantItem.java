/*
 * Holds one menu item's data as a serializable bean whose fields are read and written only through
 * matching getters and setters, with no validation or derived values. The counters and item_type
 * default to 0 and item_status to false, so an unset value and an explicit zero or false look the
 * same to readers.
 */
package com.torrevex.model.restaurant_details;

import java.io.Serializable;
import java.util.List;

public class RestaurantItem implements Serializable {

    private int item_id;
    private int item_categoryid;
    private String item_name;
    private String item_description;
    /**
     * The price is kept as text, so any sum or comparison needs the caller to parse it first;
     * nothing here checks its format.
     */
    private String item_price;
    /**
     * When this list is non-null, serializing the item also serializes each ItemReview in it, so
     * those elements must be serializable too.
     */
    private List<ItemReview> item_review;
    private boolean item_status;
    private int item_reviews;
    private int item_likes;
    private int item_dislikes;
    private int item_type;

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getItem_categoryid() {
        return item_categoryid;
    }

    public void setItem_categoryid(int item_categoryid) {
        this.item_categoryid = item_categoryid;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_description() {
        return item_description;
    }

    public void setItem_description(String item_description) {
        this.item_description = item_description;
    }

    public String getItem_price() {
        return item_price;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public List<ItemReview> getItem_review() {
        return item_review;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getItem_review.
     */
    public void setItem_review(List<ItemReview> item_review) {
        this.item_review = item_review;
    }

    public boolean isItem_status() {
        return item_status;
    }

    public void setItem_status(boolean item_status) {
        this.item_status = item_status;
    }

    public int getItem_reviews() {
        return item_reviews;
    }

    public void setItem_reviews(int item_reviews) {
        this.item_reviews = item_reviews;
    }

    public int getItem_likes() {
        return item_likes;
    }

    public void setItem_likes(int item_likes) {
        this.item_likes = item_likes;
    }

    public int getItem_dislikes() {
        return item_dislikes;
    }

    public void setItem_dislikes(int item_dislikes) {
        this.item_dislikes = item_dislikes;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }
}
