/*
 * SAX handler and loader for the ADE feed. getFeed builds the URL from the address in the xml
 * resource plus the ressources_ade preference, parses it with a fresh handler and serializes the
 * result to a private file; when downloading or parsing fails, the last saved feed is read back
 * instead. While parsing, text is gathered between tags: the channel title and pubDate go to the
 * feed, and each item gets its title and description, with its date and time range taken from the
 * description by regex.
 */
package org.selbemex.mobiliteam.handler;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.selbemex.mobiliteam.R;
import org.selbemex.mobiliteam.data.RSSFeed;
import org.selbemex.mobiliteam.data.RSSItem;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * RSSHandler permet de lire le flux RSS d'ADE et d'en remplir un RSSFeed.
 */
public class RSSHandler extends DefaultHandler {

	/**
	 * Nom du fichier de l'application où le dernier flux téléchargé est enregistré
	 */
	public static final String SAVE_FILE = "rss_feed.ser";
	/**
	 * La date d'un cours dans le texte de l'item : "dd/MM/yyyy HH:mm", ou "dd/MM/yyyy" seule
	 */
	public static final String DATE_REGEX = "([0-9]{2}/[0-9]{2}/[0-9]{4}( [0-9]{2}:[0-9]{2})?)";
	/**
	 * L'horaire d'un cours dans le texte de l'item : "HH:mm - HH:mm"
	 */
	public static final String PERIODE_REGEX = "([0-9]{2}:[0-9]{2} - [0-9]{2}:[0-9]{2})";

	private RSSFeed feed = new RSSFeed();
	/**
	 * Set only between an item's start and end tags; it tells item fields apart from channel
	 * fields.
	 */
	private RSSItem item = null;
	/**
	 * Cleared at every start and end tag so each element sees only its own text; characters can
	 * arrive in several chunks, hence the appending.
	 */
	private StringBuilder text = new StringBuilder();

	public RSSFeed getFeed() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (qName.equals("item")) item = new RSSItem();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (qName.equals("item")) {
			feed.addItem(item);
			item = null;
		} else if (item == null) {
			// Titre et date de publication du canal
			if (qName.equals("title")) feed.setTitle(value);
			else if (qName.equals("pubDate")) feed.setPubDate(value);
		} else if (qName.equals("title")) {
			item.setTitle(value);
		} else if (qName.equals("description")) {
			item.setDescription(value);
			// Both values are read from the description: a day with an hour keeps the "dd/MM/yyyy
			// HH:mm" form, a day alone keeps "dd/MM/yyyy", and text with no match gives an empty
			// string.
			item.setDate(matchedDate(DATE_REGEX, value));
			item.setPeriode(matchedDate(PERIODE_REGEX, value));
		}
		text.setLength(0);
	}

	/**
	 * Cette fonction permet d'extraire une partie d'un texte.
	 * @param regex l'expression régulière, dont le premier groupe est la partie cherchée
	 * @param text le texte
	 * @return le premier groupe de la première correspondance, ou "" si rien ne correspond
	 */
	public static String matchedDate(String regex, String text) {
		// The pattern is compiled on every call; in both regexes group 1 is the outer group, so
		// the whole date or range is returned.
		Matcher matcher = Pattern.compile(regex).matcher(text);
		if (matcher.find()) return matcher.group(1);
		return "";
	}

	/**
	 * Cette fonction permet de charger le flux RSS d'ADE des ressources choisies dans les préférences.
	 * Le flux téléchargé est enregistré ; si le téléchargement échoue, le flux enregistré est relu.
	 * @param context le contexte de l'application
	 * @return le flux, ou null s'il n'y a ni téléchargement ni flux enregistré
	 */
	public static RSSFeed getFeed(Context context) {
		RSSFeed feed;
		try {
			String ressources = PreferenceManager.getDefaultSharedPreferences(context).getString("ressources_ade", "");
			// The ressources preference is appended to the base address as is; an empty preference
			// requests the base address alone.
			InputStream in = new URL(getUrl(context) + ressources).openStream();
			RSSHandler handler = new RSSHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(in), handler);
			in.close();
			feed = handler.getFeed();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ObjectInputStream save = new ObjectInputStream(context.openFileInput(SAVE_FILE));
				feed = (RSSFeed) save.readObject();
				save.close();
			} catch (Exception e2) {
				return null;
			}
			return feed;
		}
		try {
			// A newly parsed feed replaces the saved copy; a failed save only shows a toast, and
			// the feed is still returned.
			ObjectOutputStream save = new ObjectOutputStream(context.openFileOutput(SAVE_FILE, Context.MODE_PRIVATE));
			save.writeObject(feed);
			save.close();
		} catch (Exception e) {
			Toast.makeText(context, R.string.no_save, Toast.LENGTH_LONG).show();
		}
		return feed;
	}

	/**
	 * @return l'adresse du flux ADE de "xml/url.xml", à laquelle les numéros de ressources s'ajoutent
	 */
	private static String getUrl(Context context) throws Exception {
		XmlResourceParser parser = context.getResources().getXml(R.xml.url);
		while (parser.next() != XmlResourceParser.START_TAG) ;
		return parser.getAttributeValue(null, "address");
	}
}
