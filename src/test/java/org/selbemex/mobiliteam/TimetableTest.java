/*
 * Tests the timetable screens under Robolectric against a local HTTP server that plays the ADE
 * feed. Before each test the server opens on a free loopback port, and the JVM's http proxy
 * properties point at it, so every plain-http request the app makes is answered with `feed` and
 * its URI is recorded in `requested`. Each test sets preferences and `feed` first, builds an
 * activity, then reads back the views, started intents, dialogs, alarms or toasts. The helpers
 * `rss` and `day` build feed text in the date form the app parses.
 */
package org.selbemex.mobiliteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.selbemex.mobiliteam.data.RSSFeed;
import org.selbemex.mobiliteam.handler.RSSHandler;

/** The ADE feed, the event list, the calendar, the options menu, Settings and the day alarm. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
	/**
	 * Robolectric gives each test a fresh application, so these preferences start empty in every
	 * test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	private HttpServer server;
	/** The feed the stand-in ADE server answers, or null for an error */
	private String feed;
	/**
	 * Request URI of the last call, null until the app downloads something.
	 */
	private String requested;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requested = exchange.getRequestURI().toString();
			byte[] body = feed == null ? new byte[0] : feed.getBytes("UTF-8");
			// A null feed answers 500 with no body; a length of -1 means no body, while 0 would
			// mean a chunked body of any length.
			exchange.sendResponseHeaders(feed == null ? 500 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Through a proxy the request line carries the full URL, so `requested` holds the host and
		// query and the test can match on its end.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		// Cleared so that no later test sends its requests to this stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** An ADE feed of (title, text) pairs */
	private static String rss(String... items) {
		// Arguments pair up as title and description, so an odd count throws
		// ArrayIndexOutOfBoundsException; each description gets a second line, the room, after the
		// date.
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\"?><rss><channel><title>ADE</title><pubDate>now</pubDate>");
		for (int i = 0; i < items.length; i += 2)
			rss.append("<item><title>" + items[i] + "</title><description>" + items[i + 1] + "\nSalle : 2B125</description></item>");
		return rss.append("</channel></rss>").toString();
	}

	private static String day(Calendar day, String time) {
		// The time is appended as is, so it needs its own leading space: day(18 Jan 2031, " 08:30
		// - 10:30") gives "18/01/2031 08:30 - 10:30".
		return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()) + time;
	}

	private List<String> titles(RssActivity activity) {
		List<String> titles = new ArrayList<String>();
		ListView list = (ListView) activity.findViewById(R.id.itemlist);
		// A list with no adapter yet gives an empty list; each row is a map whose "title" key
		// holds the item title.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			titles.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("title"));
		return titles;
	}

	private String content(RssActivity activity) {
		return ((TextView) activity.findViewById(R.id.content_rssActivity)).getText().toString();
	}

	@Test
	public void listShowsTheFeedOfTheChosenResourcesInDateOrder() {
		prefs.edit().putString("ressources_ade", "123,4567").commit();
		// C and D share a date, and B has only a day with no time, so the expected order A, B, C,
		// D shows sorting by date while items with equal dates keep their feed order.
		feed = rss("C", "20/01/2031 14:00 - 16:00", "A", "18/01/2031 08:30 - 10:30", "B", "19/01/2031", "D", "20/01/2031 14:00 - 16:00");
		RssActivity activity = Robolectric.buildActivity(RssActivity.class).setup().get();
		// The chosen ADE resources reach the server as the comma-separated `resources` query
		// value.
		assertTrue(requested.endsWith("resources=123,4567"));
		assertEquals(List.of("A", "B", "C", "D"), titles(activity));
		Map<?, ?> first = (Map<?, ?>) ((ListView) activity.findViewById(R.id.itemlist)).getAdapter().getItem(0);
		// The shown date joins the matched start with the matched period, so the start time
		// appears twice; the test pins that form.
		assertEquals("18/01/2031 08:30 - 08:30 - 10:30", first.get("date"));
	}

	@Test
	public void failedDownloadShowsTheSavedFeedOrElseAnError() {
		// `feed` is still null, so the first load gets a 500 with nothing saved before, and the
		// error text is shown.
		RssActivity activity = Robolectric.buildActivity(RssActivity.class).setup().get();
		assertEquals(context.getString(R.string.error_rss), content(activity));
		// A feed with no items shows the empty-feed text and not the error.
		feed = rss();
		activity.findViewById(R.id.refresh_button).performClick();
		assertEquals(context.getString(R.string.empty_flux), content(activity));
		feed = rss("A", "18/01/2031 08:30 - 10:30");
		activity.findViewById(R.id.refresh_button).performClick();
		// After a good feed with A has been loaded, a failing refresh still lists A.
		feed = null;
		activity.findViewById(R.id.refresh_button).performClick();
		assertEquals(List.of("A"), titles(activity));
	}

	@Test
	public void matchedDateGivesTheFirstGroupOrNothing() {
		assertEquals("18/01/2031 08:30", RSSHandler.matchedDate(RSSHandler.DATE_REGEX, "Cours\n18/01/2031 08:30 - 10:30"));
		assertEquals("08:30 - 10:30", RSSHandler.matchedDate(RSSHandler.PERIODE_REGEX, "18/01/2031 08:30 - 10:30"));
		// With no match the result is the empty string, not null.
		assertEquals("", RSSHandler.matchedDate(RSSHandler.DATE_REGEX, "no date"));
	}

	@Test
	public void menuItemsOpenWhatTheyName() {
		RssActivity activity = Robolectric.buildActivity(RssActivity.class).setup().get();
		// Each row holds the menu id, the activity class expected to start and its expected
		// activityChoice extra; Settings gets the screen it was opened from.
		Object[][] items = {{R.id.month_view, TabWidget.class, "CalendarActivity"},
				{R.id.list_view, TabWidget.class, "RssActivity"}, {R.id.option, SettingsActivity.class, "RssActivity"}};
		for (Object[] item : items) {
			activity.onOptionsItemSelected(new RoboMenuItem((Integer) item[0]));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
			assertEquals(item[2], intent.getStringExtra("activityChoice"));
		}
		// Opening another screen from the menu also finishes this one.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsRestartsInTheNewLanguageAndOnValidAdeNumbers() {
		Intent start = new Intent(context, SettingsActivity.class).putExtra("activityChoice", "RssActivity");
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class, start).setup();
		SettingsActivity settings = first.get();
		// Changing the language makes Settings start itself again; the test destroys the first
		// instance and builds the restart, whose help button then reads the French label.
		prefs.edit().putString("languages", "fr").commit();
		Intent restart = shadowOf(settings).getNextStartedActivity();
		first.pause().stop().destroy();
		settings = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
		assertEquals("Aide", ((TextView) settings.findViewById(R.id.help_button)).getText().toString());

		prefs.edit().putString("ressources_ade", "abc").commit();
		// "abc" is not a list of ADE numbers, so nothing is started; a valid list starts an
		// activity with erreur false.
		assertNull(shadowOf(settings).getNextStartedActivity());
		prefs.edit().putString("ressources_ade", "123,4567").commit();
		assertFalse(shadowOf(settings).getNextStartedActivity().getBooleanExtra("erreur", true));
		// The destroyed first instance no longer reacts to preference changes.
		assertNull(shadowOf(first.get()).getNextStartedActivity());

		settings.findViewById(R.id.help_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Back leads to TabWidget with the same activityChoice that Settings was opened with.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(settings).getNextStartedActivity();
		assertEquals(TabWidget.class.getName(), back.getComponent().getClassName());
		assertEquals("RssActivity", back.getStringExtra("activityChoice"));
	}

	@Test
	public void calendarMarksTheDaysWithEventsAndListsThem() {
		Calendar eventDay = Calendar.getInstance();
		// Moves the event a week away from today while keeping it in the shown month: day 20 gives
		// 13 and day 3 gives 10.
		eventDay.add(Calendar.DAY_OF_MONTH, eventDay.get(Calendar.DAY_OF_MONTH) > 14 ? -7 : 7);
		feed = rss("Algorithmique", day(eventDay, " 08:30 - 10:30"), "Anglais", day(eventDay, " 13:30 - 15:30"));
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		ViewGroup grid = (ViewGroup) calendar.findViewById(R.id.calendar);
		int marked = 0;
		TextView eventCell = null, emptyCell = null;
		// Row 0 is skipped; only the later rows are read as weeks of day cells.
		for (int w = 1; w < grid.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) grid.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				TextView cell = (TextView) week.getChildAt(d);
				// Event days carry the border drawable, and a day with text but no background is a
				// day with no events.
				if (cell.getBackground() != null && shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.border) {
					marked++;
					eventCell = cell;
				} else if (cell.getText().length() > 0 && cell.getBackground() == null) emptyCell = cell;
			}
		}
		// Both courses fall on one day, so exactly one cell is marked.
		assertEquals(1, marked);
		assertEquals(String.valueOf(eventDay.get(Calendar.DAY_OF_MONTH)), eventCell.getText().toString());
		eventCell.performClick();
		String events = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
		// The day dialog lists each event as its title, a newline and its period, in feed order.
		assertTrue(events.startsWith("Algorithmique\n08:30 - 10:30"));
		assertTrue(events.contains("Anglais\n13:30 - 15:30"));
		emptyCell.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.no_event), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void chargerSetsTheAlarmOnlyWhenItIsOn() throws Exception {
		java.util.Date course = RSSFeed.stringToDate("18/01/2031 08:30");
		// With the day alarm off, charger returns null and stores nothing.
		assertNull(CalendarActivity.charger(course, prefs));
		assertFalse(prefs.contains("current_alarm_date"));
		prefs.edit().putBoolean("perform_day_alarm", true).commit();
		// With no delay preference set, the alarm comes 30 minutes before the 08:30 course, at
		// 08:00; it is stored as text and kept in the static alarm.
		assertEquals(RSSFeed.stringToDate("18/01/2031 08:00"), CalendarActivity.charger(course, prefs));
		assertEquals("18/01/2031 08:00", prefs.getString("current_alarm_date", null));
		assertEquals(8, CalendarActivity.getAlarm().getHeure());
		assertEquals(0, CalendarActivity.getAlarm().getMinute());
		assertEquals(18, CalendarActivity.getAlarm().getDay());
	}

	@Test
	public void settingsSchedulesTheDayAlarmBeforeTheNextCourse() {
		// The first day of next month, a day that this month has already had
		Calendar course = Calendar.getInstance();
		// Adding a month and then setting day 1 always gives a date in the future, even at the end
		// of a month.
		course.add(Calendar.MONTH, 1);
		course.set(Calendar.DAY_OF_MONTH, 1);
		feed = rss("Algorithmique", day(course, " 09:15 - 10:30"));
		// The calendar loads the feed with the course before Settings is opened.
		Robolectric.buildActivity(CalendarActivity.class).setup();
		prefs.edit().putBoolean("perform_day_alarm", true).commit();
		Intent start = new Intent(context, SettingsActivity.class).putExtra("activityChoice", "CalendarActivity");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, start).setup().get();
		// A delay of 60 minutes moves the alarm from the 09:15 course to 08:15, the time checked
		// below.
		prefs.edit().putString("alarm_day_delay", "60").commit();

		ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(day(course, " 08:15"), RSSFeed.dateToString(new java.util.Date(alarm.triggerAtTime)));
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The preference change restarts Settings; the rebuilt screen shows the scheduled alarm
		// time on its setting line.
		settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		String line = ((TextView) settings.findViewById(R.id.setting)).getText().toString();
		assertTrue(line, line.contains(day(course, " 08:15")));
		settings.onConfigurationChanged(settings.getResources().getConfiguration());
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Leaving Settings after the alarm has changed passes alarmChanged true.
		assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("alarmChanged", false));
	}

	@Test
	public void alarmReceiverRingsAndShowsItsText() {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// An empty MediaInfo for every source lets the shadow player accept the data source, and
		// the create listener collects each player's shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// An empty intent is enough: the receiver starts the alarm sound and shows the alarm text
		// as a toast.
		new AlarmReceiver().onReceive(context, new Intent());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(R.raw.alarm, players.get(0).getSourceResId());
		assertEquals(context.getString(R.string.alarm_text), ShadowToast.getTextOfLatestToast());
	}
}
