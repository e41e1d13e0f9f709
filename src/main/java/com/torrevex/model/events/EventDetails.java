/*
 * A fuller holder for one event than Event, adding creator id, description, type, start time,
 * address, the joiners and the show_feed flag. After the object is built, only is_attending can be
 * changed. It implements Serializable so it can travel in an Intent extra or Bundle, which works
 * only if the list objects it holds serialize too.
 */
package com.torrevex.model.events;

import java.io.Serializable;
import java.util.List;

public class EventDetails implements Serializable {

    private int event_id;
    private int event_createdby;
    private String event_title;
    private String event_description;
    private String event_type;
    private String start_date;
    private String start_month;
    private String event_start_time;
    private String event_location;
    private String event_address;
    private int event_joined_count;
    /**
     * The elements are EventJoining, which is also Serializable, so the list's contents serialize
     * with this object.
     */
    private List<EventJoining> joining_list;
    private String is_attending;
    private List<String> gallery;
    /**
     * A primitive with no setter, so it reads false unless the field was filled when the object
     * was made.
     */
    private boolean show_feed;
    private String event_vanity_url;

    public int getEvent_id() {
        return event_id;
    }

    public int getEvent_createdby() {
        return event_createdby;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getEvent_description() {
        return event_description;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStart_month() {
        return start_month;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public String getEvent_location() {
        return event_location;
    }

    public String getEvent_address() {
        return event_address;
    }

    public int getEvent_joined_count() {
        return event_joined_count;
    }

    public List<EventJoining> getJoining_list() {
        return joining_list;
    }

    public String getIs_attending() {
        return is_attending;
    }

    public void setIs_attending(String is_attending) {
        this.is_attending = is_attending;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public boolean isShow_feed() {
        return show_feed;
    }

    public String getEvent_vanity_url() {
        return event_vanity_url;
    }
}
