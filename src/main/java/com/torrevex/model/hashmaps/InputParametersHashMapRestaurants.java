/*
 * Turns restaurant search settings given to one of four constructors into String-to-String
 * parameter maps. Three getters each build a new map for a different listing request: a general
 * search, a category listing and a nearest-restaurant listing. All three send the appkey,
 * searchCityId, isMap, paginate "true", a fixed limit and the offset. They differ in which of
 * searchCriteria, searchOrder, category, lat and lng they add, and in whether null values are
 * skipped.
 */
package com.torrevex.model.hashmaps;

import java.util.HashMap;
import java.util.Map;

public class InputParametersHashMapRestaurants {
	
	
	/**
	 * Each key field is paired with the value field after it; searchLocation is sent only when its
	 * int is nonzero.
	 */
	private String searchLocationKeyString = "searchLocation";
	private int searchLocationValueInt;
	
	private String searchCityIdKeyString = "searchCityId";
	private int searchCityIdValueInt;
	
	private String isMapKeyString = "isMap";
	private boolean isMapValueBoolean;
	
	private String searchCriteriaKeyString = "searchCriteria";
	private String searchCriteriaValueString;
	
	private String searchOrderKeyString = "searchOrder";
	private String searchOrderValueString;
	
	private String appKeyString = "appkey";
	
	private String paginateString = "paginate";
	private String offsetString = "offset";
	private String limitString = "limit";
	
	private String categoryString = "category";
	private String categoryValueString;
	
	private String latitudeString = "lat";
	private String longitudeString = "lng";
	
	private String latitudeValueString;
	private String longitudeValueString;
	
	private int offsetValueAnInt;

	
	/**
	 * Only this constructor takes a search order; the others set searchOrder to "". All give unused
	 * fields "" or false. Latitude and longitude stay null unless the constructor taking them is used.
	 */
	public InputParametersHashMapRestaurants(int cityId, boolean isMap, String searchCriteria, String searchOrder, int offset){
		
		
		
		
		this.searchCityIdValueInt = cityId;
		this.isMapValueBoolean = isMap;
		this.searchCriteriaValueString = searchCriteria;
		this.searchOrderValueString = searchOrder;
		this.offsetValueAnInt = offset;
		this.categoryValueString = "";
	}
	
	
public InputParametersHashMapRestaurants(int cityId, int offset, String category){
		
		
		
		
		this.searchCityIdValueInt = cityId;
		this.isMapValueBoolean = false;
		this.searchCriteriaValueString = "";
		this.searchOrderValueString = "";
		this.offsetValueAnInt = offset;
		this.categoryValueString = category;
	}

/**
 * Pair this constructor with getInputParamsForNearestRestaurant, the only getter that sends lat
 * and lng.
 */
public InputParametersHashMapRestaurants(int cityId, int offset, String category, String latitude, String longitude){
	
	
	
	
	this.searchCityIdValueInt = cityId;
	this.isMapValueBoolean = false;
	this.searchCriteriaValueString = "";
	this.searchOrderValueString = "";
	this.offsetValueAnInt = offset;
	this.categoryValueString = category;
	this.latitudeValueString = latitude;
	this.longitudeValueString = longitude;
}

	public InputParametersHashMapRestaurants(int cityId, int offset){
		
		
		
		
		this.searchCityIdValueInt = cityId;
		this.isMapValueBoolean = false;
		this.searchCriteriaValueString = "";
		this.searchOrderValueString = "";
		this.offsetValueAnInt = offset;
		this.categoryValueString = "";
	}

	
	public Map geInputParamsRestaurnats(){
		 
		
		Map <String, String> inputParams = new HashMap<String, String>();
		
		inputParams.put(appKeyString, "YOUR_APP_KEY");
		inputParams.put(searchCityIdKeyString, String.valueOf(searchCityIdValueInt));
		
		if(searchLocationValueInt != 0){
			
			inputParams.put(searchLocationKeyString, String.valueOf(searchLocationValueInt));
		}
		// searchCriteria is skipped only when null; an empty string from the shorter constructors
		// is still sent as "".
		if(searchCriteriaValueString != null){
			
			inputParams.put(searchCriteriaKeyString, searchCriteriaValueString);
		}
		
		
		// searchOrder is put without a check, so a null order passed to the first constructor is
		// stored as a null value, which HashMap allows.
		inputParams.put(searchOrderKeyString, searchOrderValueString);
		
		inputParams.put(isMapKeyString, String.valueOf(isMapValueBoolean));
		inputParams.put(paginateString, String.valueOf(true));
		// The limit is the fixed text "10" in all three getters; no constructor can change it.
		inputParams.put(limitString, "10");
		inputParams.put(offsetString, String.valueOf(offsetValueAnInt));
		// Example: new InputParametersHashMapRestaurants(7, 20) gives appkey, searchCityId "7",
		// searchCriteria "", searchOrder "", isMap "false", paginate "true", limit "10", offset
		// "20" and category "".
		if(categoryValueString != null){
			
			inputParams.put(categoryString, categoryValueString);
		}
		
		
	
		
		return inputParams;
		
	}
	
	
	/**
	 * Sends no searchCriteria or searchOrder, and puts category even when it is null.
	 */
	public Map getInputParamsForCategory(){
		
		
		Map <String, String> inputParams = new HashMap<String, String>();
		
		inputParams.put(appKeyString, "YOUR_APP_KEY");
		inputParams.put(searchCityIdKeyString, String.valueOf(searchCityIdValueInt));
		
		
	
		
		inputParams.put(isMapKeyString, String.valueOf(isMapValueBoolean));
		inputParams.put(paginateString, String.valueOf(true));
		inputParams.put(limitString, "10");
		inputParams.put(offsetString, String.valueOf(offsetValueAnInt));
		inputParams.put(categoryString, categoryValueString);
		if(searchLocationValueInt != 0){
			
			inputParams.put(searchLocationKeyString, String.valueOf(searchLocationValueInt));
		}
		
		
		
		
		
		
		return inputParams;
		
	}
	
	
	/**
	 * Unlike the other getters, this one puts lat and lng unconditionally, so with any constructor
	 * but the five-argument one both keys map to null.
	 */
	public Map getInputParamsForNearestRestaurant(){
		
		
		Map <String, String> inputParams = new HashMap<String, String>();
		
		if(searchLocationValueInt != 0){
			
			inputParams.put(searchLocationKeyString, String.valueOf(searchLocationValueInt));
		}
		
		inputParams.put(appKeyString, "YOUR_APP_KEY");
		inputParams.put(searchCityIdKeyString, String.valueOf(searchCityIdValueInt));
		
		
	
		
		inputParams.put(isMapKeyString, String.valueOf(isMapValueBoolean));
		inputParams.put(paginateString, String.valueOf(true));
		inputParams.put(limitString, "10");
		inputParams.put(offsetString, String.valueOf(offsetValueAnInt));
		inputParams.put(categoryString, categoryValueString);
		
		inputParams.put(latitudeString, latitudeValueString);
		inputParams.put(longitudeString, longitudeValueString);
		
		
		
		
		
		return inputParams;
		
	}
	

}
