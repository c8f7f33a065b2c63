package com.nortetia.roav.avs.data;

/**
 * Navigation target with its name, position and display address.
 */
public class NavigationData {



    public String name;

    public Coordinate coordinate;

    public String singleLineDisplayAddress;

    public String multipleLineDisplayAddress;

    public static class Coordinate {



        public double latitudeInDegrees;

        public double longitudeInDegrees;
    }
}
