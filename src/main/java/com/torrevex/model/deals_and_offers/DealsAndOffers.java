/*
 * Holds a shorter deal record than DealDetails: the same ids, titles, prices, dates, times, status
 * flags and restaurant fields, weekdays under the name weekdayArr, and currency, but no gallery,
 * phone, 12-hour times or formatted dates. The two classes have no common supertype and no
 * conversion code here, so copying data between them means matching fields by hand, including
 * weekdayArr against weekdays. Accessors store and return values as given, and unset fields keep
 * 0, false or null.
 */
package com.torrevex.model.deals_and_offers;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so changing any field changes the computed id
 * and already serialized instances stop deserializing. Fields are package-private, so other
 * classes in this package can set them directly and skip the setters.
 */
public class DealsAndOffers implements Serializable {

    int deal_id;
    String rsp_vanity_url;
    String rspcategory;
    /**
     * Price and discount values are Strings with no arithmetic here; nothing computes the
     * discounted price from the regular price and percentage, so callers must keep them in
     * agreement.
     */
    String rspprice_with_discount;
    String rspdiscount_percentage_point;
    /**
     * rsptype_of_occurance, rspspecial_type and rspdiscount_mode accept any int, as the class
     * defines no allowed values and performs no checks; 0 is what an unset field returns.
     */
    int rsptype_of_occurance;
    boolean rsprecurencestatus;
    boolean rspstatus;
    String rspspecial_title;
    String rspdescription;
    int rspspecial_type;
    /**
     * Dates and times are unparsed Strings, so an end before the start, or text in any format, is
     * stored without complaint.
     */
    String rspstart_date;
    String rspend_date;
    String rspstart_time;
    String rspend_time;
    String rspregular_price;
    /**
     * A String status kept apart from the boolean rspstatus; setting either leaves the other
     * unchanged.
     */
    String rspvalidstatus;
    int rspdiscount_mode;
    int rspfk_restaurant;
    /**
     * Defaults to false, and nothing in the class filters or hides instances based on it.
     */
    boolean rspdeletestatus;
    String rsppricetype;
    String typedescription;
    String resname;
    String resvanity_url;
    String deal_img;
    String resaddress;
    boolean deal_promotion_flag;
    /**
     * Null until setWeekdayArr is called; the getter returns this same list rather than a copy, so
     * edits made through it change the deal.
     */
    List<String> weekdayArr;
    String currency;

    public int getRspfk_restaurant() {
        return rspfk_restaurant;
    }

    public void setRspfk_restaurant(int rspfk_restaurant) {
        this.rspfk_restaurant = rspfk_restaurant;
    }

    public int getRspspecial_type() {
        return rspspecial_type;
    }

    public void setRspspecial_type(int rspspecial_type) {
        this.rspspecial_type = rspspecial_type;
    }

    public String getRspspecial_title() {
        return rspspecial_title;
    }

    public void setRspspecial_title(String rspspecial_title) {
        this.rspspecial_title = rspspecial_title;
    }

    public String getRspregular_price() {
        return rspregular_price;
    }

    public void setRspregular_price(String rspregular_price) {
        this.rspregular_price = rspregular_price;
    }

    public String getRspdiscount_percentage_point() {
        return rspdiscount_percentage_point;
    }

    public void setRspdiscount_percentage_point(String rspdiscount_percentage_point) {
        this.rspdiscount_percentage_point = rspdiscount_percentage_point;
    }

    public String getRspprice_with_discount() {
        return rspprice_with_discount;
    }

    public void setRspprice_with_discount(String rspprice_with_discount) {
        this.rspprice_with_discount = rspprice_with_discount;
    }

    public String getRspstart_date() {
        return rspstart_date;
    }

    public void setRspstart_date(String rspstart_date) {
        this.rspstart_date = rspstart_date;
    }

    public String getRspend_date() {
        return rspend_date;
    }

    public void setRspend_date(String rspend_date) {
        this.rspend_date = rspend_date;
    }

    public String getRspstart_time() {
        return rspstart_time;
    }

    public void setRspstart_time(String rspstart_time) {
        this.rspstart_time = rspstart_time;
    }

    public String getRspend_time() {
        return rspend_time;
    }

    public void setRspend_time(String rspend_time) {
        this.rspend_time = rspend_time;
    }

    public String getRspvalidstatus() {
        return rspvalidstatus;
    }

    public void setRspvalidstatus(String rspvalidstatus) {
        this.rspvalidstatus = rspvalidstatus;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<String> getWeekdayArr() {
        return weekdayArr;
    }

    /**
     * Keeps the passed reference itself, so later changes to the caller's list appear here, and if
     * the deal is serialized that list must be serializable.
     */
    public void setWeekdayArr(List<String> weekdayArr) {
        this.weekdayArr = weekdayArr;
    }

    public String getRspdescription() {
        return rspdescription;
    }

    public void setRspdescription(String rspdescription) {
        this.rspdescription = rspdescription;
    }

    public boolean isRsprecurencestatus() {
        return rsprecurencestatus;
    }

    public void setRsprecurencestatus(boolean rsprecurencestatus) {
        this.rsprecurencestatus = rsprecurencestatus;
    }

    public boolean isRspstatus() {
        return rspstatus;
    }

    public void setRspstatus(boolean rspstatus) {
        this.rspstatus = rspstatus;
    }

    public String getRspcategory() {
        return rspcategory;
    }

    public void setRspcategory(String rspcategory) {
        this.rspcategory = rspcategory;
    }

    public int getRsptype_of_occurance() {
        return rsptype_of_occurance;
    }

    public void setRsptype_of_occurance(int rsptype_of_occurance) {
        this.rsptype_of_occurance = rsptype_of_occurance;
    }

    public int getRspdiscount_mode() {
        return rspdiscount_mode;
    }

    public void setRspdiscount_mode(int rspdiscount_mode) {
        this.rspdiscount_mode = rspdiscount_mode;
    }

    public boolean isRspdeletestatus() {
        return rspdeletestatus;
    }

    public void setRspdeletestatus(boolean rspdeletestatus) {
        this.rspdeletestatus = rspdeletestatus;
    }

    public String getRsppricetype() {
        return rsppricetype;
    }

    public void setRsppricetype(String rsppricetype) {
        this.rsppricetype = rsppricetype;
    }

    public String getTypedescription() {
        return typedescription;
    }

    public void setTypedescription(String typedescription) {
        this.typedescription = typedescription;
    }

    public String getRsp_vanity_url() {
        return rsp_vanity_url;
    }

    public void setRsp_vanity_url(String rsp_vanity_url) {
        this.rsp_vanity_url = rsp_vanity_url;
    }

    public String getResname() {
        return resname;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public String getResvanity_url() {
        return resvanity_url;
    }

    public void setResvanity_url(String resvanity_url) {
        this.resvanity_url = resvanity_url;
    }

    public String getResaddress() {
        return resaddress;
    }

    public void setResaddress(String resaddress) {
        this.resaddress = resaddress;
    }

    public String getDeal_img() {
        return deal_img;
    }

    public void setDeal_img(String deal_img) {
        this.deal_img = deal_img;
    }

    public boolean isDeal_promotion_flag() {
        return deal_promotion_flag;
    }

    public void setDeal_promotion_flag(boolean deal_promotion_flag) {
        this.deal_promotion_flag = deal_promotion_flag;
    }

    public int getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(int deal_id) {
        this.deal_id = deal_id;
    }
}
