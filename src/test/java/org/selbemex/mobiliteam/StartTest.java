package org.selbemex.mobiliteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

/** The launcher, the tabs it opens and the transport list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheThreeTabsInTheChosenLanguage() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("languages", "fr").commit();
		MobiliTeam launcher = Robolectric.buildActivity(MobiliTeam.class).create().get();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(TabWidget.class.getName(), intent.getComponent().getClassName());
		TabHost host = Robolectric.buildActivity(TabWidget.class, intent).setup().get().getTabHost();
		String[][] tabs = {{"calendar", "Calendrier", CalendarActivity.class.getName()},
				{"map", "Plan", MapMyCalendarActivity.class.getName()}, {"transport", "Transports", Transport.class.getName()}};
		for (String[] tab : tabs) {
			ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag(tab[0]));
			assertEquals(tab[1], spec.getIndicatorLabel());
			assertEquals(tab[2], spec.getContentAsIntent().getComponent().getClassName());
		}
		Intent calendar = shadowOf(shadowOf(host).getSpecByTag("calendar")).getContentAsIntent();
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
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(transport).getNextStartedActivity();
		assertEquals(RATPHandler.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url0").endsWith("/B213/213_21_54/A"));
		assertTrue(intent.getStringExtra("url1").endsWith("/B213/213_21_54/R"));
	}
}
