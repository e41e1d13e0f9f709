/*
 * Mutable holder for one boolean status, false until setStatus runs.
 */
package com.torrevex.model;

public class FollowStatus {

    boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
