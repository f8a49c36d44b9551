/*
 * Pairs a profile id with a second id; toString prints both.
 */
package app.model;

public class ProfilePaymentMethod {
	public int postId;
	public int profileId;

	@Override
	public String toString() {
		// Only the two ids appear in the text form.
		return "ObjPerfilPublicacion{" +
				"iIdFPa=" + postId +
				", iIdPer=" + profileId +
				'}';
	}
}
