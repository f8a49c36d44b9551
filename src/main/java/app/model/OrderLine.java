/*
 * A plain order line record that ties profile, order and client ids to status, the supplied value,
 * paddings and an attached Content. Its getters never return null.
 */
package app.model;

public class OrderLine {
	public int id;
	public int profileId;
	public int span;
	public int orderId;
	public int clientId;
	public int status;
	public float padStart;
	public float padTop;
	public float padEnd;
	public float supplied;
	public String title;
	public String subtitle;
	
	public String name;
	public String description;
	public String updated;
	public Content content;

	/**
	 * A null content yields a fresh Content each call, so changes to it are lost. A null title or
	 * subtitle reads as "".
	 */
	public Content getContent() { return content == null ? new Content() : content; }
	public String getTitle() { return title == null ? "" : title; }
	public String getSubtitle() { return subtitle == null ? "" : subtitle; }
}
