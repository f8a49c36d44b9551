/*
 * One typed detail row of a content item: five generic text parts and a response whose meaning
 * depends on typeId, with getters that turn null into "". getLayoutId picks the layout resource
 * used to render the row from its typeId.
 */
package app.model;

import top.inri.poramoramaria.R;

public class ContentDetail {
	public int id;
	public int personId;
	public int contentId;
	public int typeId;
	public String part1;
	public String part2;
	public String part3;
	public String part4;
	public String part5;
	public String response;

	public String getPart1() { return part1 == null ? "" : part1; }
	public String getPart2() { return part2 == null ? "" : part2; }
	public String getPart3() { return part3 == null ? "" : part3; }
	public String getPart4() { return part4 == null ? "" : part4; }
	public String getPart5() { return part5 == null ? "" : part5; }
	public String getResponse() { return response == null ? "" : response; }

	// Layout resource used to show a detail of this type
	public int getLayoutId() {
		int iRecurso;

		// Several types share a layout: the type 10, 17 and 18 rows that Content reads as price,
		// stock and promotion all use the listing layout, and types 12 and 16 share the app
		// layout.
		switch (typeId) {
		case 1:
		case 11:
			iRecurso=R.layout.i_detalle_contacto;
			break;

		case 2:
		case 3:
		case 6:
			iRecurso=R.layout.i_detalle_tabla;
			break;

		case 5:
		case 7:
		case 9:
		case 14:
			iRecurso=R.layout.i_detalle_link;
			break;

		case 8:
			iRecurso=R.layout.i_detalle_video;
			break;

		case 10:
		case 17:
		case 18:
			iRecurso=R.layout.i_detalle_listado;
			break;

		case 12:
		case 16:
			iRecurso=R.layout.i_detalle_app;
			break;

		case 13:
			iRecurso=R.layout.i_detalle_horario;
			break;

		case 15:
			iRecurso=R.layout.i_detalle_menu;
			break;

		case 19:
			iRecurso=R.layout.i_detalle_formulario;
			break;

		case 20:
			iRecurso=R.layout.i_detalle_titulo;
			break;

		case 22:
			iRecurso=R.layout.i_detalle_relacional;
			break;

		case 23:
			iRecurso=R.layout.i_detalle_dialogo;
			break;

		case 24:
			iRecurso=R.layout.i_detalle_extra;
			break;

		case 25:
			iRecurso=R.layout.i_detalle_carrusel;
			break;

		case 27:
			iRecurso=R.layout.i_detalle_relacional_2;
			break;

		// Any other value, such as 0, 4, 21, 26 or anything above 27, falls through to the generic
		// detail layout.
		default:
			iRecurso=R.layout.i_detalle;	
		}

		return iRecurso;
	}

	@Override
	public String toString() {
		return "ObjContenidoDetalle{" +
				"iId=" + id +
				", iIdPer=" + personId +
				", iIdCon=" + contentId +
				", iIdTiA=" + typeId +
				", sParte1='" + getPart1() + '\'' +
				", sParte2='" + getPart2() + '\'' +
				", sParte3='" + getPart3() + '\'' +
				", sParte4='" + getPart4() + '\'' +
				", sParte5='" + getPart5() + '\'' +
				", sRespuesta='" + getResponse() + '\'' +
				'}';
	}
}
