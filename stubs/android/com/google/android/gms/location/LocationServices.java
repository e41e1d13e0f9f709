// Stand-in for Google Play services' LocationServices: the fused location API, handed on to android.location.LocationManager.
package com.google.android.gms.location;

public class LocationServices {

    public static final Object API = "LocationServices.API";
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
