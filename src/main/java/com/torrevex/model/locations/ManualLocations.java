/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.torrevex.model.locations;

public class ManualLocations {
}
