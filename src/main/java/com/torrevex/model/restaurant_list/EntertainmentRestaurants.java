/*
 * Holds four entertainment flags, each false until set, with no methods.
 */
package com.torrevex.model.restaurant_list;

public class EntertainmentRestaurants {
    private boolean live_music;
    private boolean sports_telecast;
    private boolean television;
    private boolean wifi;
}
