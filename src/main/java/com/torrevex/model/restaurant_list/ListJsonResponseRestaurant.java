/*
 * Wraps a list of Restaurant objects in a field named data, reached through accessors named
 * restaurantListData.
 */
package com.torrevex.model.restaurant_list;

import java.util.List;

public class ListJsonResponseRestaurant {
    private List<Restaurant> data;

    public void setRestaurantListData(List<Restaurant> restaurantListData){
        this.data = restaurantListData;
    }

    public List<Restaurant> getRestaurantListData(){
        return data;
    }
}
