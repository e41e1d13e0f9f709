/*
 * Holds one restaurant deal or special as a serializable bean of plain String properties, each
 * read and written through its own getter and setter with no logic between them. Prices,
 * percentages, counts, dates, times and status flags are all kept as text, so nothing here parses,
 * checks or relates one field to another; any conversion happens in the code that fills or reads
 * the object. A new instance has every field null until set, and the setters accept null.
 */
package com.torrevex.model.deals_and_offers;

import java.io.Serializable;

public class RestaurantDeal implements Serializable{

	/**
	 * Identifiers stay as strings, so "12" and "012" are different values here and no numeric
	 * comparison is ever made.
	 */
	private String id;
	private String fk_restaurant;
	private String special_type;
	private String no_of_dishes;
	private String special_title;
	private String special_image;
	private String food_type;
	/**
	 * The three price fields are stored separately: price_with_discount is never computed from
	 * regular_price and discount_percentage_point, so a regular price of "100" with "10" beside it
	 * can sit next to whatever discounted price the source supplies.
	 */
	private String regular_price;
	private String discount_percentage_point;
	private String price_with_discount;
	private String kids_eat_free;
	/**
	 * Dates and times are free text with no format enforced, and nothing checks that the start
	 * comes before the end; ordering or comparing them needs parsing by the caller.
	 */
	private String start_date;
	private String end_date;
	private String start_time;
	private String end_time;
	private String description;
	/**
	 * These status strings, like kids_eat_free, carry whatever text they were set with; this class
	 * fixes no allowed values.
	 */
	private String recurencestatus;
	private String kidsstatus;
	private String status;
	private String category;
	private String type_of_occurance;
	private String discount_mode;
	private String deletestatus;
	private String pricetype;
	/**
	 * The view count is text, so incrementing it means parsing it first; an empty string or null
	 * would make Integer.parseInt throw.
	 */
	private String views;
	private String vanity_url;
	private String typedescription;
	
	
	
	
	/**
	 * Each accessor pair only reads or replaces its one field, so setting one property never
	 * changes another.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFk_restaurant() {
		return fk_restaurant;
	}
	public void setFk_restaurant(String fk_restaurant) {
		this.fk_restaurant = fk_restaurant;
	}
	public String getSpecial_type() {
		return special_type;
	}
	public void setSpecial_type(String special_type) {
		this.special_type = special_type;
	}
	public String getNo_of_dishes() {
		return no_of_dishes;
	}
	public void setNo_of_dishes(String no_of_dishes) {
		this.no_of_dishes = no_of_dishes;
	}
	public String getSpecial_title() {
		return special_title;
	}
	public void setSpecial_title(String special_title) {
		this.special_title = special_title;
	}
	public String getSpecial_image() {
		return special_image;
	}
	public void setSpecial_image(String special_image) {
		this.special_image = special_image;
	}
	public String getFood_type() {
		return food_type;
	}
	public void setFood_type(String food_type) {
		this.food_type = food_type;
	}
	public String getRegular_price() {
		return regular_price;
	}
	public void setRegular_price(String regular_price) {
		this.regular_price = regular_price;
	}
	public String getDiscount_percentage_point() {
		return discount_percentage_point;
	}
	public void setDiscount_percentage_point(String discount_percentage_point) {
		this.discount_percentage_point = discount_percentage_point;
	}
	public String getPrice_with_discount() {
		return price_with_discount;
	}
	public void setPrice_with_discount(String price_with_discount) {
		this.price_with_discount = price_with_discount;
	}
	public String getKids_eat_free() {
		return kids_eat_free;
	}
	public void setKids_eat_free(String kids_eat_free) {
		this.kids_eat_free = kids_eat_free;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRecurencestatus() {
		return recurencestatus;
	}
	public void setRecurencestatus(String recurencestatus) {
		this.recurencestatus = recurencestatus;
	}
	public String getKidsstatus() {
		return kidsstatus;
	}
	public void setKidsstatus(String kidsstatus) {
		this.kidsstatus = kidsstatus;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getType_of_occurance() {
		return type_of_occurance;
	}
	public void setType_of_occurance(String type_of_occurance) {
		this.type_of_occurance = type_of_occurance;
	}
	public String getDiscount_mode() {
		return discount_mode;
	}
	public void setDiscount_mode(String discount_mode) {
		this.discount_mode = discount_mode;
	}
	public String getDeletestatus() {
		return deletestatus;
	}
	public void setDeletestatus(String deletestatus) {
		this.deletestatus = deletestatus;
	}
	public String getPricetype() {
		return pricetype;
	}
	public void setPricetype(String pricetype) {
		this.pricetype = pricetype;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}
	public String getVanity_url() {
		return vanity_url;
	}
	public void setVanity_url(String vanity_url) {
		this.vanity_url = vanity_url;
	}
	public String getTypedescription() {
		return typedescription;
	}
	public void setTypedescription(String typedescription) {
		this.typedescription = typedescription;
	}
	
	
	
}
