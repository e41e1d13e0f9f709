/*
 * Holds five seating and service flags, each false until set, with no methods.
 */
package com.torrevex.model.restaurant_list;

public class SeatingTypeRestaurants {
    private boolean ac;
    private boolean outdoor_seating;
    private boolean dine_in;
    private boolean alcohol;
    private boolean delivery;
}
