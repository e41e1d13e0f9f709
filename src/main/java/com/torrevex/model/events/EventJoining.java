/*
 * A Serializable holder for one user who joined an event, with first name, last name and picture;
 * EventDetails keeps a list of these.
 */
package com.torrevex.model.events;

import java.io.Serializable;

public class EventJoining implements Serializable {

    private String user_first_name;
    private String user_last_name;
    private String user_pic;

    public String getUser_first_name() {
        return user_first_name;
    }

    public String getUser_last_name() {
        return user_last_name;
    }

    public String getUser_pic() {
        return user_pic;
    }
}
