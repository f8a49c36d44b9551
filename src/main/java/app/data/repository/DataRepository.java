/*
 * Gives one shared repository object per table type and sends its queries, searches, saves and
 * syncs through a store object chosen by that type. The constructor maps the numeric type to a
 * ContentDao, RecordStore or DetailRecordStore, and each method casts store back to the class it
 * expects, so a method only works on the instance whose type owns that store class. Reads run SQL
 * through the store's database and read its cursor. Saves assign new ids locally, send SQL to the
 * remote service when connected, and then always write the local row. Syncs fetch JSON and, only
 * when it parses, replace local rows with deleteAll followed by insertAll.
 */
package app.data.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import app.db.mapper.ContentDao;
import app.db.mapper.DetailRecordStore;
import app.db.mapper.RecordStore;

import com.google.gson.Gson;

import app.model.OrderLine;
import app.model.Content;
import app.model.ContentDetail;
import app.model.RespuestaWS;
import app.model.ProfileNotification;
import app.model.Decoration;
import app.model.Frame;
import app.model.PerfilPublicacion;
import app.model.PerfilRedSocial;
import app.model.Profile;
import app.model.ProfilePaymentMethod;
import app.model.ProfileSettings;
import app.model.Publicidad;
import app.model.RecurringContent;
import app.model.Order;
import app.model.UsuarioCliente;

import util.WeekDays;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Relies on session, logger, isConnected, downloadImage and loadBitmap, which it gets from
 * Formatter rather than defining them here.
 */
public class DataRepository extends Formatter {

    /**
     * Set once in the constructor; it picks the store class and also selects the branch taken by
     * getRelated, search, deleteAll and insertAll, so the same value must be used for all of them.
     */
    public final int type;
    // instancias bbdd
    public Object store;
    /**
     * Each static field stays null until its getter first runs and then holds one shared instance;
     * the getters do no locking.
     */
    public static DataRepository contentInstance;
    public static DataRepository contentDetailInstance;
    public static DataRepository decorationInstance;
    public static DataRepository frameInstance;
    public static DataRepository profileInstance;
    public static DataRepository profileSettingsInstance;
    public static DataRepository paymentMethodInstance;
    public static DataRepository notificationInstance;
    public static DataRepository orderInstance;
    public static DataRepository orderLineInstance;
    public static DataRepository publicationInstance;
    public static DataRepository profileNetworkInstance;
    public static DataRepository adInstance;
    public static DataRepository clientInstance;
    // ContenidoRecurrente and RedSocial, filled by the sync
    public static DataRepository recurringContentInstance;
    public static DataRepository socialNetworkInstance;

    /**
     * For types 0 through 13 the store class follows type % 3 (0 ContentDao, 1 RecordStore, 2
     * DetailRecordStore) and its argument is type / 3. For example, type 7 gives 7 % 3 = 1 and 7 /
     * 3 = 2, so RecordStore(2). Types 14 and 15 are both ContentDao, built with 5 and 6.
     */
    public DataRepository(int pType) {

        type = pType;
        switch (type){
            case 15:
                store = new ContentDao(6);

                break;
            case 14:
                store = new ContentDao(5);

                break;
            case 13:
                store = new RecordStore(4);

                break;
            case 12:
                store = new ContentDao(4);

                break;
            case 11:
                store = new DetailRecordStore(3);


                break;
            case 10:
                store = new RecordStore(3);

                break;
            case 9:
                store = new ContentDao(3);

                break;
            case 8:
                store = new DetailRecordStore(2);

                break;
            case 7:
                store = new RecordStore(2);

                break;
            case 6:
                store = new ContentDao(2);

                break;
            case 5:
                store = new DetailRecordStore(1);

                break;
            case 4:
                store = new RecordStore(1);

                break;
            case 3:
                store = new ContentDao(1);

                break;
            case 2:
                store = new DetailRecordStore(0);

                break;
            case 1:
                store = new RecordStore(0);

                break;
            // Covers type 0 and also any value with no case of its own, such as a negative number,
            // which all get ContentDao(0).
            default:
                store = new ContentDao(0);

                break;
        }
    }
    /**
     * Type 0, a ContentDao; searchContents and getContent cast to that class, so they are meant
     * for this instance.
     */
    public static DataRepository getContentInstance() {
        if(contentInstance == null) {
            contentInstance = new DataRepository(0);
        }
        return contentInstance;
    }
    /**
     * Type 1, a RecordStore; searchContents calls getContentDetails on this instance to load each
     * content's detail rows.
     */
    public static DataRepository getContentDetailInstance() {
        if(contentDetailInstance == null) {
            contentDetailInstance = new DataRepository(1);
        }
        return contentDetailInstance;
    }
    public static DataRepository getDecorationInstance() {
        if(decorationInstance == null) {
            decorationInstance = new DataRepository(2);
        }
        return decorationInstance;
    }
    public static DataRepository getFrameInstance() {
        if(frameInstance == null) {
            frameInstance = new DataRepository(3);
        }
        return frameInstance;
    }
    /**
     * Type 4, a RecordStore, which is what getProfiles and getProfile cast to.
     */
    public static DataRepository getProfileInstance() {
        if(profileInstance == null) {
            profileInstance = new DataRepository(4);
        }
        return profileInstance;
    }
    public static DataRepository getProfileSettingsInstance() {
        if(profileSettingsInstance == null) {
            profileSettingsInstance = new DataRepository(5);
        }
        return profileSettingsInstance;
    }
    public static DataRepository getPaymentMethodInstance() {
        if(paymentMethodInstance == null) {
            paymentMethodInstance = new DataRepository(6);
        }
        return paymentMethodInstance;
    }
    /**
     * Type 7, a RecordStore; saveNotification, fetchNotifications and the notification branch of
     * search cast to that class.
     */
    public static DataRepository getNotificationInstance() {
        if(notificationInstance == null) {
            notificationInstance = new DataRepository(7);
        }
        return notificationInstance;
    }
    /**
     * Type 8, a DetailRecordStore; saveOrder, getNextOrderId, fetchOrders and the default branch
     * of search need it.
     */
    public static DataRepository getOrderInstance() {
        if(orderInstance == null) {
            orderInstance = new DataRepository(8);
        }
        return orderInstance;
    }
    /**
     * Type 9, a ContentDao; saveOrderLine casts to it, and fetchOrders refills it after refilling
     * orders.
     */
    public static DataRepository getOrderLineInstance() {
        if(orderLineInstance == null) {
            orderLineInstance = new DataRepository(9);
        }
        return orderLineInstance;
    }
    public static DataRepository getPublicationInstance() {
        if(publicationInstance == null) {
            publicationInstance = new DataRepository(10);
        }
        return publicationInstance;
    }
    public static DataRepository getProfileNetworkInstance() {
        if(profileNetworkInstance == null) {
            profileNetworkInstance = new DataRepository(11);
        }
        return profileNetworkInstance;
    }
    /**
     * Type 12, a ContentDao, which getAdvertising casts to; insertAll treats type 12 items as
     * Publicidad.
     */
    public static DataRepository getAdInstance() {
        if(adInstance == null) {
            adInstance = new DataRepository(12);
        }
        return adInstance;
    }
    public static DataRepository getClientInstance() {
        if(clientInstance == null) {
            clientInstance = new DataRepository(13);
        }
        return clientInstance;
    }

