/*
 * Builds the request parameter map for a deals-and-offers search from a city id given at
 * construction.
 */
package com.torrevex.model.hashmaps;

import java.util.HashMap;
import java.util.Map;

public class DealsAndOffersHashMap {
	
	private int searchCityIdValueInt;
	
	public DealsAndOffersHashMap(int searchCityIdValueInt){
		
		this.searchCityIdValueInt = searchCityIdValueInt;
	}
	
	
	
	public Map getDealsAndoffersInputParamsHash(){
		
		Map<String, String> dealsAndOffersHash = new HashMap<String, String>();
		
		String appKeyString = "appkey";
		String searchCityIdKeyString = "searchCityId";
		String searchCriteriaKeyString = "searchCriteria";
		
		dealsAndOffersHash.put(appKeyString, "YOUR_APP_KEY");
		// The int id becomes decimal text, e.g. 42 gives "42"; searchCriteria is always sent as an
		// empty string.
		dealsAndOffersHash.put(searchCityIdKeyString, String.valueOf(searchCityIdValueInt));
		dealsAndOffersHash.put(searchCriteriaKeyString, "");
		
		
		
		return dealsAndOffersHash;
	}

}
