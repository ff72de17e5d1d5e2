/*
 * Launcher that starts TabWidget on the calendar choice and then finishes, so pressing back does
 * not return to this empty screen.
 */
package org.selbemex.mobiliteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * MobiliTeam est l'activité de lancement : elle ouvre TabWidget sur le calendrier.
 */
public class MobiliTeam extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, TabWidget.class);
		intent.putExtra("activityChoice", "CalendarActivity");
		startActivity(intent);
		finish();
	}
}