    /**
     * Type 14 uses ContentDao(5); insertAll saves its list in one saveAll call with no batching.
     */
    public static DataRepository getRecurringContentInstance() {
        if(recurringContentInstance == null) {
            recurringContentInstance = new DataRepository(14);
        }
        return recurringContentInstance;
    }
    public static DataRepository getSocialNetworkInstance() {
        if(socialNetworkInstance == null) {
            socialNetworkInstance = new DataRepository(15);
        }
        return socialNetworkInstance;
    }

    /**
     * Fills in the bitmap of each session ad that has none yet, so ads already holding a bitmap
     * are skipped on later calls.
     */
    public void loadBitmaps() {
        Bitmap imagenPreview;
        String imagen;
        for (Publicidad ad : session.getPublicidades()) {
            if (ad.bitmap == null) {
                imagen = ad.getImagen();
                imagenPreview = null;
                // A value containing "http" is looked up in prefs with the whole value as the key,
                // so an image fetched once can be loaded from the stored value on later runs.
                if (imagen.contains("http")) {
                    if (logger.prefs.getString(imagen, "").equals("")) {
                        // Nothing is stored under this key yet, so the image is downloaded instead
                        // of loaded.
                        imagenPreview = downloadImage(imagen, true);
                    } else {
                        imagen = logger.prefs.getString(imagen, "");
                        imagenPreview = loadBitmap(imagen);
                    }
                } else if (!imagen.equals("")) {
                    imagenPreview = loadBitmap(imagen);
                }
                // May assign null, which leaves the ad in the null-bitmap state so the next call
                // tries it again.
                ad.bitmap = imagenPreview;
            }
        }
    }

    /**
     * Reads profiles with Id_Per of zero or more, sorted by Id_Cat and then by name; the cast
     * requires a RecordStore instance.
     */
    public ArrayList<Profile> getProfiles() {
        RecordStore dao = (RecordStore) store;
        dao.database.select(dao.table.mCols, "Perfil p ", "p.Id_Per >= 0", "p.Id_Cat, p.Per_Nombre");
        return dao.readList();
    }

    /**
     * Returns a blank Decoration, not null, when no row matches or reading fails, so callers
     * always get an object.
     */
    public Decoration getDecoration(int pIdDecoracion) {
        DetailRecordStore dao = (DetailRecordStore) store;
        dao.database.select(dao.table.mCols, "Decoracion t ", "t.Id_Dec = " + pIdDecoracion, "t.Id_Dec");
        Decoration decoracion = new Decoration();
        try {
            Cursor cursor = dao.database.cursor;
            if (cursor.moveToFirst()) {
                Decoration leida = new Decoration();
                // Reads columns by position, so this depends on the first four entries of
                // table.mCols being the id, title, subtitle and description.
                leida.id = cursor.getInt(0);
                leida.title = cursor.getString(1);
                leida.subtitle = cursor.getString(2);
                leida.description = cursor.getString(3);
                decoracion = leida;
            }
        } catch (Exception e) {
            dao.prefs.logPair(DetailRecordStore.class.getSimpleName(), e.getMessage());
        }
        return decoracion;
    }

    public Frame getFrame(int pIdMarco) {
        ContentDao dao = (ContentDao) store;
        dao.database.select(dao.table.mCols, "Marco t ", "t.Id_Mar = " + pIdMarco, "t.Id_Mar");
        return dao.readFrame();
    }

    /**
     * Passes the profile id as a bound argument for the "?" instead of joining it into the
     * condition, then keeps only the first row.
     */
    public Profile getProfile(int pIdPerfil) {
        RecordStore dao = (RecordStore) store;
        dao.database.selectArgs(String.valueOf(pIdPerfil), dao.table.mCols, "Perfil p ", "p.Id_Per = ?", "p.Per_Nombre");
        return dao.readFirstProfile();
    }

    /**
     * Only active settings (PCo_Activo = 1) of the profile are read; when several match, the first
     * in PCo_Nombre order is returned.
     */
    public ProfileSettings getProfileSettings(int pIdPerfil) {
        DetailRecordStore dao = (DetailRecordStore) store;
        dao.database.selectArgs(String.valueOf(pIdPerfil), dao.table.mCols, "PerfilConfiguracion p ",
                "p.Id_Per = ? AND p.PCo_Activo = 1", "p.PCo_Nombre");
        return dao.readFirstSettings();
    }

    /**
     * Returns a list that depends on type: publications for type 10, payment methods for type 6,
     * and social network links for any other type.
     */
    public ArrayList getRelated(int personId) {
        ArrayList lista;
        switch (type) {
            case 10: {
                RecordStore dao = (RecordStore) store;
                dao.database.select(dao.table.mCols, "PerfilPublicacion p ", "p.Id_Per = " + personId, "p.Id_Pub");
                lista = dao.readList();
                break;
            }
            case 6: {
                ContentDao dao = (ContentDao) store;
                dao.database.select(dao.table.mCols, "Perfil_FormaPago p ", "p.Id_Per = " + personId, "p.Id_FPa");
                lista = dao.readList();
                break;
            }
            // Intended for type 11. It joins RedSocial so each profile link row also carries the
            // network id, name and description, and names the columns itself instead of using
            // table.mCols.
            default: {
                DetailRecordStore dao = (DetailRecordStore) store;
                dao.database.selectArgs(String.valueOf(personId),
                        "pr.Id_Per, pr.PRe_URL, pr.PRe_RSS,rs.Id_Red, rs.Red_Nombre, rs.Red_Descripcion",
                        "PerfilRedSocial pr INNER JOIN RedSocial rs ON pr.Id_Red = rs.Id_Red", "pr.Id_Per = ?",
                        "pr.Id_Red");
                lista = dao.readAll();
                break;
            }
        }
        return lista;
    }

