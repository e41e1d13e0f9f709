/*
 * Holds two special-dining flags, both false until set, with no methods.
 */
package com.torrevex.model.restaurant_list;

public class SpecialsRestaurants {
    private boolean special_ocassion_dining;
    private boolean romantic_setup;
}
