/*
 * Holds two buffet flags, both false, with no declared accessors.
 */
package com.torrevex.model.restaurant_list;

public class BuffetRestaurant {
    private boolean dinner_buffet;
    private boolean lunch_buffet;
}
