package com.torrevex.model.locations;

/**
 * One locality found by getsearchlocations. city_data_id and city_name are the keys that the
 * stored city data ("sp_user_city_data") is read with.
 */
public class LocationsInTheCityResponse {

    private String location_name;
    private String city_data_id;
    private String city_name;

    public String getCompleteLocationString() {
        return location_name + ", " + city_name;
    }
}
