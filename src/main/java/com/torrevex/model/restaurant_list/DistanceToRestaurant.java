/*
 * An empty class that declares no fields or methods.
 */
package com.torrevex.model.restaurant_list;

public class DistanceToRestaurant {
}