    /**
     * pAdvertising picks the set of profiles whose ads are read. For profile 7, modes 2 and 4 give
     * "Id_Per = 7", modes 3 and 5 give "Id_Per IN ( 0, 7)", and any other mode filters on Id_Per =
     * -1.
     */
    public ArrayList<Publicidad> getAdvertising(int pIdPerfil, int pAdvertising) {
        ContentDao dao = (ContentDao) store;
        String condicion;
        if (pAdvertising == 2 || pAdvertising == 4) {
            condicion = "Id_Per = " + pIdPerfil;
        } else if (pAdvertising == 3 || pAdvertising == 5) {
            // Publicidad general (perfil 0) y la del perfil
            condicion = "Id_Per IN ( 0, " + pIdPerfil + ")";
        } else {
            condicion = "Id_Per = -1";
        }
        dao.database.select(dao.table.mCols, "Publicidad p ", condicion, "Id_Pbl");
        return dao.readList();
    }

    /**
     * Type 7 searches notifications and any other type searches orders. Both match the text as a
     * substring anywhere and skip rows whose status is -1 or lower.
     */
    public ArrayList search(int personId, String s) {
        ArrayList lista;
        switch (type) {
            case 7: {
                RecordStore dao = (RecordStore) store;
                String texto = dao.escape(s);
                // Lowercases the stored columns and replaces the accented vowels with plain ones
                // before the LIKE, so stored text matches whatever its accents; the search text
                // itself is only lowercased.
                dao.database.select(dao.table.mCols, "PerfilNotificacion p ",
                        "p.Id_Per = " + personId
                        + " AND (REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(p.PeN_Nombre),'\u00e1','a'), '\u00e9','e'), '\u00ed','i'), '\u00f3','o'), '\u00fa','u') like LOWER('%"
                        + texto
                        + "%')  OR REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(p.PeN_Descripcion),'\u00e1','a'), '\u00e9','e'), '\u00ed','i'), '\u00f3','o'), '\u00fa','u') like LOWER('%"
                        + texto + "%'))  AND PeN_Estatus > -1 ", "p.Id_PeN");
                lista = dao.readList();
                break;
            }
            default: {
                DetailRecordStore dao = (DetailRecordStore) store;
                String texto = dao.escape(s);
                // Searches only order comments and leaves out orders whose Id_FPa is 9.
                dao.database.select(dao.table.mCols, "PerfilPedido p ",
                        "p.Id_Per = " + personId
                        + " AND REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(p.PeP_Comentarios),'\u00e1','a'), '\u00e9','e'), '\u00ed','i'), '\u00f3','o'), '\u00fa','u') like LOWER('%"
                        + texto + "%')  AND PeP_Estatus > -1  AND p.Id_FPa NOT IN ( 9 )", "p.Id_PeP");
                lista = dao.readAll();
                break;
            }
        }
        return lista;
    }

