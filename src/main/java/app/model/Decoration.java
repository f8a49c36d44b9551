/*
 * A plain decoration record with public fields; only the description has a null-safe getter.
 */
package app.model;

public class Decoration {
	public int id;
	public String title;
	public String subtitle;
	public String description;

	/**
	 * A null description reads as an empty string.
	 */
	public String getDescription() { return description == null ? "" : description; }
}
