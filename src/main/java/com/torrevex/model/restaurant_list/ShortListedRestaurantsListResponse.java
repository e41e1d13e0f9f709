/*
 * Wraps a ListJsonResponseRestaurant in shortlist_details, which stays null until the setter
 * stores one.
 */
package com.torrevex.model.restaurant_list;

public class ShortListedRestaurantsListResponse {
    private ListJsonResponseRestaurant shortlist_details;

    public ListJsonResponseRestaurant getShortlist_details() {
        return shortlist_details;
    }

    public void setShortlist_details(ListJsonResponseRestaurant shortlist_details) {
        this.shortlist_details = shortlist_details;
    }
}
