/*
 * Builds the parameter map that sends a resids string together with the appkey.
 */
package com.torrevex.model.hashmaps;

import java.util.HashMap;
import java.util.Map;

public class UnsignedShortListHash {
	
	String resIdsString;
	
	public UnsignedShortListHash(String resIds){
		
		resIdsString = resIds;
		
	}
	
	
	public Map getUnsignedShortlistedParams(){
		
		Map shortListedRestaurantsInputParams = new HashMap<String, String>();
		
		String appKeyString = "appkey";
		String userIdString = "resids";
		shortListedRestaurantsInputParams.put(appKeyString, "YOUR_APP_KEY");
		// The whole string goes under one key unchanged; nothing here splits or checks its ids.
		shortListedRestaurantsInputParams.put(userIdString, resIdsString);
		
		return shortListedRestaurantsInputParams;
	}

}
