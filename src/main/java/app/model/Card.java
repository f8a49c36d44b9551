package app.model;

public class Card {
	public int id;
	public int profileId;
	public int contentId;
	public int type;
	public int order;
	public int visible;
	public float marginStart;
	public float marginTop;
	public float marginEnd;
	public float marginBottom;
	public String title;
	public String subtitle;
	
	public String iconUrl;
	public String description;
	public Content content;

	/**
	 * A null content yields a fresh Content each call, so changes to it are lost. A null title or
	 * subtitle reads as "".
	 */
	public Content getContent() { return content == null ? new Content() : content; }
	public String getTitle() { return title == null ? "" : title; }
	public String getSubtitle() { return subtitle == null ? "" : subtitle; }
}
