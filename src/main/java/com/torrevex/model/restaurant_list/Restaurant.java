/*
 * Represents one restaurant in a list, combining identity, location, display, rating, discount and
 * reservation data with a nested ItemSpecificsRestaurant for detailed attributes and a list of
 * DistanceToRestaurant entries. Each field has a plain getter and setter and no method reads
 * another field, so callers must keep related values, such as the discount flag, text and percent,
 * consistent themselves. Unlike the restaurant_details classes it doesn't implement Serializable,
 * so passing it to java.io object serialization throws NotSerializableException.
 */
package com.torrevex.model.restaurant_list;

import java.util.List;

public class Restaurant {

    /**
     * id and restaurant_id are separate ints, each 0 until set; nothing here ties one to the
     * other, so code that needs the same value in both has to set both.
     */
    private int id;
    private String category;
    private String title;
    private String location;
    /**
     * Latitude and longitude are strings, so distance or map math needs parsing; an unparseable or
     * null value is stored without error.
     */
    private String latitude;
    private String longitude;
    private String url;
    /**
     * Separate from item_specific's own diningStyle; setting one leaves the other as it was.
     */
    private String diningStyle;
    private String type_icon;
    /**
     * rating is text, so sorting it as strings puts "10" before "9"; parse it first for numeric
     * order.
     */
    private String rating;
    private String google_place_id;
    private String country_name;
    private String time_zone;
    /**
     * views and visits default to 0 and accept any int; this class never increments them.
     */
    private int views;
    private int visits;
    private int restaurant_id;
    private String resschedule_type;
    private String currency_code;
    /**
     * The list setters in this class store the caller's reference, so changes made to the list
     * afterwards appear through the getter.
     */
    private List<String> other_restaurants;
    private String vanityUrl;
    private List<String> gallery;
    private String color;
    /**
     * item_specific starts null, so a chained call such as getItem_specific().isOpen() throws
     * NullPointerException until it is set.
     */
    private ItemSpecificsRestaurant item_specific;
    private String location_name;
    private String city_name;
    private boolean general_discount_flag;
    private String general_discount_text;
    /**
     * general_discount_percent is a string, so applying it needs parsing: "15" parses to 15, and
     * 15 percent of 200 is 30. Nothing links it to general_discount_flag, so a percent can be
     * present while the flag is false.
     */
    private String general_discount_percent;
    private boolean reservation_flag;
    private boolean sponsorship;
    private boolean verified;
    /**
     * distance is null until set, and an empty list is a different state from null for readers.
     */
    private List<DistanceToRestaurant> distance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDiningStyle(String diningStyle) {
        this.diningStyle = diningStyle;
    }

    public String getDiningStyle() {
        return diningStyle;
    }

    public void setType_icon(String type_icon) {
        this.type_icon = type_icon;
    }

    public String getType_icon() {
        return type_icon;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRating() {
        return rating;
    }

    public void setGoogle_place_id(String google_place_id) {
        this.google_place_id = google_place_id;
    }

    public String getGoogle_place_id() {
        return google_place_id;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getViews() {
        return views;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public int getVisits() {
        return visits;
    }

    public void setRestaurant_id(int restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public int getRestaurant_id() {
        return restaurant_id;
    }

    public void setResschedule_type(String resschedule_type) {
        this.resschedule_type = resschedule_type;
    }

    public String getResschedule_type() {
        return resschedule_type;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setOther_restaurants(List<String> other_restaurants) {
        this.other_restaurants = other_restaurants;
    }

    public List<String> getOther_restaurants() {
        return other_restaurants;
    }

    public void setVanityUrl(String vanityUrl) {
        this.vanityUrl = vanityUrl;
    }

    public String getVanityUrl() {
        return vanityUrl;
    }

    public void setGallery(List<String> gallery) {
        this.gallery = gallery;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setItem_specific(ItemSpecificsRestaurant item_specific) {
        this.item_specific = item_specific;
    }

    public ItemSpecificsRestaurant getItem_specific() {
        return item_specific;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public boolean isGeneral_discount_flag() {
        return general_discount_flag;
    }

    public void setGeneral_discount_flag(boolean general_discount_flag) {
        this.general_discount_flag = general_discount_flag;
    }

    public String getGeneral_discount_text() {
        return general_discount_text;
    }

    public void setGeneral_discount_text(String general_discount_text) {
        this.general_discount_text = general_discount_text;
    }

    public String getGeneral_discount_percent() {
        return general_discount_percent;
    }

    public void setGeneral_discount_percent(String general_discount_percent) {
        this.general_discount_percent = general_discount_percent;
    }

    public boolean isReservation_flag() {
        // Both branches give the field's own value: true returns true and false returns false, so
        // the result always equals reservation_flag.
        return reservation_flag ? reservation_flag : false;
    }

    public void setReservation_flag(boolean reservation_flag) {
        this.reservation_flag = reservation_flag;
    }

    public boolean isSponsorship() {
        return sponsorship;
    }

    public void setSponsorship(boolean sponsorship) {
        this.sponsorship = sponsorship;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public List<DistanceToRestaurant> getDistance() {
        return distance;
    }

    public void setDistance(List<DistanceToRestaurant> distance) {
        this.distance = distance;
    }
}
