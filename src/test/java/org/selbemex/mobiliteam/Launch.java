/*
 * Drives the app in Robolectric from the launcher and prints each screen's visible content after
 * every step read from the steps system property. Each step acts on the current screen, the main
 * looper is idled so posted work runs, and then follow destroys finished activities, opens the
 * last started one and prints it. The shadow TabHost starts no tab content, so follow and tab open
 * the current tab's intent by hand. built holds every controller so that finishing screens can be
 * taken through pause, stop and destroy.
 */
package org.selbemex.mobiliteam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its launcher does and prints what each screen shows:
 * mvn test -Dtest=Launch [-Dsteps=...]. Robolectric's TabHost starts no tab activity, so this
 * class does the host's part: it starts the current tab's intent, and destroys the screens that
 * finish. Steps, comma separated: tab:N, menu:ID, click:ID, item:N (list row), day:N (calendar),
 * spinner:N, pref:KEY=VALUE, back.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * The activity the next step acts on; it is replaced whenever a new screen is opened.
	 */
	private Activity screen;
	/** The screens built so far; the host destroys those that finish */
	private final List<ActivityController<Activity>> built = new ArrayList<ActivityController<Activity>>();
	/**
	 * Set when a TabWidget is opened; tab steps need one to have been opened first.
	 */
	private TabHost tabs;

	@Test
	public void start() {
		screen = open(new Intent(RuntimeEnvironment.getApplication(), MobiliTeam.class));
		follow();
		// An absent or empty property splits into one empty step, which is skipped, so the run
		// only prints the launcher's result.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.isEmpty()) continue;
			System.out.println("\n>> " + step);
			// Splits at the first colon only, so the argument may hold further colons; a step with
			// no colon gets an empty argument.
			String[] s = step.split(":", 2);
			String arg = s.length > 1 ? s[1] : "";
			if (s[0].equals("tab")) tab(Integer.parseInt(arg));
			else if (s[0].equals("menu")) screen.onOptionsItemSelected(new RoboMenuItem(id(arg)));
			else if (s[0].equals("click")) screen.findViewById(id(arg)).performClick();
			else if (s[0].equals("item")) ((ListView) screen.findViewById(android.R.id.list)).performItemClick(null, Integer.parseInt(arg), 0);
			else if (s[0].equals("day")) day((ViewGroup) screen.findViewById(R.id.calendar), arg);
			else if (s[0].equals("spinner")) ((Spinner) screen.findViewById(R.id.Spinner01)).setSelection(Integer.parseInt(arg));
			else if (s[0].equals("pref")) pref(arg.split("=", 2));
			else if (s[0].equals("back")) screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Idling runs work posted to the main thread, such as spinner selection callbacks,
			// before the result is followed and printed.
			ShadowLooper.idleMainLooper();
			follow();
		}
	}

	/** Builds the activity that the screen started, if any, and prints it. */
	private void follow() {
		// Iterates over a copy because finished controllers are removed from built inside the
		// loop.
		for (ActivityController<Activity> controller : new ArrayList<ActivityController<Activity>>(built))
			if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				built.remove(controller);
			}
		Intent next = null;
		// Drains every started intent and keeps only the last one, so a screen that starts several
		// activities is followed to the final one.
		for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) next = started;
		if (next != null) {
			screen = open(next);
			if (screen instanceof TabWidget) {
				tabs = ((TabWidget) screen).getTabHost();
				System.out.print("== TabWidget:");
				// Prints the labels of the three tab tags before the current tab's content is
				// opened.
				for (String tag : new String[] {"calendar", "map", "transport"})
					System.out.print(" [" + shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorLabel() + "]");
				System.out.println();
				// Opens the current tab's activity in place of TabWidget, which stays in built as
				// a background screen.
				tab(tabs.getCurrentTab());
			}
		}
		print();
	}

	private void tab(int n) {
		tabs.setCurrentTab(n);
		// The tab's content intent is built directly, because the shadow host does not start it.
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		screen = open(intent);
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) {
		try {
			// The class comes from the intent's explicit component, so an intent without one
			// throws NullPointerException; setup takes the activity through create, start,
			// post-create, resume and visible.
			ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			built.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void print() {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing is printed; it is then dismissed so it is not
		// printed again after the next step.
		if (dialog != null && dialog.isShowing()) {
			print(dialog.getWindow().getDecorView(), "  dialog: ");
			dialog.dismiss();
		}
		if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		// Reset so the same toast is not reported again after the next step.
		ShadowToast.reset();
	}

	private void print(View view, String indent) {
		// Checks run in this order: non-empty text views, web views with their last loaded HTML,
		// maps, list rows through the adapter, calendar week rows, then other groups recursively;
		// an empty TextView prints nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " | "));
		else if (view instanceof WebView)
			System.out.println(indent + "web: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
		else if (view instanceof MapView) {
			MapView map = (MapView) view;
			System.out.println(indent + "map centre " + map.getMapCenter().getLatitudeE6() + "," + map.getMapCenter().getLongitudeE6()
					+ " zoom " + map.getZoomLevel() + ", " + map.getOverlays().size() + " overlay(s)");
		} else if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) print(list.getAdapter().getView(i, null, list), indent + "- ");
		} else if (view.getParent() != null && view.getParent() == screen.findViewById(R.id.calendar)) {
			// A week of the calendar: today in brackets, a day with events starred
			StringBuilder week = new StringBuilder(indent);
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView cell = (TextView) ((ViewGroup) view).getChildAt(i);
				int mark = cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
				String text = cell.getText().toString();
				week.append(String.format("%6s", mark == R.drawable.typeb_calendar_today ? "(" + text + ")" : mark == R.drawable.border ? text + "*" : text));
			}
			System.out.println(week);
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
	}

	private void day(ViewGroup grid, String day) {
		// Starts at row 1 to skip the header of weekday names; only a cell whose text equals the
		// argument is clicked.
		for (int w = 1; w < grid.getChildCount(); w++)
			for (int d = 0; d < ((ViewGroup) grid.getChildAt(w)).getChildCount(); d++) {
				TextView cell = (TextView) ((ViewGroup) grid.getChildAt(w)).getChildAt(d);
				if (cell.getText().toString().equals(day)) cell.performClick();
			}
	}

	private void pref(String[] kv) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(screen).edit();
		// true and false are stored as booleans and everything else as strings, matching how
		// charger reads perform_day_alarm and alarm_day_delay.
		if (kv[1].equals("true") || kv[1].equals("false")) editor.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
		else editor.putString(kv[0], kv[1]);
		editor.commit();
	}

	private int id(String name) {
		// Resolves an id name through the resources; an unknown name gives 0.
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}
}
