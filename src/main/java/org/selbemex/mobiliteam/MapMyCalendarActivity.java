/*
 * Shows a map built in code with the key from string resources, centred on the campus point at
 * zoom 17, with one marker overlay titled with the app name. The overlay keeps its items in a
 * list, and ItemizedOverlay reads them back through size and createItem after each populate call.
 */
package org.selbemex.mobiliteam;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * MapMyCalendarActivity est une activité permettant d'afficher le plan du campus.
 */
public class MapMyCalendarActivity extends MapActivity {

	/**
	 * Le campus de la Cité Descartes, près de la gare de Noisy-Champs (en micro-degrés)
	 */
	public static final GeoPoint CAMPUS = new GeoPoint(48840600, 2587500);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapView mapView = new MapView(this, getString(R.string.mapskey));
		setContentView(mapView);

		// Centrage sur le campus, à l'échelle de la rue
		MapController controller = mapView.getController();
		controller.setCenter(CAMPUS);
		controller.setZoom(17);

		MarkerOverlay overlay = new MarkerOverlay(getResources().getDrawable(R.drawable.marker));
		overlay.ajouter(new OverlayItem(CAMPUS, getString(R.string.app_name), ""));
		mapView.getOverlays().add(overlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * MarkerOverlay est la couche des marqueurs posés sur le plan.
	 */
	private static class MarkerOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

		MarkerOverlay(Drawable marker) {
			// boundCenterBottom anchors the marker image at its bottom-centre on the point.
			super(boundCenterBottom(marker));
		}

		void ajouter(OverlayItem item) {
			items.add(item);
			// populate has to follow every change to items, or the overlay will not draw the new
			// item.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}
	}
}
