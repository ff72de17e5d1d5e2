package org.selbemex.mobiliteam.data;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <ul>
 * This class is where the rss's data is
 * <ul/>
 * permet l'utilisation d'un flux rss
 */
public class RSSFeed implements Serializable {

	/**
	 * Saved feeds are read back with this ID, so changing it stops earlier files from
	 * deserializing.
	 */
	private static final long serialVersionUID = 4721439046446069070L;
	private String title = null;
	private String pubdate = null;
	private int itemcount = 0;
	
	/** 
	 * The format is : (RSSItem)itemlist[i]
	 */
	private List<RSSItem> itemlist;
	private boolean sortedNotEmpty = false;
	
	/**
	 * The next alarm event
	 */
	private static Date firstDate = null;  // TODO : Initiate the alarm with firstDate

	/**
	 *  The format is : [Date, (RSSItem)itemlist[i]]
	 */
	private TreeMap<Date, RSSItem> sortedItemList = null;
	
	/**
	 * The date of the save file
	 */
	private Date savedDate = null;
			
	/**
	 * Creation of the object RSSFeed and the two collections associated
	 */
	public RSSFeed(){
		this.itemlist = new Vector<RSSItem>(0);				// Creation of the list for the RSS feed's items		
		this.sortedItemList = new TreeMap<Date, RSSItem>(); // Creation of the map allowing to sort them
		setSortedNotEmpty(false);
		// Defaults to the creation time until setSavedDate replaces it.
		this.savedDate = new Date();				// Date of creation of the feed
	}
	
	/**
	 *	Add the item at the end of the item list
	 */
	public int addItem(RSSItem item)
	{
		itemlist.add(item);
		itemcount++;
		// Returns the new count, 1 after the first item.
		return itemcount;
	}
	
	/**
	 * To fill the sorted map which will allow to display chronologically any items
	 * <ul>
	 * First put is used to bind the RSSItem of the original list to the key corresponding to the given date 
	 * Second put is used when the date has no time: the item is bound to that date at 00:00
	 * </ul>
	 */
	public void fillSortedItemList(){
		for(int i = 0;i<itemlist.size();i++)
		{
			try{
				// Parse the full "dd/MM/yyyy HH:mm" form first.
				putSorted(stringToDate(itemlist.get(i).getDate().toString()), itemlist.get(i));
			}
			catch(Exception ex){
				try {
					System.out.println("Warning: in RSSFeed date equals: ["+itemlist.get(i).getDate().toString()+"]");
					// A date without a time fails the first parse, so " 00:00" is appended and
					// parsing is retried. Blank or single-space dates are never put, so those
					// items stay out of the sorted map.
					if(!itemlist.get(i).getDate().toString().equals("") && !itemlist.get(i).getDate().toString().equals(" ")) // TODO : A programmer de facon a virer emprunt et titre
						putSorted(stringToDate(itemlist.get(i).getDate().toString()+" 00:00"), itemlist.get(i));
				} 
				catch (ParseException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Binds the item to its date; an item at the same date and time as an earlier one is bound a
	 * millisecond later, so both are kept, in the order of the feed
	 */
	private void putSorted(Date date, RSSItem item){
		while (sortedItemList.containsKey(date))
			date = new Date(date.getTime() + 1);
		sortedItemList.put(date, item);
	}
	
	/**
	 * To fill the itemlist (Array List) which will allow to display chronologically any items
	 * <ul>
	 * Sets the next alarm date, then rebuilds itemlist in date order
	 * and builds one map (title, date - periode) per item for the list view
	 * </ul>
	 * @return the data for the list view, empty if no item is sorted
	 */
	public List<Map<String, Object>> fillItemList(){
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		
		if(!sortedItemList.isEmpty()){
			// We recover the earliest date of the events
			Date nextActivity = sortedItemList.firstKey();
			
			// We check whether it is an expired date or a date which hasn't been closed yet
			Date now = new Date();
			// Only a date strictly later than now is used as the next alarm.
			if(nextActivity.after(now))
				setFirstDate(nextActivity);
			else {
				// We assign the date of the second item instead
				try {
					// The second item is read here, before itemlist is cleared below, so it comes
					// from the list as it was filled.
					// A date without a time stands at 00:00, as in fillSortedItemList
					if (itemlist.size() >= 2)
						setFirstDate(stringToDate(itemlist.get(1).getDate().length() > 10 ? itemlist.get(1).getDate() : itemlist.get(1).getDate() + " 00:00"));
					else
						System.out.println("RSSFeed: Error with alarm ressources\n"); //TODO : Ce cas là, si 1 seul event est disponible, ne fonctionne pas
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			// TODO: Verify the prototype of sortedItemList
			
			itemlist.clear();
			
			// TreeMap keys iterate in ascending date order, so both data and the rebuilt itemlist
			// come out chronological.
			for (Date date : sortedItemList.keySet()){ 
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("title", sortedItemList.get(date).getTitle());
				// For example, a key of 18/10/2008 at midnight gives "18/10/2008 00:00 - "
				// followed by the item's periode.
				item.put("date", ""+dateToString(date)+" - "+sortedItemList.get(date).getPeriode());
				//TODO: Extraire description et faire aficher periode au lieu de date
				data.add(item);
				itemlist.add(sortedItemList.get(date));
			}
			// Set only when the map had entries; nothing here resets it to false.
			sortedNotEmpty = true;
			return data;
		}
		else return data;
	}
	
	/**
	 * Calls the two previous functions: sorts the items, then builds the list view data.
	 */
	public List<Map<String, Object>> getAllItemsForListView(){	
		fillSortedItemList();
		return fillItemList();
	}
	
	/**
	 * Get the number of items in the feed
	 */
	int getItemCount(){
		return itemcount;
	}
	
	/**
	 * Set the title of the feed
	 */
	public void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * Set the publication date
	 */
	public void setPubDate(String pubdate){
		this.pubdate = pubdate;
	}
	
	/**
	 * Get the title of the rss
	 */
	public String getTitleRSS(){
		return title;
	}
	
	/**
	 * Get the publication date (getter)
	 */
	public String getPubDate(){
		return pubdate;
	}
	
	public static SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	public static Date stringToDate(String sDate) throws ParseException { // ex : String date = "18/10/2008 00:00"; //dd/MM/yyyy HH:mm
		return formatter.parse(sDate);
	}
	
	public static String dateToString(Date date) {
		return formatter.format(date);
	}

	public static Date getFirstDate() {
		return firstDate;
	}

	public void setFirstDate(Date firstDate) {
		// firstDate is static, so every RSSFeed shares the last value set.
		RSSFeed.firstDate = firstDate;
	}

	public boolean isSortedNotEmpty() {
		return sortedNotEmpty;
	}

	public void setSortedNotEmpty(boolean sortedNotEmpty) {
		this.sortedNotEmpty = sortedNotEmpty;
	}

	public Date getSavedDate() {
		return savedDate;
	}

	public void setSavedDate(Date savedDate) {
		this.savedDate = savedDate;
	}

	public TreeMap<Date, RSSItem> getSortedItemList() {
		return sortedItemList;
	}

	public void setSortedItemList(TreeMap<Date, RSSItem> sortedItemList) {
		this.sortedItemList = sortedItemList;
	}
}
