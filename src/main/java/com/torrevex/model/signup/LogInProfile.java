/*
 * Holds the signed-in user's profile: email, salutation, names, numeric user id, user type,
 * timezone, state, city and region ids kept as strings, two phone fields, company id, sign-up and
 * last-login dates, language, and an int array of shortlist details. Each field is a plain getter
 * and setter pair. The one exception is getLastName, which replaces null with a single space. The
 * class has no constructor arguments, so every field starts as null, or 0 for the user id, until
 * set.
 */
package com.torrevex.model.signup;

public class LogInProfile {

    private String Email;
    private String Salution;
    private String Firstname;
    private String LastName;
    /**
     * User_Id is the only scalar int, so an unset profile reports 0 rather than null.
     */
    private int User_Id;
    private String Usertype;
    private String Timezone;
    private String State_Id;
    private String City_Id;
    private String Region_Id;
    private String Phone;
    private String cusmobile;
    private String companyid;
    private String SignUpdate;
    private String LastLoginDate;
    private String lang;
    /**
     * The shortlist array is shared by reference through its getter and setter, and may be null.
     */
    private int shortlist_details[];

    public String getEmail() {
        return Email;
    }

    public String getSalution() {
        return Salution;
    }

    public String getFirstname() {
        return Firstname;
    }

    public String getLastName() {
        // A null last name comes back as a single space, not an empty string. So "Ann" + " " +
        // getLastName() yields "Ann  " instead of "Ann null". A stored empty string is returned
        // unchanged, and every other getter returns null as is.
        return LastName!=null?LastName:" ";
    }

    public int getUser_Id() {
        return User_Id;
    }

    public String getUsertype() {
        return Usertype;
    }

    public String getTimezone() {
        return Timezone;
    }

    public String getState_Id() {
        return State_Id;
    }

    public String getCity_Id() {
        return City_Id;
    }

    public String getRegion_Id() {
        return Region_Id;
    }

    public String getPhone() {
        return Phone;
    }

    public String getCusmobile() {
        return cusmobile;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getSignUpdate() {
        return SignUpdate;
    }

    public String getLastLoginDate() {
        return LastLoginDate;
    }

    public String getLang() {
        return lang;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setSalution(String salution) {
        Salution = salution;
    }

    public void setFirstname(String firstname) {
        Firstname = firstname;
    }

    /**
     * The value is stored even when it is null, because the null mapping happens only on read.
     */
    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setUser_Id(int user_Id) {
        User_Id = user_Id;
    }

    public void setUsertype(String usertype) {
        Usertype = usertype;
    }

    public void setTimezone(String timezone) {
        Timezone = timezone;
    }

    public void setState_Id(String state_Id) {
        State_Id = state_Id;
    }

    public void setCity_Id(String city_Id) {
        City_Id = city_Id;
    }

    public void setRegion_Id(String region_Id) {
        Region_Id = region_Id;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setCusmobile(String cusmobile) {
        this.cusmobile = cusmobile;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setSignUpdate(String signUpdate) {
        SignUpdate = signUpdate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        LastLoginDate = lastLoginDate;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * This returns the same array the profile holds, so writing into it changes the profile.
     */
    public int[] getShortlist_details() {
        return shortlist_details;
    }

    public void setShortlist_details(int[] shortlist_details) {
        this.shortlist_details = shortlist_details;
    }

}
