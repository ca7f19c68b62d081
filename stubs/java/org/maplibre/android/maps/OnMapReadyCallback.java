// Stands in for MapLibre Android's OnMapReadyCallback, part of a renderer that needs an
// Android-only native library.
package org.maplibre.android.maps;

/** Handed the map once the view has one. */
public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap map);
}
