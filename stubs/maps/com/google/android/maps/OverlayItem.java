/*
 * Stand-in of the Google Maps add-on for Android (com.google.android.maps), which no registry serves.
 * It renders no map: it keeps what the app sets, so that a run can read it back.
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;

	/**
	 * This stub drops the title and snippet, which the add-on's OverlayItem keeps for getTitle and
	 * getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
