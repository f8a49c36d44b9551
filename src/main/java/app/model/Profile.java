/*
 * Profile record with contact fields, a rating and a list of PerfilRedSocial entries; getters turn
 * null strings and lists into empty values. getCategoryType folds several category ids into one
 * type, and getNetworkById finds a network by its type.
 */
package app.model;

import java.util.ArrayList;

public class Profile {
	public int id;
	public int categoryId;
	public int userId;
	public int serviceType;

	public float rating;
	public String name;
	public String description;
	public String phone;
	public String image;
	public String donateUrl;
	public String mapLocation;
	public String whatsapp;
	public String email;

	public String address;
	public ArrayList<PerfilRedSocial> networks;

	// Groups related category ids under one type
	public int getCategoryType() { 
		// Ids 1 and 8 give 1, 2 and 9 give 2, and 3, 4 and 7 give 3; any other id, 0 included, is
		// returned unchanged, so 5 gives 5.
		int type = 0;
		switch (categoryId) {
		case 1:
		case 8:
			type = 1;
			break;
		case 2:
		case 9:
			type = 2;
			break;
		case 3: 
		case 4: 
		case 7:
			type = 3;
			break;
		default:
			type = categoryId;
			break;
		}
		return type;
	}

	public PerfilRedSocial getNetworkById(int id) {
		// Starts as a new empty object, so a missing network yields that placeholder rather than
		// null; the first network whose getRedSocial().tipo equals id wins.
		PerfilRedSocial result = new PerfilRedSocial(); 
		for (int i=0; i < getNetworks().size(); i++) {
			if (networks.get(i).getRedSocial().tipo == id) {
				result = networks.get(i);
				break;
			}
		}
		return result;
	}

	public String getEmail() { return email == null ? "" : email; }

	public String getDescription() { return description == null ? "" : description; }

	public String getImage() { return image == null ? "" : image; }

	public String getPhone() { return phone == null ? "" : phone; }

	public String getDonateUrl() { return donateUrl == null ? "" : donateUrl; }

	public String getLocation() { return mapLocation == null ? "" : mapLocation; }

	public String getWhatsapp() { return whatsapp == null ? "" : whatsapp; }

	public ArrayList<PerfilRedSocial> getNetworks() { return networks == null ? new ArrayList<>() : networks; }

	@Override
	public String toString() {
		return "ObjPerfil{" +
				"iId=" + id +
				", iIdCat=" + categoryId +
				", iIdUsu=" + userId +
				", iServicio=" + serviceType +
				", sNombre='" + name + '\'' +
				", sDescripcion='" + getDescription() + '\'' +
				", sTelefono='" + getPhone() + '\'' +
				", sImagen='" + getImage() + '\'' +
				", sURLDonar='" + getDonateUrl() + '\'' +
				", sUbicacionGoogle='" + getLocation() + '\'' +
				", sWhatsApp='" + getWhatsapp() + '\'' +
				", sCorreo='" + getEmail() + '\'' +
				", sDireccion='" + (address == null ? "" : address) + '\'' +
				", lstRedes=" + getNetworks().size() +
				'}';
	}
}
