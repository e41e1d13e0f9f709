/*
 * Holds the status flag and three reservation lists read by ReservationHistoryMainFragment,
 * exposed through getters only.
 */
package com.torrevex.modules.reservation_history.models;

import java.io.Serializable;
import java.util.List;

public class ReservationHistoryResponse implements Serializable {
    private boolean status;
    /**
     * Any list may be null; the main fragment checks each one before building a tab.
     */
    private List<Reservation> upcoming_bookings, past_bookings, cancelled_bookings;

    public List<Reservation> getUpcoming_bookings() {
        return upcoming_bookings;
    }

    public List<Reservation> getPast_bookings() {
        return past_bookings;
    }

    public List<Reservation> getCancelled_bookings() {
        return cancelled_bookings;
    }

    public boolean isStatus() {
        return status;
    }
}
