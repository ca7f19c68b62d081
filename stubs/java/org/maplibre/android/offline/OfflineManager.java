// Stands in for MapLibre Android's OfflineManager, whose cache lives in an Android-only native
// library. It keeps the ambient cache size it is given.
package org.maplibre.android.offline;

import android.content.Context;

/** The map's tile cache. */
public final class OfflineManager {
    private static OfflineManager instance;
    private long maximumAmbientCacheSize = -1;

    /** Told when a cache setting has been taken. */
    public interface FileSourceCallback {
        void onSuccess();
    }

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    /** Bytes the cache may hold for tiles seen in passing; the callback may be null. */
    public void setMaximumAmbientCacheSize(long size, FileSourceCallback callback) {
        maximumAmbientCacheSize = size;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The size last set, or -1 before any. */
    public long getMaximumAmbientCacheSize() {
        return maximumAmbientCacheSize;
    }
}
