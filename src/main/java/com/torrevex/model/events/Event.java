/*
 * Holds one event as shown in a list: id, title, start date and month as Strings, location, joined
 * count, attendance flag, gallery and vanity URL. Every field has a getter named after the field,
 * underscores included.
 */
package com.torrevex.model.events;

import java.util.List;

public class Event {

    private int event_id;
    private String event_title;
    private String start_date;
    private String start_month;
    private String event_location;
    private int event_joined_count;
    private String is_attending;
    private List<String> gallery;
    private String event_vanity_url;

    public int getEvent_id() {
        return event_id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStart_month() {
        return start_month;
    }

    public String getEvent_location() {
        return event_location;
    }

    public int getEvent_joined_count() {
        return event_joined_count;
    }

    public String getIs_attending() {
        return is_attending;
    }

    /**
     * This is the class's only setter, so the attending state can change in place on the same
     * object.
     */
    public void setIs_attending(String is_attending) {
        this.is_attending = is_attending;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public String getEvent_vanity_url() {
        return event_vanity_url;
    }
}
