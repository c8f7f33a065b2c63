package com.nortetia.roav.avs.data;

// 当前位置信息
public class GeolocationState {
    /**
     * Location state that is sent as the Geolocation context.
     */
    public static class Speed {
        public double speedInMetersPerSecond;// 速度

        public Speed(double speedInMetersPerSecond) {
            this.speedInMetersPerSecond = speedInMetersPerSecond;
        }
    }

    public static class Heading {
        public double directionInDegrees;

        public Heading(double directionInDegrees) {
            this.directionInDegrees = directionInDegrees;
        }
    }

    public static class Altitude {
        public double altitudeInMeters;

        public double accuracyInMeters;

        public Altitude(double altitudeInMeters, double accuracyInMeters) {
            this.altitudeInMeters = altitudeInMeters;
            this.accuracyInMeters = accuracyInMeters;
        }
    }

    public static class Coordinate {

        public double latitudeInDegrees;

        public double longitudeInDegrees;

        public double accuracyInMeters;

        public Coordinate(double latitudeInDegrees, double longitudeInDegrees, double accuracyInMeters) {
            this.latitudeInDegrees = latitudeInDegrees;
            this.longitudeInDegrees = longitudeInDegrees;
            this.accuracyInMeters = accuracyInMeters;
        }
    }



    /**
     * Kept as a string and sent as is; it is not parsed here.
     */
    public String timestamp;

    /**
     * Each of these parts is sent as a nested object, and a null part is passed on as null.
     */
    public Coordinate coordinate;

    public Altitude altitude;

    public Heading heading;

    public Speed speed;

}
