/*
 * Builds a month grid of ADE courses. onCreate picks the month from the intent extras, loads the
 * feed through RSSHandler.getFeed and keeps its date-sorted items in events. afficher then draws a
 * header row and one row per week, marking today and the days that have courses. Tapping a day
 * passes its midnight start to afficherJour, which lists that day's items from coursDuJour in a
 * dialog. The static charger computes the morning alarm from a course date and a delay in minutes
 * read from preferences, keeps it in the shared static alarm for getAlarm, and stores its text
 * under current_alarm_date.
 */
package org.selbemex.mobiliteam;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

import org.selbemex.mobiliteam.data.RSSFeed;
import org.selbemex.mobiliteam.data.RSSItem;
import org.selbemex.mobiliteam.handler.RSSHandler;

/**
 * CalendarActivity est une activité permettant d'afficher les cours d'ADE sur le calendrier d'un mois.
 */
public class CalendarActivity extends MenuActivity {

	/**
	 * L'alarme du matin, fixée par charger()
	 */
	private static Alarm alarm = null;
	/**
	 * Le premier jour du mois affiché
	 */
	private Calendar mois;
	/**
	 * Courses keyed by their start date; it stays empty when no feed could be read, and the grid
	 * then marks no days.
	 */
	private TreeMap<Date, RSSItem> events = new TreeMap<Date, RSSItem>();

