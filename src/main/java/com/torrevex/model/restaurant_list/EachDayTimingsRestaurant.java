/*
 * Describes one schedule entry with an id, a schedule type and start and end times, each reached
 * through plain accessors.
 */
package com.torrevex.model.restaurant_list;

public class EachDayTimingsRestaurant {
    private int rwt_id;
    private String rwt_sch_type;
    /**
     * Start and end times are strings with no format or ordering check, so an end earlier than the
     * start is stored as given.
     */
    private String rwt_start_time;
    private String rwt_end_time;

    public int getRwt_id() {
        return rwt_id;
    }

    public void setRwt_id(int rwt_id) {
        this.rwt_id = rwt_id;
    }

    public String getRwt_sch_type() {
        return rwt_sch_type;
    }

    public void setRwt_sch_type(String rwt_sch_type) {
        this.rwt_sch_type = rwt_sch_type;
    }

    public String getRwt_start_time() {
        return rwt_start_time;
    }

    public void setRwt_start_time(String rwt_start_time) {
        this.rwt_start_time = rwt_start_time;
    }

    public String getRwt_end_time() {
        return rwt_end_time;
    }

    public void setRwt_end_time(String rwt_end_time) {
        this.rwt_end_time = rwt_end_time;
    }
}
