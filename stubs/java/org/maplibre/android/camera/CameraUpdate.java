// Stands in for MapLibre Android's CameraUpdate, part of a renderer that needs an Android-only
// native library.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLngBounds;

/** A camera move that fits bounds into the view, keeping padding pixels clear on each side. */
public final class CameraUpdate {
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
