/*
 * A Serializable class with no fields, so serializing it stores no data.
 */
package com.torrevex.model.restaurant_details;

import java.io.Serializable;

public class AdvanceRating implements Serializable {
}