    /**
     * Searches a profile's contents by name or description, flags the ones that are current, gives
     * each the next date and time from its schedule details, and then reorders the list by start
     * date and time.
     */
    public ArrayList<Content> searchContents(int personId, String s, String orderBy) {
        ContentDao dao = (ContentDao) store;
        String texto = dao.escape(s);
        // The column order must match what readContent reads. The LEFT JOINs keep contents with no
        // publication or recurrence row, whose joined columns are then null.
        dao.database.select("c.Id_Per, c.Id_Con, c.Con_Nombre, c.Con_Descripcion, c.Con_FechaInicial, c.Con_FechaFinal, c.Id_Mar, c.Id_Dec, c.Con_Logo, c.Id_TCo, c.Con_Imagen, p.Id_Pub, p.Pub_Apartado, p.Pub_Nombre, cr.Id_Rec, cr.CR_Domingo, cr.CR_Lunes, cr.CR_Martes, cr.CR_Miercoles, cr.CR_Jueves, cr.CR_Viernes, cr.CR_Sabado, cr.CR_Semanas, cr.CR_MesDia",
                "Contenido c LEFT JOIN PerfilPublicacion p ON c.Id_Pub = p.Id_Pub AND c.Id_Per = p.Id_Per LEFT JOIN ContenidoRecurrente cr ON c.Id_Con = cr.Id_Con AND c.Id_Per = cr.Id_Per ",
                "c.Id_Per = " + personId
                + " AND (REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(c.Con_Nombre),'\u00e1','a'), '\u00e9','e'), '\u00ed','i'), '\u00f3','o'), '\u00fa','u') like LOWER('%"
                + texto
                + "%')  OR REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(c.Con_Descripcion),'\u00e1','a'), '\u00e9','e'), '\u00ed','i'), '\u00f3','o'), '\u00fa','u') like LOWER('%"
                + texto + "%')) ", orderBy);
        ArrayList<Content> contenidos = new ArrayList<>();
        try {
            Cursor cursor = dao.database.cursor;
            // Today becomes an integer so it can be compared with end dates parsed the same way;
            // the later code builds dates as year, month and day with zero padding.
            int hoy = Integer.parseInt(dao.app.publicacionCuenta.getCurrentDateFormatted());
            while (cursor.moveToNext()) {
                Content contenido = dao.readContent(cursor);
                // Sin fechas o con fecha final vigente
                if (contenido.getStartDate().equals("") && contenido.getEndDate().equals("")
                        || !contenido.getEndDate().equals("") && Integer.parseInt(contenido.getEndDate()) >= hoy) {
                    contenido.flagged = true;
                }
                contenidos.add(contenido);
            }
        } catch (Exception e) {
            dao.prefs.logPair(ContentDao.class.getSimpleName(), e.getMessage());
            Content error = new Content();
            error.id = -1;
            error.name = dao.app.cliente.getErrorText();
            contenidos.add(error);
        }
        //Buscar detalle del Contenido
        for (Content c : contenidos) {
            // Runs for the error entry too, using its ids; the details come from the content
            // detail instance, a different store from this one.
            c.details = getContentDetailInstance().getContentDetails(c.personId, c.id);
            // Details with typeId 13 are treated as schedule entries. part1 holds a day name and
            // part2 and part3 hold "HH:mm" start and end times, with part3 allowed to be empty.
            int scheduleType = 13;
            ArrayList<ContentDetail> schedules = new ArrayList<>();

            String message = "";

            for (ContentDetail detail : c.getDetails()) {
                if (detail.typeId == scheduleType) {
                    schedules.add(detail);
                }
            }
            // Starts at the current moment and moves forward one day each time a full pass over
            // the schedules finds no match.
            Calendar calActual = Calendar.getInstance();
            String dayName;
            int hour = calActual.get(Calendar.HOUR_OF_DAY);

            for (int i = 0; i < schedules.size(); i++) {
                // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes WeekDays.values()
                // from 0; this needs WeekDays to be declared starting with Sunday.
                dayName = WeekDays.getName(WeekDays.values()[calActual.get(Calendar.DAY_OF_WEEK) - 1]);
                // An empty day is replaced in the detail object itself by the day being checked;
                // on later passes it is no longer empty, so it keeps that first day's name.
                schedules.get(i).part1 = schedules.get(i).getPart1().equals("") ? dayName : schedules.get(i).getPart1();
                // Se obtiene el rango de la hora
                int inicio = Integer.parseInt(schedules.get(i).getPart2().substring(0, 2));
                int fin;
                if (!schedules.get(i).getPart3().equals("")) {
                    fin = Integer.parseInt(schedules.get(i).getPart3().substring(0, 2));
                } else {
                    // With no end time, fin equals the hour being checked, so fin > hour is false
                    // and only the start hour can produce a match.
                    fin = hour;
                }
                // At 15:00 a schedule for today running "09:00" to "14:00" gives inicio 9 and fin
                // 14. Since 9 >= 15 and 14 > 15 are both false, today fails. On the next pass hour
                // is 0 and 9 >= 0 matches, with tomorrow's date. Only é and á are removed from the
                // stored day before comparing.
                if (schedules.get(i).getPart1().replace("\u00e9", "e").replace("\u00e1", "a").equals(dayName) && (inicio >= hour || fin > hour)) {
                    // Builds a yyyyMMdd string for the date being checked by padding month and day
                    // to two digits; MONTH counts from 0, hence the + 1.
                    String anio = "" + calActual.get(Calendar.YEAR);
                    int month = calActual.get(Calendar.MONTH);
                    String mes = "" + (month + 1);
                    if (mes.length() == 1) {
                        mes = "0".concat(mes);
                    }
                    int day = calActual.get(Calendar.DATE);
                    String dia = "" + day;
                    if (dia.length() == 1) {
                        dia = "0".concat(dia);
                    }
                    // The message is 8 date characters, a space, then part2, plus "-" and part3
                    // when there is an end time, so with "HH:mm" times it is 14 or 20 characters
                    // long.
                    message = anio + mes + dia + " " + schedules.get(i).getPart2() + (schedules.get(i).getPart3().equals("") ? "" : "-" + schedules.get(i).getPart3());
                    break;
                }
                // Sin coincidencia: se revisa el dia siguiente desde las 00
                if (i == schedules.size() - 1) {
                    hour = 0;
                    i = -1;
                    calActual.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
            // With no end date, the schedule date becomes the start date text and endDateText is
            // taken from getStartDate() after that replacement. Either way, start and end times
            // are cut from fixed positions in the message.
            if (!message.equals("") && c.getEndDate().equals("")) {
                c.startDateText = message.substring(0, 8);
                c.endDateText = c.getStartDate();
                c.startTime = message.substring(9, 14);
                // Anything after position 14 means there was "-" plus an end time, which starts at
                // position 15.
                if (message.length() > 14) {
                    c.endTime = message.substring(15);
                }
            } else if (!message.equals("")) {
                c.startTime = message.substring(9, 14);
                if (message.length() > 14) {
                    c.endTime = message.substring(15);
                }
            }
        }
        // Reorders copies of the contents by insertion. An empty start date or time counts as 0,
        // and "09:30" is compared as 930.
        ArrayList<Content> aux = new ArrayList<>();
        try {
            for(Content b : contenidos) {
                Integer listedDate = 0;
                Integer listedTime = 0;
                Integer date = 0;
                Integer time = 0;
                Content l = copyContent(b);
                date = l.getStartDate().equals("") ? 0 : Integer.parseInt(l.getStartDate());
                time = l.getStartTime().equals("") ? 0 : Integer.parseInt(l.getStartTime().replace(":", ""));
                // The first copy is added as is, since there is nothing to compare it with.
                if (aux.size() == 0) {
                    aux.add(l);
                    continue;
                }
                for (int i = 0; i < aux.size(); ++i) {
                    listedDate = aux.get(i).getStartDate().equals("") ? 0 : Integer.parseInt(aux.get(i).getStartDate());
                    listedTime = aux.get(i).getStartTime().equals("") ? 0 : Integer.parseInt(aux.get(i).getStartTime().replace(":", ""));
                    // A copy goes in front of the first listed item that has a nonzero date later
                    // than its own and a start time not earlier than its own. With date 3 and time
                    // 800 against a listed date 5 and time 900, it is inserted before that item.
                    if (listedDate > 0 && date < listedDate && time <= listedTime) {
                        aux.add(i, l);
                        break;
                    }
                    // When no listed item qualifies, the copy goes at the end, so items with date
                    // 0 keep their relative order at the back.
                    if (i == aux.size() - 1) {
                        aux.add(l);
                        break;
                    }
                }
            }
            // Only replaced after every item has been placed; if parsing fails, the list stays in
            // query order.
            contenidos = aux;
        }
        catch (Exception exception) {
            logger.logPair("ModContenido", exception.getMessage());
        }
        return contenidos;
    }

    /**
     * Returns every detail of one content in Id_CDe order; searchContents calls it on the content
     * detail instance.
     */
    public ArrayList<ContentDetail> getContentDetails(int personId, int contentId) {
        RecordStore dao = (RecordStore) store;
        dao.database.select(dao.table.mCols, "ContenidoDetalle cd ",
                "cd.Id_Per = " + personId + " AND cd.Id_Con = " + contentId, "cd.Id_Con, cd.Id_CDe");
        return dao.readAll();
    }

    /**
     * Same columns and joins as searchContents, filtered to one content, with no flagging or
     * scheduling.
     */
    public Content getContent(int personId, int contentId) {
        ContentDao dao = (ContentDao) store;
        dao.database.select("c.Id_Per, c.Id_Con, c.Con_Nombre, c.Con_Descripcion, c.Con_FechaInicial, c.Con_FechaFinal, c.Id_Mar, c.Id_Dec, c.Con_Logo, c.Id_TCo, c.Con_Imagen, p.Id_Pub, p.Pub_Apartado, p.Pub_Nombre, cr.Id_Rec, cr.CR_Domingo, cr.CR_Lunes, cr.CR_Martes, cr.CR_Miercoles, cr.CR_Jueves, cr.CR_Viernes, cr.CR_Sabado, cr.CR_Semanas, cr.CR_MesDia",
                "Contenido c LEFT JOIN PerfilPublicacion p ON c.Id_Pub = p.Id_Pub AND c.Id_Per = p.Id_Per LEFT JOIN ContenidoRecurrente cr ON c.Id_Con = cr.Id_Con AND c.Id_Per = cr.Id_Per ",
                "c.Id_Per = " + personId + " AND c.Id_Con = " + contentId, "c.Id_Con");
        // Stays a blank Content when no row matches. When reading fails it is marked with id -1
        // and the client's error text instead.
        Content contenido = new Content();
        try {
            Cursor cursor = dao.database.cursor;
            if (cursor.moveToFirst()) {
                contenido = dao.readContent(cursor);
            }
        } catch (Exception e) {
            dao.prefs.logPair(ContentDao.class.getSimpleName(), e.getMessage());
            contenido.id = -1;
            contenido.name = dao.app.cliente.getErrorText();
        }
        return contenido;
    }

    /**
     * Reads a single publication of a profile; the cast requires a RecordStore, as in the type 10
     * instance.
     */
    public PerfilPublicacion getPublication(int personId, int publicationId) {
        RecordStore dao = (RecordStore) store;
        dao.database.select(dao.table.mCols, "PerfilPublicacion p ",
                "p.Id_Per = " + personId + " AND p.Id_Pub = " + publicationId, "p.Id_Pub");
        return dao.readFirstPublication();
    }

    /**
     * Clears the whole local table of this instance's store; each case casts to the store class
     * the constructor built for that type.
     */
    public void deleteAll() {
        switch (type) {
            // The default also covers types 14 and 15, whose stores are ContentDao as well.
            case 12:
            default:
                ((ContentDao) store).delete();
                break;
            case 11:
                ((DetailRecordStore) store).delete();
                break;
            case 13:
            case 10:
                ((RecordStore) store).delete();
                break;
            case 9:
                ((ContentDao) store).delete();
                break;
            case 8:
                ((DetailRecordStore) store).delete();
                break;
            case 7:
                ((RecordStore) store).delete();
                break;
            case 6:
                ((ContentDao) store).delete();
                break;
            case 5:
                ((DetailRecordStore) store).delete();
                break;
            case 4:
                ((RecordStore) store).delete();
                break;
            case 3:
                ((ContentDao) store).delete();
                break;
            case 2:
                ((DetailRecordStore) store).delete();
                break;
            case 1:
                ((RecordStore) store).delete();
                break;
            case 0:
                ((ContentDao) store).delete();
                break;
        }
    }

    /**
     * A notification with id 0 is new and gets the next id for its profile. When connected, the
     * new or changed row is also sent to the remote service. The local row is written in every
     * case and the result of dao.save is returned.
     */
    public long saveNotification(ProfileNotification formField) {
        String answer = "";
        if (formField.id == 0) {
            int iIdPerfil = formField.profileId;
            RecordStore dao = (RecordStore) store;
            // The next id is counted only within the notification's profile; when the query
            // returns no row the id becomes 0.
            dao.database.executeQuery(dao.table.buildNextIdQuery("Id_PeN", "Id_Per = " + iIdPerfil));
            int iId;
            if (dao.database.cursor.moveToFirst()) {
                iId = dao.database.cursor.getInt(0);
                dao.prefs.logPair(RecordStore.class.getSimpleName(), "mSiguienteId: " + iId);
            } else {
                iId = 0;
            }
            // The id is set before the remote insert and the local save, so both use the same
            // value.
            formField.id = iId;
            if (isConnected()) {
                RecordStore remoto = (RecordStore) store;
                String sql = remoto.table.buildInsertQuery();
                Object[] valores = remoto.toNotificationValues(formField);
                sql = bindValues(sql, valores);
                answer = remoto.mSqlWS(sql);
                logger.logPair(DataRepository.class.getSimpleName(), answer);
            }
        } else {
            if (isConnected()) {
                RecordStore remoto = (RecordStore) store;
                // mWhere on the shared table object is overwritten right before each update, so
                // the update affects only this profile's notification with this id.
                remoto.table.mWhere = "Id_Per = " + formField.profileId + " AND Id_PeN = " + formField.id;
                String sql = remoto.table.buildUpdateQuery();
                Object[] valores = remoto.toNotificationValues(formField);
                sql = bindValues(sql, valores);
                answer = remoto.mSqlWS(sql);
                logger.logPair(DataRepository.class.getSimpleName(), answer);
            }
        }

        // The local write runs even when offline, so local data can hold changes the remote side
        // does not have yet.
        RecordStore dao = (RecordStore) store;
        ContentValues values = new ContentValues();
        values.put("Id_TiN", Integer.valueOf(formField.width));
        values.put("PeN_Nombre", formField.getLabel());
        values.put("PeN_Descripcion", formField.getHint());
        values.put("PeN_Estatus", Integer.valueOf(formField.height));
        values.put("PeN_Actualizado", formField.getText());
        // The three key columns pair up by position with the ids array; kind is written as Id_PeC.
        String[] claves = {"Id_Per", "Id_PeN", "Id_PeC"};
        int[] ids = {formField.profileId, formField.id, formField.kind};
        return dao.save("PerfilNotificacion", claves, formField.toString(), ids, values);
    }

    /**
     * A new order (id 0) is tied to the session user's id, or 0 when nobody is logged in, and
     * numbered by getNextOrderId within that profile and client.
     */
    public long saveOrder(Order order) {
        String answer = "";
        if (order.id == 0) {
            UsuarioCliente cliente = session.usuario;
            int iIdCliente;
            if (cliente == null) {
                iIdCliente = 0;
            } else {
                iIdCliente = cliente.id;
            }
            // The client id is stored in order.order, which later fills the Id_PeC key both in the
            // remote update and in the local save.
            order.order = iIdCliente;
            order.id = getNextOrderId(order.profileId, iIdCliente);
            if (isConnected()) {
                // For a new order the remote insert SQL is produced by buildInsertSql, and its
                // returned text is only logged.
                answer = ((DetailRecordStore) store).buildInsertSql(order);
                logger.logPair(DataRepository.class.getSimpleName(), answer);
            }
        } else if (isConnected()) {
            DetailRecordStore remoto = (DetailRecordStore) store;
            // An existing order is matched remotely on profile, client and order id.
            remoto.table.mWhere = "Id_Per = " + order.profileId + " AND Id_PeC = " + order.order + " AND Id_PeP = " + order.id;
            String sql = remoto.table.buildUpdateQuery();
            Object[] valores = remoto.toOrderValues(order);
            sql = bindValues(sql, valores);
            answer = remoto.mSqlWS(sql);
            logger.logPair(DataRepository.class.getSimpleName(), answer);
        }

        DetailRecordStore dao = (DetailRecordStore) store;
        ContentValues values = new ContentValues();
        values.put("PeP_Comentarios", order.getTitle());
        values.put("PeP_CostoEnvio", Float.valueOf(order.margin));
        values.put("Id_FPa", Integer.valueOf(order.type));
        values.put("PeP_Estatus", Integer.valueOf(order.visible));
        values.put("PeP_Actualizado", order.getSubtitle());
        String[] claves = {"Id_Per", "Id_PeC", "Id_PeP"};
        int[] ids = {order.profileId, order.order, order.id};
        // The local row is keyed on profile, client and order, and the returned long comes from
        // dao.save.
        return dao.save("PerfilPedido", claves, order.toString(), ids, values);
    }

    /**
     * Works like saveOrder one level deeper. A new line takes the session client id, and its id is
     * counted within its profile, client and order.
     */
    public long saveOrderLine(OrderLine card) {
        String answer = "";
        if (card.id == 0) {
            UsuarioCliente cliente = session.usuario;
            int iIdCliente;
            if (cliente == null) {
                iIdCliente = 0;
            } else {
                iIdCliente = cliente.id;
            }
            card.clientId = iIdCliente;
            int iIdPerfil = card.profileId;
            int iIdPedido = card.orderId;
            ContentDao dao = (ContentDao) store;
            // The next id is scoped to a single order, so each order numbers its lines on its own.
            dao.database.executeQuery(dao.table.buildNextIdQuery("Id_PPD",
                    "Id_Per = " + iIdPerfil + " AND Id_PeC = " + iIdCliente + " AND Id_PeP = " + iIdPedido));
            int iId;
            if (dao.database.cursor.moveToFirst()) {
                iId = dao.database.cursor.getInt(0);
                dao.prefs.logPair(ContentDao.class.getSimpleName(), "mSiguienteId: " + iId);
            } else {
                iId = 0;
            }
            card.id = iId;
            if (isConnected()) {
                answer = ((ContentDao) store).buildInsertSql(card);
                logger.logPair(DataRepository.class.getSimpleName(), answer);
            }
        } else if (isConnected()) {
            ContentDao remoto = (ContentDao) store;
            // The update condition needs all four keys, so clientId must still hold the value it
            // had when the line was created.
            remoto.table.mWhere = "Id_Per = " + card.profileId + " AND Id_PeC = " + card.clientId + " AND Id_PeP = " + card.orderId + " AND Id_PPD = " + card.id;
            String sql = remoto.table.buildUpdateQuery();
            Object[] valores = remoto.toOrderLineValues(card);
            sql = bindValues(sql, valores);
            answer = remoto.mSqlWS(sql);
            logger.logPair(DataRepository.class.getSimpleName(), answer);
        }

        ContentDao dao = (ContentDao) store;
        ContentValues values = new ContentValues();
        values.put("Id_Con", Integer.valueOf(card.span));
        values.put("PPD_Cantidad", Float.valueOf(card.padTop));
        values.put("PPD_Surtido", Float.valueOf(card.supplied));
        values.put("PPD_Precio", Float.valueOf(card.padStart));
        values.put("PPD_Descuento", Float.valueOf(card.padEnd));
        String nombre = card.name;
        // A null name or updated value is stored as an empty string, so the local columns always
        // get text.
        values.put("PPD_Nombre", nombre == null ? "" : nombre);
        values.put("PPD_Descripcion", card.getSubtitle());
        values.put("PPD_Comentarios", card.getTitle());
        values.put("PPD_Estatus", Integer.valueOf(card.status));
        String actualizado = card.updated;
        values.put("PPD_Actualizado", actualizado != null ? actualizado : "");
        String[] claves = {"Id_Per", "Id_PeC", "Id_PeP", "Id_PPD"};
        int[] ids = {card.profileId, card.clientId, card.orderId, card.id};
        return dao.save("PerfilPedidoDetalle", claves, card.toString(), ids, values);
    }

    /**
     * Saves a list into the local table of this instance's type. Most types save it in batches,
     * flushing when the index is a positive multiple of 450. For example, 1000 items are saved as
     * 451 (indices 0 through 450), then 450, then the last 99.
     */
    public void insertAll(ArrayList list) {
        Object lista;
        switch (type) {
            // Types 14 and 15 pass the whole list to a single saveAll, whatever its size.
            case 14:
            case 15:
                ((ContentDao) store).saveAll(list);
                break;
            // Type 12 and any unlisted type cast every element to Publicidad and save through
            // ContentDao.
            case 12:
            default:
                lista = new ArrayList<>();
                for (int iIndice = 0; iIndice < list.size(); ++iIndice) {
                    ((ArrayList<Publicidad>) lista).add((Publicidad) list.get(iIndice));
                    // The index > 0 test stops a flush after the very first item, which is why the
                    // first batch holds one item more than the rest.
                    if (iIndice > 0 && iIndice % 450 == 0) {
                        ((ContentDao) store).saveAll((ArrayList<Publicidad>) lista);
                        ((ArrayList<Publicidad>) lista).clear();
                    }
                }
                // Flushes what is left after the last full batch; an empty input list saves
                // nothing.
                if (((ArrayList<Publicidad>) lista).size() > 0) {
                    ((ContentDao) store).saveAll((ArrayList<Publicidad>) lista);
                }
                break;
            case 11:
                lista = new ArrayList<>();
                for (int k = 0; k < list.size(); ++k) {
                    ((ArrayList<PerfilRedSocial>) lista).add((PerfilRedSocial) list.get(k));
                    if (k > 0 && k % 450 == 0) {
                        ((DetailRecordStore) store).saveAll((ArrayList<PerfilRedSocial>) lista);
                        ((ArrayList<PerfilRedSocial>) lista).clear();
                    }
                }
                if (((ArrayList<PerfilRedSocial>) lista).size() > 0) {
                    ((DetailRecordStore) store).saveAll((ArrayList<PerfilRedSocial>) lista);
                }
                break;
            case 10:
                lista = new ArrayList<>();
                for (int i = 0; i < list.size(); ++i) {
                    ((ArrayList<PerfilPublicacion>) lista).add((PerfilPublicacion) list.get(i));
                    if (i > 0 && i % 450 == 0) {
                        ((RecordStore) store).saveAll((ArrayList<PerfilPublicacion>) lista);
                        ((ArrayList<PerfilPublicacion>) lista).clear();
                    }
                }
                if (((ArrayList<PerfilPublicacion>) lista).size() > 0) {
                    ((RecordStore) store).saveAll((ArrayList<PerfilPublicacion>) lista);
                }
                break;
            case 9:
                lista = new ArrayList<>();
                for (int iIndex = 0; iIndex < list.size(); ++iIndex) {
                    ((ArrayList<OrderLine>) lista).add((OrderLine) list.get(iIndex));
                    if (iIndex > 0 && iIndex % 450 == 0) {
                        ((ContentDao) store).saveAll((ArrayList<OrderLine>) lista);
                        ((ArrayList<OrderLine>) lista).clear();
                    }
                }
                if (((ArrayList<OrderLine>) lista).size() > 0) {
                    ((ContentDao) store).saveAll((ArrayList<OrderLine>) lista);
                }
                break;
            case 8:
                lista = new ArrayList<>();
                for (int j = 0; j < list.size(); ++j) {
                    ((ArrayList<Order>) lista).add((Order) list.get(j));
                    if (j > 0 && j % 450 == 0) {
                        ((DetailRecordStore) store).saveAll((ArrayList<Order>) lista);
                        ((ArrayList<Order>) lista).clear();
                    }
                }
                if (((ArrayList<Order>) lista).size() > 0) {
                    ((DetailRecordStore) store).saveAll((ArrayList<Order>) lista);
                }
                break;
            case 7:
                lista = new ArrayList<>();
                for (int iIndi = 0; iIndi < list.size(); ++iIndi) {
                    ((ArrayList<ProfileNotification>) lista).add((ProfileNotification) list.get(iIndi));
                    if (iIndi > 0 && iIndi % 450 == 0) {
                        ((RecordStore) store).saveAll((ArrayList<ProfileNotification>) lista);
                        ((ArrayList<ProfileNotification>) lista).clear();
                    }
                }
                if (((ArrayList<ProfileNotification>) lista).size() > 0) {
                    ((RecordStore) store).saveAll((ArrayList<ProfileNotification>) lista);
                }
                break;
            case 6:
                lista = new ArrayList<>();
                for (int l = 0; l < list.size(); ++l) {
                    ((ArrayList<ProfilePaymentMethod>) lista).add((ProfilePaymentMethod) list.get(l));
                    if (l > 0 && l % 450 == 0) {
                        ((ContentDao) store).saveAll((ArrayList<ProfilePaymentMethod>) lista);
                        ((ArrayList<ProfilePaymentMethod>) lista).clear();
                    }
                }
                if (((ArrayList<ProfilePaymentMethod>) lista).size() > 0) {
                    ((ContentDao) store).saveAll((ArrayList<ProfilePaymentMethod>) lista);
                }
                break;
            case 5:
                lista = new ArrayList<>();
                for (int iIn = 0; iIn < list.size(); ++iIn) {
                    ((ArrayList<ProfileSettings>) lista).add((ProfileSettings) list.get(iIn));
                    if (iIn > 0 && iIn % 450 == 0) {
                        ((DetailRecordStore) store).saveAll((ArrayList<ProfileSettings>) lista);
                        ((ArrayList<ProfileSettings>) lista).clear();
                    }
                }
                if (((ArrayList<ProfileSettings>) lista).size() > 0) {
                    ((DetailRecordStore) store).saveAll((ArrayList<ProfileSettings>) lista);
                }
                break;
            case 4:
                lista = new ArrayList<>();
                for (int l = 0; l < list.size(); ++l) {
                    ((ArrayList<Profile>) lista).add((Profile) list.get(l));
                    if (l > 0 && l % 450 == 0) {
                        ((RecordStore) store).saveAll((ArrayList<Profile>) lista);
                        ((ArrayList<Profile>) lista).clear();
                    }
                }
                if (((ArrayList<Profile>) lista).size() > 0) {
                    ((RecordStore) store).saveAll((ArrayList<Profile>) lista);
                }
                break;
            case 3:
                lista = new ArrayList<>();
                for (int indice = 0; indice < list.size(); ++indice) {
                    ((ArrayList<Frame>) lista).add((Frame) list.get(indice));
                    if (indice > 0 && indice % 450 == 0) {
                        ((ContentDao) store).saveAll((ArrayList<Frame>) lista);
                        ((ArrayList<Frame>) lista).clear();
                    }
                }
                if (((ArrayList<Frame>) lista).size() > 0) {
                    ((ContentDao) store).saveAll((ArrayList<Frame>) lista);
                }
                break;
            case 2:
                lista = new ArrayList<>();
                for (int idx = 0; idx < list.size(); ++idx) {
                    ((ArrayList<Decoration>) lista).add((Decoration) list.get(idx));
                    if (idx > 0 && idx % 450 == 0) {
                        ((DetailRecordStore) store).saveAll((ArrayList<Decoration>) lista);
                        ((ArrayList<Decoration>) lista).clear();
                    }
                }
                if (((ArrayList<Decoration>) lista).size() > 0) {
                    ((DetailRecordStore) store).saveAll((ArrayList<Decoration>) lista);
                }
                break;
            case 1:
                lista = new ArrayList<>();
                for (int i = 0; i < list.size(); ++i) {
                    ((ArrayList<ContentDetail>) lista).add((ContentDetail) list.get(i));
                    if (i > 0 && i % 450 == 0) {
                        ((RecordStore) store).saveAll((ArrayList<ContentDetail>) lista);
                        ((ArrayList<ContentDetail>) lista).clear();
                    }
                }
                if (((ArrayList<ContentDetail>) lista).size() > 0) {
                    ((RecordStore) store).saveAll((ArrayList<ContentDetail>) lista);
                }
                break;
            case 0:
                lista = new ArrayList<>();
                for (int l = 0; l < list.size(); ++l) {
                    ((ArrayList<Content>) lista).add((Content) list.get(l));
                    if (l > 0 && l % 450 == 0) {
                        ((ContentDao) store).saveAll((ArrayList<Content>) lista);
                        ((ArrayList<Content>) lista).clear();
                    }
                }
                if (((ArrayList<Content>) lista).size() > 0) {
                    ((ContentDao) store).saveAll((ArrayList<Content>) lista);
                }
                break;
        }
    }

    /**
     * Builds a new Content with the publication and recurrence copied field by field into new
     * objects. The details list is new but holds the same ContentDetail objects, so changes to a
     * detail are seen by both contents.
     */
    public Content copyContent(Content pContent) {
        Content contenido = new Content();
        contenido.personId = pContent.personId;
        contenido.id = pContent.id;
        contenido.name = pContent.getName();
        // description is taken from getPromotion() and url from getMainUrl(), not from fields with
        // matching names.
        contenido.description = pContent.getPromotion();
        contenido.startDateText = pContent.getStartDate();
        contenido.endDateText = pContent.getEndDate();
        contenido.startTime = pContent.getStartTime();
        contenido.endTime = pContent.getEndTime();
        contenido.order = pContent.order;
        contenido.visibility = pContent.visibility;
        contenido.sectionId = pContent.sectionId;
        contenido.publicationId = pContent.publicationId;
        contenido.url = pContent.getMainUrl();
        contenido.flagged = pContent.flagged;
        PerfilPublicacion perfil = new PerfilPublicacion();
        perfil.id = pContent.getPublication().id;
        perfil.apartado = pContent.getPublication().apartado;
        perfil.nombre = pContent.getPublication().getNombre();
        contenido.publication = perfil;
        RecurringContent contenidoRecurrente = new RecurringContent();
        contenidoRecurrente.contentId = pContent.getRecurring().contentId;
        contenidoRecurrente.recurrenceId = pContent.getRecurring().recurrenceId;
        contenidoRecurrente.sunday = pContent.getRecurring().sunday;
        contenidoRecurrente.monday = pContent.getRecurring().monday;
        contenidoRecurrente.tuesday = pContent.getRecurring().tuesday;
        contenidoRecurrente.wednesday = pContent.getRecurring().wednesday;
        contenidoRecurrente.thursday = pContent.getRecurring().thursday;
        contenidoRecurrente.friday = pContent.getRecurring().friday;
        contenidoRecurrente.saturday = pContent.getRecurring().saturday;
        contenidoRecurrente.weeks = pContent.getRecurring().weeks;
        contenidoRecurrente.monthDay = pContent.getRecurring().monthDay;
        contenido.recurring = contenidoRecurrente;
        ArrayList<ContentDetail> contenidoDetalles = new ArrayList<>();
        contenido.details = contenidoDetalles;
        contenido.getDetails().addAll(pContent.getDetails());
        return contenido;
    }

    /**
     * Replaces each "?" from left to right with the next value in single quotes, doubling any
     * quote inside it; numbers are quoted too and null becomes 'null'. For example, "a=?, b=?"
     * with x and O'Brien becomes "a='x', b='O''Brien'".
     */
    private static String bindValues(String sql, Object[] values) {
        StringBuilder sb = new StringBuilder(sql.length());
        int next = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // A "?" left over after the values run out is kept as is, and any "?" inside a literal
            // in the SQL would be replaced as well.
            if (c == '?' && next < values.length) {
                sb.append('\'').append(String.valueOf(values[next++]).replace("'", "''")).append('\'');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first column of the next-id query for this profile and client, or 0 when the
     * query gives no row.
     */
    public int getNextOrderId(int pIdPerfil, int pIdCliente) {
        DetailRecordStore dao = (DetailRecordStore) store;
        dao.database.executeQuery(dao.table.buildNextIdQuery("Id_PeP", "Id_Per = " + pIdPerfil + " AND Id_PeC = " + pIdCliente));
        boolean hayRegistro = dao.database.cursor.moveToFirst();
        int iId = 0;
        if (hayRegistro) {
            iId = dao.database.cursor.getInt(0);
            dao.prefs.logPair(DetailRecordStore.class.getSimpleName(), "mSiguienteId: " + iId);
        }
        return iId;
    }

    /**
     * Downloads the current profile's notifications for a client and replaces the local
     * notification table with them. When offline or when fetching or parsing fails, feed stays
     * null and the local rows are kept.
     */
    public void fetchNotifications(int pIdCliente) {
        RecordStore dao = (RecordStore) store;
        String url = "http://www.appserver.example/php/empresa/ws_perfil_notificaciones.php?IdPer="
                + dao.app.getPerfil().id + "&IdCli=" + pIdCliente;
        RespuestaWS feed = null;
        if (dao.checkInternet()) {
            String json = "";
            try {
                json = dao.fetchHtml(url);
                // An exception anywhere in the try, including in the log line, leaves feed null
                // unless fromJson had already returned, so the local table is replaced only after
                // a successful parse.
                feed = new Gson().fromJson(json, RespuestaWS.class);
                dao.prefs.logTriple(RecordStore.class.getSimpleName(), feed.toString(), json);
            } catch (Exception e) {
                dao.prefs.logTriple(RecordStore.class.getSimpleName(), "mWSBuscarNotificaciones: " + e.getMessage(), json);
            }
        } else {
            dao.prefs.logPair(RecordStore.class.getSimpleName(), dao.context.getNoConnectionMessage());
        }
        // Deleting before inserting makes the local table an exact copy of the feed, dropping rows
        // the service no longer returns.
        if (feed != null) {
            deleteAll();
        ArrayList<ProfileNotification> notifications = feed.getPerfilNotificaciones();
        //Guardar Notificaciones
        insertAll(notifications);
        }
    }

    /**
     * Downloads a client's orders and their lines, then replaces both local tables, orders first
     * and lines second. Nothing local changes when feed is null.
     */
    public void fetchOrders(int iIdCliente) {
        DetailRecordStore dao = (DetailRecordStore) store;
        String url = "http://www.appserver.example/php/empresa/ws_perfil_pedidos.php?IdPer="
                + dao.app.getPerfil().id + "&IdCli=" + iIdCliente;
        RespuestaWS feed = null;
        if (dao.checkInternet()) {
            String json = "";
            try {
                json = dao.fetchHtml(url);
                feed = new Gson().fromJson(json, RespuestaWS.class);
                dao.prefs.logTriple(DetailRecordStore.class.getSimpleName(), feed.toString(), json);
            } catch (Exception e) {
                dao.prefs.logTriple(DetailRecordStore.class.getSimpleName(), "mWSBuscarPedidos: " + e.getMessage(), json);
            }
        } else {
            dao.prefs.logPair(DetailRecordStore.class.getSimpleName(), dao.context.getNoConnectionMessage());
        }
        boolean bDatos = feed != null;
        if (bDatos) {
        // Borrar Registros existentes
            deleteAll();
            ArrayList<Order> orders = feed.getPerfilPedidos();
            //Guardar Secciones
            insertAll(orders);
            // Order lines live in the type 9 instance, so that instance's own deleteAll and
            // insertAll are used rather than this one's.
            getOrderLineInstance().deleteAll();
            ArrayList<OrderLine> orderLines = feed.getPerfilPedidoDetalles();
            //Guardar Tarjetas
            getOrderLineInstance().insertAll(orderLines);
        }
    }

}
