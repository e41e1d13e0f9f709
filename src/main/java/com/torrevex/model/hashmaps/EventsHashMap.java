/*
 * Builds the parameter map for an event list request from city, position and paging values given
 * at construction. getEventsListHash can be called any number of times and returns a new map each
 * time.
 */
package com.torrevex.model.hashmaps;

import java.util.HashMap;
import java.util.Map;

public class EventsHashMap {
	
	private int cityIdValueAnInt;
	private String latitudeValueString;
	private String longituteValueString;
	private boolean paginateValueABoolean;
	private int limitValueAnInt;
	private int offsetValueAnInt;
	private String userIdValueString;
	
	public EventsHashMap(int cityIdValueAnInt, String latitudeValueString, String longituteValueString, int limitValueAnInt, int offsetValueAnInt){
		
		this.cityIdValueAnInt = cityIdValueAnInt;
		this.latitudeValueString = latitudeValueString;
		this.longituteValueString = longituteValueString;
		this.limitValueAnInt = limitValueAnInt;
		this.offsetValueAnInt = offsetValueAnInt;
	}
	
	
/**
 * Only this constructor sets userIdValueString, turning the int into text, e.g. 5 gives "5"; the
 * five-argument one leaves it null.
 */
public EventsHashMap(int cityIdInt, String lat, String lng, int limit, int offset, int user_id){
		
		cityIdValueAnInt = cityIdInt;
		latitudeValueString = lat;
		longituteValueString = lng;
		limitValueAnInt = limit;
		offsetValueAnInt = offset;
		userIdValueString = String.valueOf(user_id);
	}
	
public Map getEventsListHash() {
		
		String appKeyString = "appkey";
		String cityIdKeyString = "cityid";
		String paginateKeyString = "paginate";
		String latitudeKeyString = "lat";
		String longitudeKeyString = "lng";
		String limitKeyString = "limit";
		String offsetKeyString = "offset";
		
		Map<String, String> eventsHash = new HashMap<String, String>();
		
		eventsHash.put(appKeyString, "YOUR_APP_KEY");
		eventsHash.put(cityIdKeyString, String.valueOf(cityIdValueAnInt));
		eventsHash.put(paginateKeyString, String.valueOf(true));
		// matches("") is true only for an empty string, so lat and lng are left out when null or
		// empty and sent otherwise.
		if(latitudeValueString != null && !latitudeValueString.matches("")){
			
			eventsHash.put(latitudeKeyString, latitudeValueString);
		}
		if(longituteValueString != null && !longituteValueString.matches("")){
			
			eventsHash.put(longitudeKeyString, longituteValueString);
		}
		eventsHash.put(limitKeyString, String.valueOf(limitValueAnInt));
		eventsHash.put(offsetKeyString, String.valueOf(offsetValueAnInt));
		// For example EventsHashMap(3, "", "", 10, 20) yields appkey, cityid "3", paginate "true",
		// limit "10" and offset "20", with no lat, lng or userid.
		if(userIdValueString != null){
			
			eventsHash.put("userid", userIdValueString);
		}
	
		return eventsHash;
	}

}
