// Stands in for MapLibre Android's CircleLayer, part of a renderer that needs an Android-only native
// library.
package org.maplibre.android.style.layers;

/** A layer of dots or discs. */
public final class CircleLayer extends Layer {
    public CircleLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
