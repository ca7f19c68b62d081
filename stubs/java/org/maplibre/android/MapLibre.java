// Stands in for MapLibre Android's MapLibre, which starts an engine that renders through an
// Android-only native library. Here it only keeps the application context it is given.
package org.maplibre.android;

import android.content.Context;

/** The process-wide map engine, made on first use. */
public final class MapLibre {
    private static MapLibre instance;
    private final Context context;

    private MapLibre(Context context) {
        this.context = context;
    }

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) {
            instance = new MapLibre(context.getApplicationContext());
        }
        return instance;
    }
}
