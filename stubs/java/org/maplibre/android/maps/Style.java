// Stands in for MapLibre Android's Style, part of a renderer that needs an Android-only native
// library. A style keeps its document and the sources and layers added to it.
package org.maplibre.android.maps;

import java.util.LinkedHashMap;
import java.util.Map;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.Source;

/** A loaded style: the document it came from, plus the sources and layers added since. */
public final class Style {
    private final String json;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Layer> layers = new LinkedHashMap<>();

    Style(String json) {
        this.json = json;
    }

    /** The style document the style was loaded from. */
    public String getJson() {
        return json;
    }

    /** An added source, or null. */
    public Source getSource(String id) {
        return sources.get(id);
    }

    /** Adds a source; its id must be new to the style. */
    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    /** An added layer, or null. */
    public Layer getLayer(String id) {
        return layers.get(id);
    }

    /** Adds a layer on top; its id must be new to the style. */
    public void addLayer(Layer layer) {
        if (layers.containsKey(layer.getId())) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.put(layer.getId(), layer);
    }

    /** Says which style document to load. */
    public static final class Builder {
        String json;

        public Builder fromJson(String json) {
            this.json = json;
            return this;
        }
    }

    /** Handed the style once it has loaded. */
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
