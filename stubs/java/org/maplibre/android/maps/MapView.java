// Stands in for MapLibre Android's MapView, which renders through an Android-only native library.
// Here it is an ordinary, empty view in the layout that owns one MapLibreMap.
package org.maplibre.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The map's view. Its map exists from onCreate until onDestroy. */
public class MapView extends FrameLayout {
    private MapLibreMap map;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new MapLibreMap(this);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map = null;
    }

    /** Hands over the map at once; a view without a map (not created, or destroyed) never does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        }
    }
}
