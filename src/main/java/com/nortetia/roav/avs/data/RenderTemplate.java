package com.nortetia.roav.avs.data;

import java.io.Serializable;

/**
 * Base template type; WeatherTemplate extends it with forecast fields.
 */
public class RenderTemplate implements Serializable {
    public Image skillIcon;
    public String token;
    public String type;
    public Title title;

    public static final class Title implements Serializable{
        public String mainTitle;
        public String subTitle;
    }
}
