// Stands in for MapLibre Android's PropertyValue, part of a renderer that needs an Android-only
// native library.
package org.maplibre.android.style.layers;

/** One layer property: its name in the style document and its value or Expression. */
public final class PropertyValue<T> {
    public final String name;
    public final T value;

    PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
