/*
 * Holds one location name, read through its only getter.
 */
package com.torrevex.model.locations;

public class UserLocationResponse {

    private String location_name;

    public String getLocation_name() {
        return location_name;
    }
}
