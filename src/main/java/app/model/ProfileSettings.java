/*
 * Display settings for a profile, such as colours, design, columns and advertising; several
 * getters swap an unset 0 for a default.
 */
package app.model;

public class ProfileSettings {
	public int id;
	public int profileId;
	public String name;
	public int design;
	public int columns;
	public int publicity;
	public int adClicks;
	
	public int session;
	
	public int ornaments;
	public String iconColor;
	public String accentColor;
	public String primaryColor;
	public int active;

	/**
	 * A 0 reads as 3 ad clicks, 1 column, design 1 and publicity 2; toString prints the raw
	 * fields, so it still shows 0.
	 */
	public int getAdClicks() { return adClicks == 0 ? 3 : adClicks; }
	public int getColumns() { return columns == 0 ? 1 : columns; }
	public int getDesign() { return design == 0 ? 1 : design; }
	public int getPublicity() { return publicity == 0 ? 2 : publicity; }

	@Override
	public String toString() {
		return "ObjPerfilConfiguracion{" +
				"iId=" + id +
				", iIdPer=" + profileId +
				", sNombre='" + name + '\'' +
				", sColorPrimario='" + primaryColor + '\'' +
				", sColorAcento='" + accentColor + '\'' +
				", sColorIcono='" + iconColor + '\'' +
				", iDiseño=" + design +
				", iPublicidad=" + publicity +
				", iClicPublicidad=" + adClicks +
				", iColumnas=" + columns +
				", iSesion=" + session +
				", iAdornos=" + ornaments +
				", iActivo=" + active +
				'}';
	}
}
