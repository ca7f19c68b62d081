// Stands in for MapLibre Android's Source, part of a renderer that needs an Android-only native
// library.
package org.maplibre.android.style.sources;

/** Where a style's layers take their features from. */
public abstract class Source {
    private final String id;

    Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