	/**
	 * Cette fonction permet de charger le layout associé à l'Activité à partir du XML "calendarview.xml".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendarview);

		// Mois demandé par TabWidget (janvier = 0), le mois courant sinon
		mois = Calendar.getInstance();
		// The extras bundle can be null when the intent carries none, so both checks below test it
		// first.
		Bundle param = getIntent().getExtras();
		if (param != null && param.containsKey("month")) mois.set(Calendar.MONTH, param.getInt("month"));
		// Day 1 is set after the month so that afficher computes the week offset from the first of
		// the month; the time of day is kept here and cleared on a copy in afficher.
		mois.set(Calendar.DAY_OF_MONTH, 1);

		RSSFeed feed = RSSHandler.getFeed(this);
		if (feed != null) {
			// The list this call returns is not used; only the sorted map from the next call feeds
			// the grid.
			feed.getAllItemsForListView();
			events = feed.getSortedItemList();
		}

		// When the intent carries alarmChanged=true, the toast shows the stored alarm text, or the
		// no-alarm string when charger has removed it.
		if (param != null && param.getBoolean("alarmChanged", false)) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			Toast.makeText(this, getString(R.string.alarm_at) + " " + prefs.getString("current_alarm_date", getString(R.string.no_alarm)), Toast.LENGTH_LONG).show();
		}

		findViewById(R.id.prevMonth).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calendar.add carries into the year, so going back from January shows December of
				// the previous year; the day stays at 1.
				mois.add(Calendar.MONTH, -1);
				afficher();
			}
		});
		findViewById(R.id.nextMonth).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mois.add(Calendar.MONTH, 1);
				afficher();
			}
		});
		afficher();
	}

	/**
	 * Cette fonction permet d'afficher la grille des jours du mois, semaine par semaine à partir du lundi.
	 */
	public void afficher() {
		((TextView) findViewById(R.id.content_calendar)).setText(new SimpleDateFormat("MMMM yyyy").format(mois.getTime()));
		LinearLayout grille = (LinearLayout) findViewById(R.id.calendar);
		// The grid is rebuilt from scratch on every call, so changing month never stacks rows.
		grille.removeAllViews();

		// En-tête des jours de la semaine
		LinearLayout semaine = new LinearLayout(this);
		semaine.setBackgroundResource(R.drawable.calendar_week);
		Calendar jour = Calendar.getInstance();
		// Any week serves for the header: setting DAY_OF_WEEK to Monday moves to that week's
		// Monday, and seven one-day steps give the short localized names from Monday to Sunday.
		jour.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		for (int i = 0; i < 7; i++) {
			semaine.addView(cellule(new SimpleDateFormat("EEE").format(jour.getTime())));
			jour.add(Calendar.DAY_OF_MONTH, 1);
		}
		grille.addView(semaine);

		Calendar aujourdhui = Calendar.getInstance();
		// Works on a clone so mois is not moved, and zeroes the time so each debut is a midnight
		// and coursDuJour covers exactly that day.
		jour = (Calendar) mois.clone();
		jour.set(Calendar.HOUR_OF_DAY, 0);
		jour.set(Calendar.MINUTE, 0);
		jour.set(Calendar.SECOND, 0);
		jour.set(Calendar.MILLISECOND, 0);
		// Les cases vides avant le premier jour (lundi = 0)
		int decalage = (mois.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// i starts at -decalage, so the first decalage cells are blanks and i+1 is the day number.
		// decalage is Monday-based: Calendar numbers Sunday 1 to Saturday 7, and (d+5)%7 maps
		// Monday to 0 and Sunday to 6. A month starting on a Thursday (5) gets 3 blanks, and a
		// 31-day month then fills 34 cells over 5 rows.
		for (int i = -decalage; i < mois.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			// A new row starts every seven cells, counting the blanks, so the columns stay aligned
			// with the Monday-first header.
			if ((i + decalage) % 7 == 0) {
				semaine = new LinearLayout(this);
				grille.addView(semaine);
			}
			if (i < 0) {
				semaine.addView(cellule(""));
				continue;
			}
			jour.set(Calendar.DAY_OF_MONTH, i + 1);
			// getTime returns a new Date, so each click listener keeps its own day even though
			// jour is reused.
			final Date debut = jour.getTime();
			TextView cellule = cellule(String.valueOf(i + 1));
			// Today is tested first, so today's cell gets the today background even when it has
			// courses.
			if (jour.get(Calendar.YEAR) == aujourdhui.get(Calendar.YEAR) && jour.get(Calendar.DAY_OF_YEAR) == aujourdhui.get(Calendar.DAY_OF_YEAR)) {
				cellule.setBackgroundResource(R.drawable.typeb_calendar_today);
			} else if (!coursDuJour(debut).isEmpty()) {
				// Any other day with at least one course gets the border background.
				cellule.setBackgroundResource(R.drawable.border);
			}
			cellule.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					afficherJour(debut);
				}
			});
			semaine.addView(cellule);
		}
	}

	/**
	 * Cette fonction permet de créer une case de la grille.
	 */
	private TextView cellule(String texte) {
		Resources res = getResources();
		TextView cellule = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				res.getDimensionPixelSize(R.dimen.cell_width), res.getDimensionPixelSize(R.dimen.cell_heigh));
		params.setMargins(res.getDimensionPixelSize(R.dimen.cell_margin_left), res.getDimensionPixelSize(R.dimen.cell_margin_top), 0, 0);
		cellule.setLayoutParams(params);
		cellule.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.cell_text_size));
		cellule.setGravity(Gravity.CENTER);
		cellule.setTextColor(Color.BLACK);
		cellule.setText(texte);
		return cellule;
	}

	/**
	 * @return les cours du jour qui commence à debut
	 */
	private SortedMap<Date, RSSItem> coursDuJour(Date debut) {
		Calendar fin = Calendar.getInstance();
		fin.setTime(debut);
		fin.add(Calendar.DAY_OF_MONTH, 1);
		// The range is half-open, from debut included to the same time one day later excluded, so
		// a course at the next midnight belongs to the next day; the result is a view backed by
		// events.
		return events.subMap(debut, fin.getTime());
	}

	/**
	 * Cette fonction permet d'afficher les cours d'un jour à partir du XML "showdescription.xml".
	 */
	public void afficherJour(Date debut) {
		StringBuffer texte = new StringBuffer();
		for (RSSItem item : coursDuJour(debut).values()) {
			// Each course adds its title, time range and description followed by a blank line;
			// trim removes the trailing newlines before display.
			texte.append(item.getTitle() + "\n" + item.getPeriode() + "\n" + item.getDescription() + "\n\n");
		}
		// A day with no course shows the no_event text instead of an empty dialog.
		if (texte.length() == 0) texte.append(getString(R.string.no_event));
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(new SimpleDateFormat("dd/MM/yyyy").format(debut));
		dialog.setContentView(R.layout.showdescription);
		((TextView) dialog.findViewById(R.id.content)).setText(texte.toString().trim());
		dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * @return la date du prochain cours, telle que le dernier flux lu l'a fixée, ou null
	 */
	public static Date getAlarmdate() {
		return RSSFeed.getFirstDate();
	}

	/**
	 * Cette fonction permet de fixer l'alarme du matin : la date du cours moins le délai choisi.
	 * @param date la date du prochain cours
	 * @param prefs les préférences de l'utilisateur
	 * @return la date de l'alarme, ou null si l'alarme est désactivée ou la date inconnue
	 */
	public static Date charger(Date date, SharedPreferences prefs) {
		if (!prefs.getBoolean("perform_day_alarm", false) || date == null) {
			// Removing current_alarm_date makes the toast in onCreate fall back to the no-alarm
			// text.
			prefs.edit().remove("current_alarm_date").commit();
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// alarm_day_delay is stored as a string of minutes with a default of 30: a course at 08:00
		// gives an alarm at 07:30, and Calendar.add carries the change across midnight. A
		// non-numeric value throws NumberFormatException.
		cal.add(Calendar.MINUTE, -Integer.parseInt(prefs.getString("alarm_day_delay", "30")));
		// The static field is shared by every instance and read back through getAlarm.
		alarm = new Alarm(cal);
		prefs.edit().putString("current_alarm_date", RSSFeed.dateToString(cal.getTime())).commit();
		return cal.getTime();
	}

	public static Alarm getAlarm() {
		return alarm;
	}

	/**
	 * Alarm est l'heure et la date de l'alarme du matin.
	 */
	public static class Alarm {
		/**
		 * The Calendar built by charger; MONTH is zero-based, January being 0, as in the month
		 * extra.
		 */
		private Calendar cal;

		Alarm(Calendar cal) {
			this.cal = cal;
		}

		public int getHeure() {
			return cal.get(Calendar.HOUR_OF_DAY);
		}

		public int getMinute() {
			return cal.get(Calendar.MINUTE);
		}

		public int getDay() {
			return cal.get(Calendar.DAY_OF_MONTH);
		}

		public int getMonth() {
			return cal.get(Calendar.MONTH);
		}

		public int getYear() {
			return cal.get(Calendar.YEAR);
		}
	}
}
