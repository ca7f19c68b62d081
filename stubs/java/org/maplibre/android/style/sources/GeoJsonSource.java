// Stands in for MapLibre Android's GeoJsonSource, part of a renderer that needs an Android-only
// native library. It keeps the features it is given.
package org.maplibre.android.style.sources;

import org.maplibre.geojson.FeatureCollection;

/** A source of GeoJSON features held in memory. */
public final class GeoJsonSource extends Source {
    private final FeatureCollection features;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.features = features;
    }

    /** The features given. */
    public FeatureCollection getFeatureCollection() {
        return features;
    }
}
