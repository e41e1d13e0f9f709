/*
 * Weekly timetable holding one list of EachDayTimingsRestaurant per day from Sunday to Saturday.
 * Each day is a separate field with its own getter and setter. No method picks a day by index or
 * name, so callers must call the matching day's method. Lists are stored and returned by
 * reference, without a copy.
 */
package com.torrevex.model.timings;

import com.torrevex.model.restaurant_list.EachDayTimingsRestaurant;

import java.util.List;

public class WorkingTimings {
    /**
     * Each day holds a list, so it can carry several timing entries. A day that was never set is
     * null, which differs from an empty list.
     */
    private List<EachDayTimingsRestaurant> Sunday;
    private List<EachDayTimingsRestaurant> Monday;
    private List<EachDayTimingsRestaurant> Tuesday;
    private List<EachDayTimingsRestaurant> Wednesday;
    private List<EachDayTimingsRestaurant> Thursday;
    private List<EachDayTimingsRestaurant> Friday;
    private List<EachDayTimingsRestaurant> Saturday;

    public List<EachDayTimingsRestaurant> getSunday() {
        return Sunday;
    }

    public void setSunday(List<EachDayTimingsRestaurant> sunday) {
        Sunday = sunday;
    }

    public List<EachDayTimingsRestaurant> getMonday() {
        return Monday;
    }

    public void setMonday(List<EachDayTimingsRestaurant> monday) {
        Monday = monday;
    }

    public List<EachDayTimingsRestaurant> getTuesday() {
        return Tuesday;
    }

    public void setTuesday(List<EachDayTimingsRestaurant> tuesday) {
        Tuesday = tuesday;
    }

    public List<EachDayTimingsRestaurant> getWednesday() {
        return Wednesday;
    }

    public void setWednesday(List<EachDayTimingsRestaurant> wednesday) {
        Wednesday = wednesday;
    }

    public List<EachDayTimingsRestaurant> getThursday() {
        return Thursday;
    }

    public void setThursday(List<EachDayTimingsRestaurant> thursday) {
        Thursday = thursday;
    }

    public List<EachDayTimingsRestaurant> getFriday() {
        return Friday;
    }

    public void setFriday(List<EachDayTimingsRestaurant> friday) {
        Friday = friday;
    }

    public List<EachDayTimingsRestaurant> getSaturday() {
        return Saturday;
    }

    public void setSaturday(List<EachDayTimingsRestaurant> saturday) {
        Saturday = saturday;
    }
}
