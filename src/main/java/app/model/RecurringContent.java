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
		// This class has no person id field, so the text form always reports iIdPer=0.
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
