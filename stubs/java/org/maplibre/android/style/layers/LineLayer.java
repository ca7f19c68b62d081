// Stands in for MapLibre Android's LineLayer, part of a renderer that needs an Android-only native
// library.
package org.maplibre.android.style.layers;

/** A layer of lines. */
public final class LineLayer extends Layer {
    public LineLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
