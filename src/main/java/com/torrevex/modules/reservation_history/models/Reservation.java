/*
 * Holds one reservation record as plain fields with a getter and setter for each, and no logic or
 * validation. It is Serializable so lists of it can travel in fragment argument Bundles through
 * putSerializable. Numbers stay as ints and the date and time stay as text; nothing here parses or
 * checks them.
 */
package com.torrevex.modules.reservation_history.models;

import java.io.Serializable;

public class Reservation implements Serializable {
    /**
     * All four fields default to 0 when never set; booking_is_confirmed is an int, not a boolean,
     * so callers compare against numbers.
     */
    private int booking_id, booking_party_size, booking_is_confirmed, booking_restaurant_id;
    /**
     * Date and time are kept as separate strings, exactly as set, so any formatting or ordering
     * must happen where they are displayed.
     */
    private String booking_confirmation_message, booking_made_to_date, booking_made_to_time;
    /**
     * These strings default to null when unset, so display code must handle a missing name,
     * location or icon.
     */
    private String booking_username, booking_restaurant_name, booking_restaurant_location, restaurant_icon;

    public int getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(int booking_id) {
        this.booking_id = booking_id;
    }

    public String getBooking_username() {
        return booking_username;
    }

    public void setBooking_username(String booking_username) {
        this.booking_username = booking_username;
    }

    public int getBooking_party_size() {
        return booking_party_size;
    }

    public void setBooking_party_size(int booking_party_size) {
        this.booking_party_size = booking_party_size;
    }

    public int getBooking_is_confirmed() {
        return booking_is_confirmed;
    }

    public void setBooking_is_confirmed(int booking_is_confirmed) {
        this.booking_is_confirmed = booking_is_confirmed;
    }

    public String getBooking_confirmation_message() {
        return booking_confirmation_message;
    }

    public void setBooking_confirmation_message(String booking_confirmation_message) {
        this.booking_confirmation_message = booking_confirmation_message;
    }

    public String getBooking_made_to_date() {
        return booking_made_to_date;
    }

    public void setBooking_made_to_date(String booking_made_to_date) {
        this.booking_made_to_date = booking_made_to_date;
    }

    public String getBooking_made_to_time() {
        return booking_made_to_time;
    }

    public void setBooking_made_to_time(String booking_made_to_time) {
        this.booking_made_to_time = booking_made_to_time;
    }

    public String getBooking_restaurant_name() {
        return booking_restaurant_name;
    }

    public void setBooking_restaurant_name(String booking_restaurant_name) {
        this.booking_restaurant_name = booking_restaurant_name;
    }

    public String getBooking_restaurant_location() {
        return booking_restaurant_location;
    }

    public void setBooking_restaurant_location(String booking_restaurant_location) {
        this.booking_restaurant_location = booking_restaurant_location;
    }

    public String getRestaurant_icon() {
        return restaurant_icon;
    }

    public void setRestaurant_icon(String restaurant_icon) {
        this.restaurant_icon = restaurant_icon;
    }

    public int getBooking_restaurant_id() {
        return booking_restaurant_id;
    }

    public void setBooking_restaurant_id(int booking_restaurant_id) {
        this.booking_restaurant_id = booking_restaurant_id;
    }
}
