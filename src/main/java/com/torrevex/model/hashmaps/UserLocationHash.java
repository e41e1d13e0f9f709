/*
 * Converts a latitude and longitude pair into a text parameter map together with the appkey.
 */
package com.torrevex.model.hashmaps;

import java.util.HashMap;
import java.util.Map;

public class UserLocationHash {
	
	
	String latitudeKeyString = "lat";
	double latitudeValueDouble;
	
	String longitudeKeyString = "lng";
	double longitudeValueDouble;
	
	String appkeyKeyString = "appkey";
	
	public UserLocationHash(double lat, double lng){
		
		this.latitudeValueDouble = lat;
		this.longitudeValueDouble = lng;
	}

	
	public Map getUserLocationHash(){
		
		Map locationHash = new HashMap<String, String>();
		
		// String.valueOf on a double gives text such as "12.5" or "1.0E-4", and 0.0 is still sent
		// as "0.0".
		locationHash.put(latitudeKeyString, String.valueOf(latitudeValueDouble));
		locationHash.put(longitudeKeyString, String.valueOf(longitudeValueDouble));
		locationHash.put(appkeyKeyString, "YOUR_APP_KEY");
		
		
		return locationHash;
	}
}
