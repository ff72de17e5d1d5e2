/*
 * Stand-in of the Google Maps add-on for Android (com.google.android.maps), which no registry serves.
 * It renders no map: it keeps what the app sets, so that a run can read it back.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Places the marker's bottom centre on its point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		marker.setBounds(-width / 2, -marker.getIntrinsicHeight(), width - width / 2, 0);
		return marker;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) items.add(createItem(i));
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public Item getItem(int position) {
		return items.get(position);
	}

	public Drawable getDefaultMarker() {
		return defaultMarker;
	}
}
