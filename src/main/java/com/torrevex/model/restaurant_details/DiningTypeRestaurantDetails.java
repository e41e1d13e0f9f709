/*
 * A Serializable set of four meal flags: breakfast, lunch, brunch and dinner. Each is a primitive
 * with a getter and no setter, so it is false unless filled.
 */
package com.torrevex.model.restaurant_details;

import java.io.Serializable;

public class DiningTypeRestaurantDetails implements Serializable {

    private boolean breakfast;
    private boolean lunch;
    private boolean brunch;
    private boolean dinner;

    public boolean isBreakfast() {
        return breakfast;
    }

    public boolean isLunch() {
        return lunch;
    }

    public boolean isBrunch() {
        return brunch;
    }

    public boolean isDinner() {
        return dinner;
    }
}
