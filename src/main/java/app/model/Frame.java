/*
 * A plain frame record; getImage exposes the body field, null-safe.
 */
package app.model;

public class Frame {
	public int id;
	public String title;
	public String subtitle;
	public String body;

	/**
	 * A null body reads as an empty string.
	 */
	public String getImage() { return body == null ? "" : body; }
}
