// Stands in for MapLibre Android's UiSettings, part of a renderer that needs an Android-only
// native library. It keeps the flags; nothing is drawn.
package org.maplibre.android.maps;

/** Which of the map's own corner marks show. */
public final class UiSettings {
    private boolean attributionEnabled = true;
    private boolean logoEnabled = true;

    UiSettings() {
    }

    public boolean isAttributionEnabled() {
        return attributionEnabled;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }
}
