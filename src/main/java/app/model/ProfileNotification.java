/*
 * A plain profile notification record with size fields; its three text getters never return null,
 * so views can display them directly.
 */
package app.model;

public class ProfileNotification {
	public int id;
	public int profileId;
	public int kind;
	public String label;
	public String text;
	public String hint;
	public int width;

	public int height;
	
	/**
	 * Null text, hint and label all read as empty strings.
	 */
	public String getText() { return text == null ? "" : text; }
	public String getHint() { return hint == null ? "" : hint; }
	public String getLabel() { return label == null ? "" : label; }
}
