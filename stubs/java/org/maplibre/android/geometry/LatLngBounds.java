// Stands in for MapLibre Android's LatLngBounds, part of a renderer that needs an Android-only
// native library.
package org.maplibre.android.geometry;

import java.util.List;

/** The smallest box holding the points it was built from. */
public final class LatLngBounds {
    public final double latitudeNorth;
    public final double latitudeSouth;
    public final double longitudeEast;
    public final double longitudeWest;

    private LatLngBounds(double north, double south, double east, double west) {
        latitudeNorth = north;
        latitudeSouth = south;
        longitudeEast = east;
        longitudeWest = west;
    }

    /** Collects points, then gives their bounds. */
    public static final class Builder {
        private double north = -90, south = 90, east = -180, west = 180;

        public Builder includes(List<LatLng> points) {
            for (LatLng point : points) {
                north = Math.max(north, point.getLatitude());
                south = Math.min(south, point.getLatitude());
                east = Math.max(east, point.getLongitude());
                west = Math.min(west, point.getLongitude());
            }
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(north, south, east, west);
        }
    }
}
