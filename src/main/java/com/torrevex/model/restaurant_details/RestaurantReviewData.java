/*
 * A Serializable class that declares no fields or methods.
 */
package com.torrevex.model.restaurant_details;

import java.io.Serializable;

public class RestaurantReviewData implements Serializable {
}
