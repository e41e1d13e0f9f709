/*
 * Gathers a restaurant's detailed attributes: plain flags, counts and text, plus nested objects
 * for payment, seating, entertainment, specials, parking, dining type, buffet and convenience.
 * Each field is reached only through its own getter and setter, with no logic linking them, so
 * setting one never changes another. The nested objects are stored as references and stay null
 * until their setters are called.
 */
package com.torrevex.model.restaurant_list;

import com.torrevex.model.restaurant_details.DiningTypeRestaurantDetails;

import java.util.List;

public class ItemSpecificsRestaurant {
    private String specialities;
    /**
     * Holds the caller's list reference as given; null and empty lists are both accepted, and
     * duplicates are kept.
     */
    private List<String> cusine;
    /**
     * pricefor2, mealprice_min and mealprice_max are strings, so comparing the minimum with the
     * maximum or computing with them needs parsing by the caller; nothing keeps the minimum at or
     * below the maximum.
     */
    private String pricefor2;
    /**
     * likes, dislikes and reviews are independent counters that default to 0 and accept any int,
     * including negatives; no total is derived from them.
     */
    private int likes;
    private int dislikes;
    private int reviews;
    private PaymentMethodsRestaurant payment_methods;
    private SeatingTypeRestaurants seating_type;
    private String menu;
    private EntertainmentRestaurants entertainment;
    private SpecialsRestaurants special;
    private ParkingRestaurant parking;
    private DiningTypeRestaurantDetails dining_type;
    private BuffetRestaurant buffet;
    /**
     * ac and alcohol also exist as fields of SeatingTypeRestaurants, and wifi as a field of
     * EntertainmentRestaurants; those are separate copies, so setting the flag here leaves the
     * nested object's value unchanged.
     */
    private boolean ac;
    private boolean nonveg;
    private String mealprice_min;
    private String mealprice_max;
    private boolean smoking;
    private boolean home_delivery;
    private boolean alcohol;
    private boolean private_party;
    private boolean reservations;
    private boolean wifi;

    /**
     * diningStyle is a free string kept apart from the dining_type object, and Restaurant has its
     * own diningStyle field; none of the three is synced with the others.
     */
    private String diningStyle;
    private ConvenienceRestaurant convinience;
    /**
     * The field and its getter share the name isOpen, which Java allows because fields and methods
     * live in separate namespaces; the matching setter is named setIsOpen.
     */
    private boolean isOpen;

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isAlcohol() {
        return alcohol;
    }

    public void setAlcohol(boolean alcohol) {
        this.alcohol = alcohol;
    }

    public String getSpecialities() {
        return specialities;
    }

    public void setSpecialities(String specialities) {
        this.specialities = specialities;
    }

    public boolean isPrivate_party() {
        return private_party;
    }

    public void setPrivate_party(boolean private_party) {
        this.private_party = private_party;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public ParkingRestaurant getParking() {
        return parking;
    }

    public void setParking(ParkingRestaurant parking) {
        this.parking = parking;
    }

    public boolean isAc() {
        return ac;
    }

    public void setAc(boolean ac) {
        this.ac = ac;
    }

    public String getMealprice_min() {
        return mealprice_min;
    }

    public void setMealprice_min(String mealprice_min) {
        this.mealprice_min = mealprice_min;
    }

    public String getMealprice_max() {
        return mealprice_max;
    }

    public void setMealprice_max(String mealprice_max) {
        this.mealprice_max = mealprice_max;
    }

    public boolean isSmoking() {
        return smoking;
    }

    public void setSmoking(boolean smoking) {
        this.smoking = smoking;
    }

    public boolean isHome_delivery() {
        return home_delivery;
    }

    public void setHome_delivery(boolean home_delivery) {
        this.home_delivery = home_delivery;
    }

    public List<String> getCusine() {
        return cusine;
    }

    public void setCusine(List<String> cusine) {
        this.cusine = cusine;
    }

    public String getDiningStyle() {
        return diningStyle;
    }

    public void setDiningStyle(String diningStyle) {
        this.diningStyle = diningStyle;
    }

    public boolean isNonveg() {
        return nonveg;
    }

    public void setNonveg(boolean nonveg) {
        this.nonveg = nonveg;
    }

    public boolean isReservations() {
        return reservations;
    }

    public void setReservations(boolean reservations) {
        this.reservations = reservations;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

    public PaymentMethodsRestaurant getPayment_methods() {
        return payment_methods;
    }

    public void setPayment_methods(PaymentMethodsRestaurant payment_methods) {
        this.payment_methods = payment_methods;
    }

    public String getPricefor2() {
        return pricefor2;
    }

    public void setPricefor2(String pricefor2) {
        this.pricefor2 = pricefor2;
    }

    public SeatingTypeRestaurants getSeating_type() {
        return seating_type;
    }

    public void setSeating_type(SeatingTypeRestaurants seating_type) {
        this.seating_type = seating_type;
    }

    public EntertainmentRestaurants getEntertainment() {
        return entertainment;
    }

    public void setEntertainment(EntertainmentRestaurants entertainment) {
        this.entertainment = entertainment;
    }

    public SpecialsRestaurants getSpecial() {
        return special;
    }

    public void setSpecial(SpecialsRestaurants special) {
        this.special = special;
    }

    public DiningTypeRestaurantDetails getDining_type() {
        return dining_type;
    }

    public void setDining_type(DiningTypeRestaurantDetails dining_type) {
        this.dining_type = dining_type;
    }

    public BuffetRestaurant getBuffet() {
        return buffet;
    }

    public void setBuffet(BuffetRestaurant buffet) {
        this.buffet = buffet;
    }

    public ConvenienceRestaurant getConvinience() {
        return convinience;
    }

    public void setConvinience(ConvenienceRestaurant convinience) {
        this.convinience = convinience;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The parameter is called open, so the unqualified isOpen on the left can only be the field.
     */
    public void setIsOpen(boolean open) {
        isOpen = open;
    }
}
