/*
 * Lists the feed's items as two-line rows of title and date. afficher downloads the feed, or
 * reloads the saved copy, through RSSHandler.getFeed when the screen is created and each time the
 * refresh button is pressed.
 */
package org.selbemex.mobiliteam;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.selbemex.mobiliteam.data.RSSFeed;
import org.selbemex.mobiliteam.handler.RSSHandler;

/**
 * RssActivity est une activité permettant d'afficher la liste des évènements du flux ADE.
 */
public class RssActivity extends MenuActivity {

	/**
	 * Cette fonction permet de charger le layout associé à l'Activité à partir du XML "listview.xml".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		findViewById(R.id.refresh_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				afficher();
			}
		});
		afficher();
	}

	/**
	 * Cette fonction permet de charger le flux et d'en afficher les évènements dans l'ordre des dates.
	 */
	public void afficher() {
		TextView content = (TextView) findViewById(R.id.content_rssActivity);
		ListView list = (ListView) findViewById(R.id.itemlist);
		RSSFeed feed = RSSHandler.getFeed(this);
		List<Map<String, Object>> data = null;
		// With no feed the error text is shown and the adapter is set to null, which clears any
		// earlier list. An empty feed keeps an empty adapter and shows the empty text instead of
		// the title.
		if (feed == null) {
			content.setText(R.string.error_rss);
		} else {
			data = feed.getAllItemsForListView();
			content.setText(data.isEmpty() ? getString(R.string.empty_flux) : feed.getTitleRSS());
		}
		// Each row map needs the title and date keys; their values fill text1 and text2 of the
		// built-in two-line layout.
		list.setAdapter(data == null ? null : new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] {"title", "date"}, new int[] {android.R.id.text1, android.R.id.text2}));
	}
}
