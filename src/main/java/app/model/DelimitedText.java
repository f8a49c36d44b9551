/*
 * Computes the start and end character offsets of successive segments in text bounded by delimiter
 * and endDelimiter, which are regex patterns; the split on delimiter sets how many slots there
 * are.
 */
package app.model;

public class DelimitedText {
	public String text;
	public String delimiter;
	public String endDelimiter;

	public int startMark;
	public int endMark;	
	
	public int[] starts;
	public int[] ends;

	public DelimitedText(String text, String delimiter, String endDelimiter, int startMark, int endMark) {
		this.text         = text;
		this.delimiter    = delimiter;
		this.endDelimiter = endDelimiter;
		this.startMark    = startMark;
		this.endMark      = endMark;

		String[] rows      = this.text.split(delimiter);
		String[] endRows   = this.text.split(endDelimiter);
		int      count     = rows.length;

		starts   = new int[count];
		ends     = new int[count];

		if (count > 0) {
			String delim       = this.delimiter   .replace("\\", "");
			String endDelim    = this.endDelimiter.replace("\\", "");

			// Each search continues from the end of the previous match
			for (int i=0; i<starts.length; i++) { 
				// Each pass searches from the previous end, with backslashes stripped for a
				// literal indexOf, and a missed match repeats the prior offset. For "a[b]c[d]"
				// with patterns \[ and \], three slots result: 1 to 4, 5 to 8, then 5 to 8 again.
				String line  = this.text.substring(ends[i == 0 ? 0 : (i-1)]);
				int    first = line.indexOf(delim);
				int    last  = line.indexOf(endDelim);

				if (i == 0) { 
					starts[i] = Math.max(first, 0);
					ends  [i] = last <  0 ? starts[i] : last + endDelim.length();
				} else {
					starts[i] = first < 0 ? starts[i-1] : first + ends[i-1];
					ends  [i] = last  < 0 ? ends  [i-1] : last  + ends[i-1] + endDelim.length();
				}
			}
		}
	}
}
