// Stands in for MapLibre Android's MapLibreMap, which draws through an Android-only native
// library. It loads style documents, keeps the style and the camera, and draws nothing.
package org.maplibre.android.maps;

import org.json.JSONException;
import org.json.JSONObject;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

/** The map of one MapView: its settings, style and camera. */
public final class MapLibreMap {
    private static final double TILE_SIZE = 512;
    private static final double MAX_ZOOM = 25.5;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private Style style;
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();

    MapLibreMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The loaded style, or null before one has loaded. */
    public Style getStyle() {
        return style;
    }

    /**
     * Replaces the style, dropping the old one's sources and layers, and hands the new one to
     * the callback once loaded. A document that is not a version 8 style does not load.
     */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = null;
        try {
            if (new JSONObject(builder.json).getInt("version") != 8) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        style = new Style(builder.json);
        callback.onStyleLoaded(style);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera there at once. */
    public void setCameraPosition(CameraPosition position) {
        cameraPosition = position;
    }

    /**
     * Moves the camera to fit the update's bounds into the view with its padding, in Web
     * Mercator at 512-pixel tiles. Before the view has a size, only the centre moves.
     */
    public void easeCamera(CameraUpdate update) {
        LatLngBounds bounds = update.getBounds();
        double west = x(bounds.longitudeWest);
        double east = x(bounds.longitudeEast);
        double north = y(bounds.latitudeNorth);
        double south = y(bounds.latitudeSouth);
        double centreY = (north + south) / 2;
        LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centreY)))),
            (west + east) / 2 * 360 - 180);
        double zoom = cameraPosition.zoom;
        double width = view.getWidth() - 2.0 * update.getPadding();
        double height = view.getHeight() - 2.0 * update.getPadding();
        if (width > 0 && height > 0) {
            double scale = Math.min(width / ((east - west) * TILE_SIZE),
                height / ((south - north) * TILE_SIZE));
            zoom = Math.max(0, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
        }
        cameraPosition = new CameraPosition.Builder().target(centre).zoom(zoom).build();
    }

    // Longitude and latitude as fractions of the Web Mercator world, 0 at the west and north.
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
