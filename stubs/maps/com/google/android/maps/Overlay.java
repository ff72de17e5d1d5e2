/*
 * Stand-in of the Google Maps add-on for Android (com.google.android.maps), which no registry serves.
 * It renders no map: it keeps what the app sets, so that a run can read it back.
 */
package com.google.android.maps;

/**
 * The class is empty here, unlike the add-on's Overlay, which has draw and tap callbacks for
 * subclasses to override.
 */
public abstract class Overlay {
}
