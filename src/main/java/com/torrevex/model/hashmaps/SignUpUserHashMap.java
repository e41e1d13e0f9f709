/*
 * Packs the first name, last name, email address and password given at construction into a typed
 * String-to-String parameter map for a sign-up request, adding the appkey.
 */
package com.torrevex.model.hashmaps;

import java.util.HashMap;
import java.util.Map;

public class SignUpUserHashMap {
	
	String fNameKeyString = "firstName";
	String fNameValueString;
	
	String lNameKeyString = "lastName";
	String lNameValueString;
	
	String emailAddressKeyString = "emailAddress";
	String emailAddressValueString;
	
	String passwordKeyString = "password";
	String passwordValueString;

String appkeyKeyString = "appkey";
	

	
	public SignUpUserHashMap(String fName, String lName, String eAddress, String pass){
		
		this.fNameValueString = fName;
		this.lNameValueString = lName;
		this.emailAddressValueString = eAddress;
		this.passwordValueString = pass;
		
	}
	
	
	public Map<String,String> getUserToSignUp(){
		
		Map <String, String> mapUserObj = new HashMap<>();
		
		// Each value is put as given, so a null name or password becomes a null map value rather
		// than a missing key.
		mapUserObj.put(fNameKeyString		, fNameValueString);
		mapUserObj.put(lNameKeyString		, lNameValueString);
		mapUserObj.put(emailAddressKeyString, emailAddressValueString);
		mapUserObj.put(passwordKeyString	, passwordValueString);
		mapUserObj.put(appkeyKeyString		, "YOUR_APP_KEY");
		
		return mapUserObj;
		
	}

}
