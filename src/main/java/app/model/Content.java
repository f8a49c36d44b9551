/*
 * Holds one content item and derives display values from its ContentDetail rows by scanning for
 * particular typeId values, most taking part1 of the last match. Null fields read as empty strings
 * or new default objects, so its getters never return null. Price and promotion also depend on
 * whether AppSession has a user.
 */
package app.model;

import java.util.ArrayList;

public class Content {
	public int id;
	public int personId;
	public String name;
	public String description;
	public String startDateText;
	public String endDateText;
	public String imageUrl;
	public String location;
	public String url;

	public ArrayList<ContentDetail> details;
	public PerfilPublicacion publication;
	public RecurringContent recurring;
	
	public int sectionId;
	public int order;
	public int visibility;
	public int published;
	public boolean flagged;
	// RSS items from a social network feed
	public boolean externo;
	public int publicationId;
	public String startTime;
	public String endTime;
	
	public String getPrice() {
		// part5 selects visibility: empty counts as 0 and always shows, 2 shows only when a
		// session user with id above 0 exists, and other values are skipped; a non-numeric part5
		// throws NumberFormatException. With no break, the last qualifying type 10 detail wins.
		String result = "";
		for (ContentDetail detail : getDetails()) {
			if (detail.typeId == 10) {
				int type = Integer.parseInt(detail.getPart5().equals("") ? "0" : detail.getPart5());
				if (type == 0 || (type == 2 && AppSession.getInstance().usuario != null && AppSession.getInstance().usuario.id > 0)) {
					result = detail.getPart1();
				}
			}
		}
		return result;
	}

	/**
	 * Same rule as getPrice, for type 18 details.
	 */
	public String getPromotion() {
		String result = "";
		for (ContentDetail detail : getDetails()) {
			if (detail.typeId == 18) {
				int type = Integer.parseInt(detail.getPart5().equals("") ? "0" : detail.getPart5());
				if (type == 0 || (type == 2 && AppSession.getInstance().usuario != null && AppSession.getInstance().usuario.id > 0)) {
					result = detail.getPart1();
				}
			}
		}
		return result;
	}

	public String getStock() {
		// Like the app and contact texts below, returns part1 of the last type 17 detail, or ""
		// when none exists.
		String result = "";
		for (ContentDetail detail : getDetails()) {
			if (detail.typeId == 17) {
				result = detail.getPart1();
			}
		}
		return result;
	}

	public String getMainUrl() {
		String result = "";
		// A non-empty own url wins; otherwise the first type 4, 23 or 25 detail with a non-empty
		// part4 is used, since that test alone decides the condition.
		if (url == null || url.equals("")) {
			for (ContentDetail detail : getDetails()) {
				int typeId = detail.typeId;
				if ((typeId == 4 || typeId == 23 || typeId == 25) && (detail.getPart4().contains("http") || !detail.getPart4().equals(""))) {
					result = detail.getPart4();
					break;
				}
			}
		} else {
			result = url;
		}
		return result;
	}

	public String getAppText() {
		String result = "";
		for (ContentDetail detail : getDetails()) {
			if (detail.typeId == 12) {
				result = detail.getPart1();
			}
		}
		return result;
	}

	public String getContactText() {
		String result = "";
		for (ContentDetail detail : getDetails()) {
			if (detail.typeId == 11) {
				result = detail.getPart1();
			}
		}
		return result;
	}

	public ArrayList<ContentDetail> getDetails() {
		// A null list yields a new empty list on each call, so items added to it are not kept;
		// setDetails attaches a real list.
		return details == null ? new ArrayList<>() :  details;
	}
	public int getId() { return id; }
	public int getPersonId() { return personId; }
	/**
	 * Like getPublication, returns a new default object when unset, without storing it.
	 */
	public RecurringContent getRecurring() { return recurring == null ? new RecurringContent() : recurring; }
	public PerfilPublicacion getPublication() { return publication == null ? new PerfilPublicacion() :  publication; }
	public String getDescription() { return description == null ? "" : description; }
	public String getEndDate() { return endDateText == null ? "" : endDateText; }
	public String getStartDate() { return startDateText == null ? "" : startDateText; }
	public String getLocation() { return location == null ? "" : location; }
	public String getImageUrl() { return imageUrl == null ? "" : imageUrl; }
	public String getName() { return name == null ? "" : name; }
	public String getStartTime() { return startTime == null ? "" : startTime; }
	public String getEndTime() { return endTime == null ? "" : endTime; }

	public void setDetails(ArrayList<ContentDetail> details) { this.details = details; }

	@Override
	public String toString() {
		return "ObjContenido{" +
				"iId=" + id +
				", iIdPer=" + personId +
				", sNombre='" + getName() + '\'' +
				", sDescripcion='" + getDescription() + '\'' +
				", sFechaInicial='" + getStartDate() + '\'' +
				", sFechaFinal='" + getEndDate() + '\'' +
				", oPublicacion=" + getPublication().toString() +
				", oContenidoRecurrente=" + getRecurring().toString() +
				", lstDetalle=" + getDetails().size() +
				'}';
	}
}
