/*
 * Holds kids_section and wheelchair flags, both false, with no methods.
 */
package com.torrevex.model.restaurant_list;

public class ConvenienceRestaurant {
    private boolean kids_section;
    private boolean wheelchair;
}
