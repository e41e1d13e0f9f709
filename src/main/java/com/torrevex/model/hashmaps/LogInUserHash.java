/*
 * Packs an email address and password given at construction into a new parameter map for a log-in
 * request, with the appkey added.
 */
package com.torrevex.model.hashmaps;

import java.util.HashMap;
import java.util.Map;

public class LogInUserHash {
	
	String emailAddressKeyString = "emailAddress";
	String emailAddressValueString;
	
	String passwordKeyString = "password";
	String passwordValueString;
	
	String appkeyKeyString = "appkey";
	
	public LogInUserHash(String eAddress, String pass){
		
		this.emailAddressValueString = eAddress;
		this.passwordValueString = pass;
	}
	
	
	
	public Map getUserToLogIn(){
		
		Map mapUserObj = new HashMap<String, String>();
		// Values go in unchanged; nothing trims or checks the email or password.
		mapUserObj.put(emailAddressKeyString, emailAddressValueString);
		mapUserObj.put(passwordKeyString, passwordValueString);
		mapUserObj.put(appkeyKeyString, "YOUR_APP_KEY");
		
		
		return mapUserObj;
	}

}
