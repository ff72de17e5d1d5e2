/*
 * Serializable holder for one course from the feed: its title, date text, time range and full
 * description. Every field starts as an empty string, so getters return null only when a setter
 * was given null.
 */
package org.selbemex.mobiliteam.data;

import java.io.Serializable;

/**
 * RSSItem est un évènement du flux RSS d'ADE : un cours, sa date et son horaire.
 */
public class RSSItem implements Serializable {

	/**
	 * Les flux enregistrés contiennent leurs RSSItem : le changer empêche de les relire.
	 */
	private static final long serialVersionUID = -3027470915305712484L;
	private String title = "";
	/**
	 * Format : "dd/MM/yyyy HH:mm", ou "dd/MM/yyyy" pour un évènement sans heure
	 */
	private String date = "";
	/**
	 * Time range in the form "HH:mm - HH:mm", or empty when the description holds none.
	 */
	private String periode = "";
	private String description = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPeriode() {
		return periode;
	}

	public void setPeriode(String periode) {
		this.periode = periode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
