/*
 * Holds four parking flags, all false until set, with no methods.
 */
package com.torrevex.model.restaurant_list;

public class ParkingRestaurant {
    private boolean parking;
    private boolean parking_prepaid;
    private boolean parking_public;
    private boolean parking_valet;
}
