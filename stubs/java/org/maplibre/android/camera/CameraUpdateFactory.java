// Stands in for MapLibre Android's CameraUpdateFactory, part of a renderer that needs an
// Android-only native library.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLngBounds;

/** Makes camera moves. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
