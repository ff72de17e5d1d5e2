/*
 * Stand-in of the Google Maps add-on for Android (com.google.android.maps), which no registry serves.
 * It renders no map: it keeps what the app sets, so that a run can read it back.
 */
package com.google.android.maps;

public class MapController {
	GeoPoint center;
	int zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		// Unlike the Maps add-on, which clamps the level to its valid range and returns the
		// clamped value, this stub stores and returns any level.
		zoom = zoomLevel;
		return zoom;
	}
}
