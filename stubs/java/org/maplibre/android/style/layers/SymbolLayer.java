// Stands in for MapLibre Android's SymbolLayer, part of a renderer that needs an Android-only native
// library.
package org.maplibre.android.style.layers;

/** A layer of text labels. */
public final class SymbolLayer extends Layer {
    public SymbolLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
