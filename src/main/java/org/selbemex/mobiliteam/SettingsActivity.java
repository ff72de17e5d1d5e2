package org.selbemex.mobiliteam;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.selbemex.mobiliteam.handler.RSSHandler;

/**
 * SettingsActivity est une activité permettant de configurer l'application.
 */
public class SettingsActivity extends PreferenceActivity {
	
	/**
	 * Kept in a field because SharedPreferences holds its change listeners weakly; a listener held
	 * only by a local could be collected and stop firing.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener listener;
	private boolean alarmChanged = false;
	private boolean DEBUG = false;
	private SharedPreferences sharedPrefs;
	public Locale locale = null;
	Button but;
	Button but2;
	AlertDialog alertDialog;
    ViewGroup.LayoutParams params;
    LinearLayout mainLayout;

	/**
	 * Rotation or another configuration change would bring back the system language, so the chosen
	 * locale is applied again before the screen is rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    	loadSetting();
	} 

    @Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.preferences);
		// Une alarme changée avant le redémarrage de l'écran reste à signaler à TabWidget
		setAlarmChanged(getIntent().getBooleanExtra("alarmChanged", false));
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Configuration courante de l'appareil (téléphone, tablette ou émulateur)
        Configuration config = getBaseContext().getResources().getConfiguration();
        
		// Changement des préférences utilisateur
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			
			// Each branch that restarts the activity uses its own intent, so the same extras
			// (activityChoice, erreur, alarmChanged) reach the new instance.
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				System.out.println(key + "\n");
				// onCreate applies the language, so restarting is how a new choice takes effect on
				// this screen.
				if (key.equals("languages")){
					startActivity(getIntent());
					finish();
				} else if (key.equals("alarm_day_delay") || key.equals("perform_day_alarm")){
					if (DEBUG) System.out.println("SettingActivity: Delai changé à " + sharedPrefs.getString("alarm_day_delay", "30") + " AlarmDate " +  CalendarActivity.getAlarmdate().toLocaleString() + "\n");
					// Only a non-null result from charger leads to a new alarm being scheduled;
					// the flag and the restart happen either way.
					Date retourDate = CalendarActivity.charger(CalendarActivity.getAlarmdate(), sharedPrefs);
			        if (retourDate!=null){
			        	planifierAlarm();
			        }
			        setAlarmChanged(true);
			        startActivity(getIntent().putExtra("alarmChanged", true));
					finish();
				} else if (key.equals("ressources_ade")){
					// Vérification de la validité de l'URL ADE
					String ressources = sharedPrefs.getString("ressources_ade", "");
					// The pattern accepts comma-separated digits ending in a run of 1 to 5 digits,
					// e.g. "123,4567". Only a non-empty match restarts the screen with erreur set
					// to false.
					String matcheressources = RSSHandler.matchedDate("([0-9,]*[0-9]{1,5})", ressources);
					if (!matcheressources.equals("")){
						Intent intent = getIntent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("erreur", false);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}
			}
		};
		sharedPrefs.registerOnSharedPreferenceChangeListener(listener);
       
        // Changement de langue selon l'utilisateur
        String lang = sharedPrefs.getString("languages", "");
        if (DEBUG) System.out.println(sharedPrefs.getString("languages", ""));
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        
        //Chargement des paramètres utilisateurs
        loadSetting();  
    }
    
    
    /**
     * Un écran fermé cesse d'écouter les préférences, sinon il redémarrerait encore l'écran et l'alarme.
     */
    @Override
    protected void onDestroy() {
    	sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    	super.onDestroy();
    }
    
