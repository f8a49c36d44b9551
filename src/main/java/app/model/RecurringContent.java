/*
 * Plain record of when a content item recurs: a recurrence id, one int per weekday, a week count
 * and a day of month, with toString as its only behaviour; Content.getRecurring supplies a default
 * one when unset.
 */
package app.model;

public class RecurringContent {
	public int personId;
	public int contentId;
	public int recurrenceId;
	public int sunday;
	public int monday;
	public int tuesday;
	public int wednesday;
	public int thursday;
	public int friday;
	public int saturday;
	public int weeks;
	public int monthDay;
		
	@Override
	public String toString() {
		// The text form always reports iIdPer=0, whatever personId holds.
		return "ObjContenidoRecurrente{" +
				"iIdPer=0" +
				", iIdCon=" + contentId +
				", iIdRec=" + recurrenceId +
				", iDomingo=" + sunday +
				", iLunes=" + monday +
				", iMarte=" + tuesday +
				", iMiercoles=" + wednesday +
				", iJueves=" + thursday +
				", iViernes=" + friday +
				", iSabado=" + saturday +
				", iSemanas=" + weeks +
				", iMesDia=" + monthDay +
				'}';
	}
}
