/*
 * Robolectric tests for the launcher and the screens reached from its tabs. The first sets the
 * French language preference, follows the launcher's intent into TabWidget, and checks each tab's
 * label, its target class and the calendar intent's extras. The second checks Transport's four
 * rows and the extras it passes on a tap, and the third checks the map's key, centre, zoom and
 * marker. The last two start RATPHandler with a local file for direction A and an unreachable
 * address for direction R, then read the HTML given to the web view.
 */
package org.selbemex.mobiliteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

/** The launcher, its tabs: the map, the transport list and the next departures. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Test
	public void launcherOpensTheThreeTabsInTheChosenLanguage() {
		// The language is written before the launcher is built, so the tab labels are expected in
		// French.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("languages", "fr").commit();
		MobiliTeam launcher = Robolectric.buildActivity(MobiliTeam.class).create().get();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(TabWidget.class.getName(), intent.getComponent().getClassName());
		// setup runs the whole creation cycle, so the tab host and its specs exist when they are
		// read.
		TabHost host = Robolectric.buildActivity(TabWidget.class, intent).setup().get().getTabHost();
		String[][] tabs = {{"calendar", "Calendrier", CalendarActivity.class.getName()},
				{"map", "Plan", MapMyCalendarActivity.class.getName()}, {"transport", "Transports", Transport.class.getName()}};
		for (String[] tab : tabs) {
			ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag(tab[0]));
			assertEquals(tab[1], spec.getIndicatorLabel());
			assertEquals(tab[2], spec.getContentAsIntent().getComponent().getClassName());
		}
		Intent calendar = shadowOf(shadowOf(host).getSpecByTag("calendar")).getContentAsIntent();
		// Only the presence of the day, month and alarmChanged extras is checked, not their
		// values.
		assertTrue(calendar.hasExtra("day"));
		assertTrue(calendar.hasExtra("month"));
		assertTrue(calendar.hasExtra("alarmChanged"));
	}

	@Test
	public void transportListsTheFourLinesAndOpensTheTappedOne() {
		Transport transport = Robolectric.buildActivity(Transport.class).setup().get();
		ListView list = transport.getListView();
		String[] lines = {"RER A", "Bus 212", "Bus 213", "Bus 312"};
		assertEquals(lines.length, list.getAdapter().getCount());
		for (int i = 0; i < lines.length; i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.transport);
			assertEquals(lines[i], name.getText().toString());
		}
		// Position 2 is the third row, Bus 213; the started intent must target RATPHandler, with
		// url0 and url1 ending in that line's A and R directions.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(transport).getNextStartedActivity();
		assertEquals(RATPHandler.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url0").endsWith("/B213/213_21_54/A"));
		assertTrue(intent.getStringExtra("url1").endsWith("/B213/213_21_54/R"));
	}

	@Test
	public void mapIsCentredOnTheCampusWithItsMarker() {
		MapMyCalendarActivity activity = Robolectric.buildActivity(MapMyCalendarActivity.class).setup().get();
		MapView map = (MapView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.mapskey), map.getApiKey());
		// assertSame requires the very GeoPoint instance, so the activity has to pass CAMPUS
		// itself to setCenter rather than an equal point.
		assertSame(MapMyCalendarActivity.CAMPUS, map.getMapCenter());
		assertEquals(17, map.getZoomLevel());
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(1, markers.size());
		assertSame(MapMyCalendarActivity.CAMPUS, markers.getItem(0).getPoint());
		// The default marker must come from R.drawable.marker, read through the drawable's shadow.
		assertEquals(R.drawable.marker, shadowOf(markers.getDefaultMarker()).getCreatedFromResId());
	}

	/** RATPHandler started with Transport's extras for a bus line, direction A served from a file */
	private RATPHandler departures(String page) throws Exception {
		// Direction A is served from a temporary file through its file URI; url1 points at port 1
		// on the loopback address, where no page is expected to answer.
		File a = File.createTempFile("ratp", ".html");
		Files.writeString(a.toPath(), page);
		Intent intent = new Intent().putExtra("url0", a.toURI().toString()).putExtra("url1", "http://127.0.0.1:1/R")
				.putExtra("start", "<div class=\"line_details\">").putExtra("end", "</fieldset>");
		return Robolectric.buildActivity(RATPHandler.class, intent).setup().get();
	}

	private static String shown(RATPHandler handler) {
		// Reads the HTML last passed to loadDataWithBaseURL on the handler's web view.
		return shadowOf((WebView) handler.findViewById(R.id.ratp_webview)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void departuresAreCutAndRestyled() throws Exception {
		// The page holds text before the start marker and after the end marker; only the part
		// between them is expected, wrapped in a white fieldset, with restyled header and rows and
		// the relative link made absolute on the RATP site.
		RATPHandler handler = departures("<html><p>menu</p><div class=\"line_details\">Bus 212\n<table>\n"
				+ "<tr class=\"overall_header\"><th>Direction A</th></tr>\n"
				+ "<tr class=\"even\"><td><a href=\"/horaires/fr/ratp/bus/A\" title=\"x\">12:05</a></td></tr>\n</table></fieldset><p>foot</p>");
		String html = shown(handler);
		assertTrue(html, html.contains("<fieldset style=\"background-color: white;\"><div class=\"line_details\">Bus 212"));
		assertTrue(html.contains("<tr style=\"background-color:#1BA997;"));
		assertTrue(html.contains("<th style=\"background-color: #61CCBE; font-size:11px;\" >Direction A"));
		assertTrue(html.contains("<tr style=\"background-color: #EAEAEA;\"><td><a href=\"http://www.ratp.fr/horaires/fr/ratp/bus/A\" title"));
		assertTrue(html.contains("<table style=\"border-style:solid;"));
		assertFalse(html.contains("menu") || html.contains("foot"));
	}

	@Test
	public void aPageWithoutTheMarkerOrNoPageGivesNoInfo() throws Exception {
		// This page has no start marker, so the no_info text is expected.
		RATPHandler handler = departures("<html><table></table></fieldset>");
		String noInfo = handler.getString(R.string.no_info);
		assertTrue(shown(handler).contains(noInfo));
		((android.widget.Spinner) handler.findViewById(R.id.Spinner01)).setSelection(1);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(shown(handler).contains(noInfo));
		assertEquals("http://127.0.0.1:1/R", handler.url);
	}
}
