package com.lenovo.linkapp.model;

/**
 * Where the phone is: state (sub-locality), latitude, longitude and country, as text. The empty
 * model holds "" in each.
 */
public class LocationModel {

    private String state = "";
    private String latitude = "";
    private String longitude = "";
    private String country = "";

    public LocationModel() {
    }

    public LocationModel(String state, String latitude, String longitude, String country) {
        this.state = state;
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }
}
