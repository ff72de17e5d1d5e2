/*
 * Plays the alarm sound resource and shows the alarm text as a long toast each time the broadcast
 * arrives; the receiver keeps no state between broadcasts.
 */
package org.selbemex.mobiliteam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

/**
 * AlarmReceiver sonne l'alarme du matin programmée par SettingsActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MediaPlayer.create(context, R.raw.alarm).start();
		Toast.makeText(context, R.string.alarm_text, Toast.LENGTH_LONG).show();
	}
}
