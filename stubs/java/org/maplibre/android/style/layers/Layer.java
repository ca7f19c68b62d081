// Stands in for MapLibre Android's Layer, part of a renderer that needs an Android-only native
// library. A layer keeps its source, properties and filter; nothing is drawn.
package org.maplibre.android.style.layers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.maplibre.android.style.expressions.Expression;

/** A layer of the style, drawing one source's features. */
public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final List<PropertyValue<?>> properties = new ArrayList<>();
    private Expression filter;

    Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Layer withProperties(PropertyValue<?>... values) {
        properties.addAll(Arrays.asList(values));
        return this;
    }

    /** Only features for which the filter holds are drawn. */
    public Layer withFilter(Expression filter) {
        this.filter = filter;
        return this;
    }

    /** The properties given, in order. */
    public List<PropertyValue<?>> getProperties() {
        return properties;
    }

    public Expression getFilter() {
        return filter;
    }
}
