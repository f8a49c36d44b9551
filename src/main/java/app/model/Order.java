/*
 * A plain order record that holds its lines in items; its getters turn null fields into empty
 * values, so callers need no null checks.
 */
package app.model;

import java.util.ArrayList;

public class Order {
	public int id;
	public int profileId;
	public int type;
	public int order;
	public float margin;
	public String title;
	public String subtitle;
	public int visible;
	public ArrayList<OrderLine> items;

	/**
	 * A null list yields a new empty list each call, so items added to it are lost.
	 */
	public ArrayList<OrderLine> getItems() { return items == null ? new ArrayList<>() : items; }
	public String getSubtitle() { return subtitle == null ? "" : subtitle; }
	public String getTitle() { return title == null ? "" : title; }
}
