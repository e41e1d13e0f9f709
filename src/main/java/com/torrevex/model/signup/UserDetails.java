/*
 * Holds sign-up fields set once by the constructor. The fields are package-private and the class
 * has no accessors.
 */
package com.torrevex.model.signup;

public class UserDetails {

    String  firstName,
            lastName,
            emailAddress,
            password,
            appkey;
    public UserDetails(String fName,String lName,String eAddress,String pass,String akey){
        firstName=fName;
        lastName=lName;
        emailAddress=eAddress;
        password=pass;
        appkey=akey;
    }

}
