/*
 * Builds a four-entry map from a user's first name, last name and email, plus an app key. The key
 * names are fixed fields. The app key value is a literal rather than a constructor argument.
 */
package com.torrevex.model.signup;

import java.util.HashMap;
import java.util.Map;

public class SocialMediaUser {
    String  firstNameKeyString="firstname",
            lastNameKeyString="lastname",
            emailKeyString="email",
            appKeyString="appkey",

            firstNameValueString,
            lastNameValueString,
            emailValueString;
    public SocialMediaUser(String fname,String lname,String email){
        firstNameValueString=fname;
        lastNameValueString = lname;
        emailValueString = email;
    }

    public Map getSocialMediaUserHash(){
        // A new raw HashMap is built on each call, and null names or email are stored as null
        // values.
        Map map = new HashMap();
        map.put(firstNameKeyString,firstNameValueString);
        map.put(lastNameKeyString,lastNameValueString);
        map.put(emailKeyString,emailValueString);
        map.put(appKeyString,"YOUR_APP_KEY");

        return map;
    }
}
