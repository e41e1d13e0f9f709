/*
 * Builds the parameter map for a shortlisted-restaurants request from a user id.
 */
package com.torrevex.model.hashmaps;

import java.util.HashMap;
import java.util.Map;

public class ShortListedRestaurantsInputParams {
	
	private int userIdAnInt;
	
	public ShortListedRestaurantsInputParams(int id){
		
		this.userIdAnInt = id;
		
	}
	
	
	
	public Map getShortListedInputParams(){
		
		Map shortListedRestaurantsInputParams = new HashMap<String, String>();
		
		String appKeyString = "appkey";
		String userIdString = "userid";
		shortListedRestaurantsInputParams.put(appKeyString, "YOUR_APP_KEY");
		// The int id becomes decimal text, so 0 is sent as "0" rather than left out.
		shortListedRestaurantsInputParams.put(userIdString, String.valueOf(userIdAnInt));
		
		return shortListedRestaurantsInputParams;
	}

}
