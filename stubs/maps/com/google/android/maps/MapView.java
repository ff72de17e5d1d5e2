/*
 * Stand-in of the Google Maps add-on for Android (com.google.android.maps), which no registry serves.
 * It renders no map: it keeps what the app sets, so that a run can read it back.
 */
package com.google.android.maps;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final String apiKey;
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, String apiKey) {
		super(context);
		this.apiKey = apiKey;
	}

	public String getApiKey() {
		return apiKey;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		// This stub returns null until setCenter is called and 0 zoom until setZoom; the add-on
		// always reports the map's current centre and zoom.
		return controller.center;
	}

	public int getZoomLevel() {
		return controller.zoom;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}
}