    /**
     * Cette fonction permet de charger les paramètres de l'utilisateur et de les affichers à l'écran.
     */
    public void loadSetting(){
        // The launching intent must carry extras; with none, param is null and reading erreur
        // throws.
        Bundle param = getIntent().getExtras();
		Boolean erreur = param.getBoolean("erreur", false);
	   // Création du layout
	   setContentView(R.layout.setting);
    	//Recuperation des vues
    	TextView mTextURL = (TextView) findViewById(R.id.setting_url);
    	TextView mTextText = (TextView) findViewById(R.id.setting);
    	mTextURL.setMovementMethod(LinkMovementMethod.getInstance());
        StringBuffer text = new StringBuffer();
        
    	//Préparations de la fenêtre et du bouton d'aide
    	alertDialog = new AlertDialog.Builder(this).create();
     	alertDialog.setTitle(getString(R.string.help));
     	alertDialog.setMessage(getString(R.string.help_text));
     	alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
     		public void onClick(DialogInterface dialog, int which) {
     			alertDialog.dismiss();
     			return;
     		}
     	});
     	
     	// Préparation du bouton d'aide
     	but = (Button) findViewById(R.id.help_button);
       but.setOnClickListener(new View.OnClickListener() {
     		public void onClick(View v) {
     			alertDialog.show();
    	   }
       });
     	
        // Shows the saved alarm text, or the "no alarm" string when current_alarm_date was never
        // stored.
        text.append(getString(R.string.alarm_at) + " " + sharedPrefs.getString("current_alarm_date", getString(R.string.no_alarm)) + "\n\n");
        if (erreur) text.append(getString(R.string.error_url));
		mTextText.setText(text.toString());
		// Création du lien
   		mTextURL.setText(Html.fromHtml("<a href='" + 
                  getString(R.string.url_ADE_config) + "'" +
                  ">" +
                  getString(R.string.config_url) + "<a/>"));
       
        
    }
    
    /**
     * Cette fonction permet de gérer les appuis sur les touches.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) { // Choix de la touche sur laquelle on a cliqué
		// Back goes to TabWidget rather than the previous screen, passing activityChoice so the
		// same first tab returns, and whether the alarm changed. finish() keeps this screen off
		// the back stack.
		case KeyEvent.KEYCODE_BACK: // Touche RETOUR
			Intent intent = new Intent(SettingsActivity.this, TabWidget.class) ;
			Bundle param = getIntent().getExtras();
			Bundle bundle = new Bundle();
			bundle.putString("activityChoice", param.getString("activityChoice"));
			bundle.putBoolean("alarmChanged", isAlarmChanged());
			intent.putExtras(bundle);
			startActivity(intent) ;
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
    
	/**
	 * Cette fonction permet de crée le menu à partir du XML "menusetting.xml"
	 * @param menu
	 * 		Le menu courant
	 */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menusetting, menu);
		return true;
	}
	/**
	 * Cette fonction permet de répondre aux clics sur un des items du menu.
	 * @param item
	 * 		L'item du menu sur lequel l'utilisateur à cliqué.
	 */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Retour à l'écran principal
		case R.id.main:
			Intent intent = new Intent(SettingsActivity.this, TabWidget.class) ;
			Bundle param = getIntent().getExtras();
			Bundle bundle = new Bundle();
			bundle.putString("activityChoice", param.getString("activityChoice"));
			bundle.putBoolean("alarmChanged", isAlarmChanged());
			if (DEBUG) System.out.println("SettingActivity: alarmChanged " + isAlarmChanged() + "\n");
			intent.putExtras(bundle);
			startActivity(intent) ;
			finish();
			return true;
		// Choix du menu Quitter
		case R.id.quitter:
			super.finish();
			return true;
		default:
			// Returning false leaves unknown items to other handlers.
			return false;
		}

	}

	/**
	 * @return alarmChanged
	 */
	public boolean isAlarmChanged() {
		return alarmChanged;
	}

	/**
	 * @param alarmChanged the alarmChanged to set
	 */
	public void setAlarmChanged(boolean alarmChanged) {
		this.alarmChanged = alarmChanged;
	}
	
	/**
	 * Replaces any earlier alarm: an identical intent with request code 12345678 yields the same
	 * PendingIntent, so cancel() removes the previous one before set().
	 */
	private void planifierAlarm(){
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingintent = PendingIntent.getBroadcast(this, 12345678, intent, 0);
		am.cancel(pendingintent);

		Calendar alarme=Calendar.getInstance();
		alarme.set(Calendar.HOUR_OF_DAY, CalendarActivity.getAlarm().getHeure());
		alarme.set(Calendar.MINUTE, CalendarActivity.getAlarm().getMinute());
		// The whole date of the alarm is set, so a day of next month is not taken in the current one.
		alarme.set(Calendar.YEAR, CalendarActivity.getAlarm().getYear());
		alarme.set(Calendar.MONTH, CalendarActivity.getAlarm().getMonth());
		alarme.set(Calendar.DAY_OF_MONTH, CalendarActivity.getAlarm().getDay());
		
		Calendar cal=Calendar.getInstance();
		// Seconds are zeroed on both calendars, so diff is whole minutes plus a few milliseconds.
		// Example: now 14:30:27, alarm at 18:15 the same day gives a diff of 3 h 45 min.
		alarme.set(Calendar.SECOND, 0);
		cal.set(Calendar.SECOND, 0);
        long diff=alarme.getTimeInMillis() - cal.getTimeInMillis();
		// cal plus diff is the alarm time itself. A time already past gives a negative diff, and
		// AlarmManager fires such an alarm at once, waking the device (RTC_WAKEUP).
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+diff , pendingintent);
	
		if (DEBUG) System.out.println("SettingActivity: Alarme journalière programmée le " + alarme.get(Calendar.DAY_OF_MONTH) + " à " + alarme.get(Calendar.HOUR_OF_DAY) + ":" + alarme.get(Calendar.MINUTE));

	}
    
    
}
