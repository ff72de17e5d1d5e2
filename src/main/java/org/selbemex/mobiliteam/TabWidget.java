package org.selbemex.mobiliteam;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import java.util.Date;
import java.util.Locale;

/**
 * TabWidget est une activité permettant d'instancier un conteneur de barre de navigation.
 */
public class TabWidget extends TabActivity {
	
	/**
	 * True by default, so the selected language is printed on every launch.
	 */
	public boolean DEBUG = true;
	public Locale locale = null;
	private SharedPreferences sharedPrefs;
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The tabs are rebuilt after a configuration change, with the user's locale applied first
        // so labels stay in that language.
        super.onConfigurationChanged(newConfig);
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
        // Lancement du Tab Widget
        launchTabWidget();
    } 
	
	/**
	 * Cette fonction permet de charger le layout associé à l'Activité à partir du XML "main.xml".
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Paramètre de déclenchement des préférences
	 	sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TabWidget.this);
        
        // Changement de langue, avant les onglets pour que leurs libellés soient dans cette langue.
        // changeLocales reads sharedPrefs, so it must come after the assignment above.
        changeLocales();
        
        launchTabWidget();
    	
    }
    
    public void changeLocales(){
    	// Changement de langue selon l'utilisateur
        Configuration config = getBaseContext().getResources().getConfiguration();
        String lang = sharedPrefs.getString("languages", "");
        if (DEBUG) System.out.println(sharedPrefs.getString("languages", ""));
        // An empty preference keeps the device language. A new Locale is set only when the
        // language differs, e.g. "fr" on an "en" device.
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }
    
    public void launchTabWidget(){
    	// Creation du layout
    	setContentView(R.layout.main);
    	//Creation des ressources
        Resources res = getResources(); 
        //Creation de l'espace de placement des onglets
        TabHost tabHost = getTabHost(); 
        Intent intent;
        // The launching intent must carry extras with activityChoice; if they are missing, param
        // or activityChoice is null and the equals call below throws.
        Bundle param = getIntent().getExtras();
        String activityChoice = param.getString("activityChoice");
        // Creation d'un onglet
        if (activityChoice.equals("CalendarActivity")){
        	intent = new Intent().setClass(this, CalendarActivity.class); 
			intent.setAction("vnd.android.cursor.dir/vnd.exina.android.calendar.date");
			Bundle bundle2 = new Bundle();
			Date date=new Date();
			date.setDate(date.getDate());
			// getMonth() is zero-based, so March is sent as 2.
			bundle2.putInt("day", date.getDate());
			bundle2.putInt("month", date.getMonth());
			// Forwards the flag set by SettingsActivity so CalendarActivity learns of an alarm
			// change.
			bundle2.putBoolean("alarmChanged", getIntent().getExtras().getBoolean("alarmChanged", false));
			intent.putExtras(bundle2);
        } else if (activityChoice.equals("RssActivity")){
        	intent = new Intent().setClass(this, RssActivity.class);
        } else {
        	// Any other value still opens CalendarActivity, but without the day, month and flag
        	// extras.
        	intent = new Intent().setClass(this, CalendarActivity.class);
        }
        // Whatever activityChoice holds, this first tab is always tagged "calendar", so
        // setCurrentTab(0) below shows it.
        TabHost.TabSpec spec = tabHost.newTabSpec("calendar") 
    					  .setIndicator(getString(R.string.calendar),
    							  res.getDrawable(R.drawable.ic_calendar)) 
    					  .setContent(intent);
        tabHost.addTab(spec); 
        
        // Creation d'un autre onglet
        intent = new Intent().setClass(this, MapMyCalendarActivity.class); 
        spec = tabHost.newTabSpec("map") 
        			  .setIndicator(getString(R.string.map),
        					  res.getDrawable(R.drawable.ic_map))
        			  .setContent(intent); 
        tabHost.addTab(spec); 
        
        intent = new Intent().setClass(this, Transport.class); 
        spec = tabHost.newTabSpec("transport") 
        			  .setIndicator(getString(R.string.transport),
        					  res.getDrawable(R.drawable.ic_transport))
        			  .setContent(intent); 
        tabHost.addTab(spec); 
        
        // Afficher l'onglet n°1 (0 correspondant au premier onglet)
        tabHost.setCurrentTab(0); 
    }
   	
}
