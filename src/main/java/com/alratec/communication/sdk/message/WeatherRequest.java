package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

/**
 * Asks for the weather of a city in a locale (unit); either may be null and is then left out.
 */
public class WeatherRequest extends MessageBase {
    private String city;
    private String locale;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
