/*
 * Options menu shared by the screens that extend it. The month and list items reopen TabWidget
 * with the chosen activity name. The option item opens SettingsActivity with the current class's
 * simple name, and the quit item only finishes.
 */
package org.selbemex.mobiliteam;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * MenuActivity est le menu commun au calendrier et à la liste des évènements.
 */
public class MenuActivity extends Activity {

	/**
	 * Cette fonction permet de créer le menu à partir du XML "menu.xml".
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	/**
	 * Cette fonction permet de répondre aux clics sur un des items du menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.month_view:
			intent = new Intent(this, TabWidget.class).putExtra("activityChoice", "CalendarActivity");
			break;
		case R.id.list_view:
			intent = new Intent(this, TabWidget.class).putExtra("activityChoice", "RssActivity");
			break;
		case R.id.option:
			intent = new Intent(this, SettingsActivity.class).putExtra("activityChoice", getClass().getSimpleName());
			break;
		case R.id.quitter:
			finish();
			return true;
		default:
			return false;
		}
		// Each handled item starts its screen and then finishes this one, so copies do not pile up
		// on the back stack; unknown items return false and are left to the framework.
		startActivity(intent);
		finish();
		return true;
	}
}
