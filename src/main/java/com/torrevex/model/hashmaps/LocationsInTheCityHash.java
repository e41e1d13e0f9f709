/*
 * Builds the parameter map for a location lookup within a city from one search string.
 */
package com.torrevex.model.hashmaps;

import java.util.HashMap;
import java.util.Map;

public class LocationsInTheCityHash {
	
	
	String searchStringKey = "searchString";
	String searchStringValue;
	
	String appkeyKeyString = "appkey";
	
	public LocationsInTheCityHash(String searchString){
		
		
		this.searchStringValue = searchString;
	}
	
	
	public Map getLocationInTheCityHash(){
		
		Map locationHash = new HashMap<String, String>();
		
		// The search string is put as given, null or empty included.
		locationHash.put(searchStringKey, searchStringValue);
		locationHash.put(appkeyKeyString, "YOUR_APP_KEY");
		
		
		return locationHash;
		
	}

}
