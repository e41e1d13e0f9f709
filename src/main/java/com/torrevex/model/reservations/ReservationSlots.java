/*
 * Holds one reservation slot as a mutable bean whose four ints and start time are read and written
 * only through matching getters and setters, with no validation.
 */
package com.torrevex.model.reservations;

/*
 * For storing/retriving all type of reservations slots.
 */

public class ReservationSlots {
    /**
     * These ints read 0 until set, and negative values pass through unchanged.
     */
    private int id, inventory_id, pax, qty;
    /**
     * Start time is raw text, null until set, never parsed.
     */
    private String rs_start_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRs_start_time() {
        return rs_start_time;
    }

    public void setRs_start_time(String rs_start_time) {
        this.rs_start_time = rs_start_time;
    }

    public int getInventory_id() {
        return inventory_id;
    }

    public void setInventory_id(int inventory_id) {
        this.inventory_id = inventory_id;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getPax() {
        return pax;
    }

    public void setPax(int pax) {
        this.pax = pax;
    }
}
