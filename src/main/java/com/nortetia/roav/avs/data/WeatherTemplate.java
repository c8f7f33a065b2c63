package com.nortetia.roav.avs.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Temperatures are strings, so units and formatting come from the payload unchanged.
 */
public final class WeatherTemplate extends RenderTemplate {

    public Image currentWeatherIcon;
    public String currentWeather;
    public Temperature highTemperature;
    public Temperature lowTemperature;
    public String description;
    public ArrayList<WeatherForecast> weatherForecast;

    public static final class Temperature implements Serializable {
        public String value;
        public Image arrow;
    }

    /**
     * Per-day forecast entry; high and low here are plain strings, unlike the Temperature objects
     * above.
     */
    public static final class WeatherForecast implements Serializable {
        public String day;
        public String date;
        public Image image;
        public String highTemperature;
        public String lowTemperature;
    }
}
