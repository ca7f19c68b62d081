// Stands in for MapLibre Android's Expression, part of a renderer that needs an Android-only
// native library. Expressions are kept as written, never evaluated.
package org.maplibre.android.style.expressions;

/** A style expression: an operator and its arguments, as in the style document's arrays. */
public final class Expression {
    private final String operator;
    private final Object[] arguments;

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    /** The feature's property of that name. */
    public static Expression get(String key) {
        return new Expression("get", key);
    }

    /** Whether the feature has that property. */
    public static Expression has(String key) {
        return new Expression("has", key);
    }

    public static Expression literal(Object value) {
        return new Expression("literal", value);
    }

    /** An ARGB colour as the rgba of the style document, alpha from 0 to 1. */
    public static Expression color(int argb) {
        return new Expression("rgba", (argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff,
            ((argb >>> 24) / 255.0));
    }

    /** Condition, value pairs, then the value when no condition holds. */
    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    /** The expression as the style document writes it, e.g. ["case", ["get", "live"], …]. */
    public Object[] toArray() {
        Object[] array = new Object[arguments.length + 1];
        array[0] = operator;
        for (int i = 0; i < arguments.length; i++) {
            Object argument = arguments[i];
            if (argument instanceof Expression) {
                Expression inner = (Expression) argument;
                argument = inner.operator.equals("literal") ? inner.arguments[0] : inner.toArray();
            }
            array[i + 1] = argument;
        }
        return array;
    }
}
