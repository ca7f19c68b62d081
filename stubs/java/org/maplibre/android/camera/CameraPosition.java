// Stands in for MapLibre Android's CameraPosition, part of a renderer that needs an Android-only
// native library.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

/** Where the map looks: the point at its centre and the zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    private CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Makes a position; unset parts are the point 0, 0 and zoom 0. */
    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private double zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
