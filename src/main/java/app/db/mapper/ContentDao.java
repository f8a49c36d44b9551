/*
 * Maps model objects to and from rows of one local SQLite table chosen by variant, using
 * DataManager's database, prefs and context. The constructor resolves the table layout from
 * TABLES. toValues turns an object into the argument array for that table's insert query; saveAll
 * runs that query for a whole list in one transaction, and buildInsertSql inlines the values as
 * SQL text for OrderLine rows. The read methods walk the shared database.cursor and rebuild
 * objects from column positions, so their column order must match the query that filled the
 * cursor.
 */
package app.db.mapper;

import android.database.Cursor;

import app.model.OrderLine;
import app.model.Content;
import app.model.Frame;
import app.model.PerfilPublicacion;
import app.model.ProfilePaymentMethod;
import app.model.Publicidad;
import app.model.RecurringContent;
import app.model.RedSocial;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Reads and writes the content tables; the variant selects the table: 0 Contenido, 1 Marco,
 * 2 Perfil_FormaPago, 3 PerfilPedidoDetalle, 4 Publicidad, 5 ContenidoRecurrente, 6 RedSocial.
 */
public class ContentDao extends DataManager {

    public static final String[] TABLES = {"Contenido", "Marco", "Perfil_FormaPago", "PerfilPedidoDetalle",
            "Publicidad", "ContenidoRecurrente", "RedSocial"};

    public final int variant;

    public ContentDao(int variant) {
        super(0);
        this.variant = variant;
        // A variant outside 0 to 6 throws ArrayIndexOutOfBoundsException here, before any query
        // runs.
        table = describeTable(TABLES[variant]);
    }

    /**
     * The values of one row in the table's column order (Database.TABLES).
     */
    public Object[] toValues(Object item) {
        // Each item must be of the class its variant expects, or the cast throws
        // ClassCastException; the default branch serves variant 6.
        switch (variant) {
            case 0: {
                Content c = (Content) item;
                return new Object[]{c.personId, c.id, c.getName(), c.getDescription(), c.getStartDate(), c.getEndDate(),
                        c.order, c.visibility, c.published, c.sectionId, c.getImageUrl(), c.publicationId};
            }
            case 1: {
                Frame frame = (Frame) item;
                return new Object[]{frame.id, frame.title, frame.subtitle, frame.getImage()};
            }
            case 2: {
                ProfilePaymentMethod paymentMethod = (ProfilePaymentMethod) item;
                return new Object[]{paymentMethod.profileId, paymentMethod.postId};
            }
            case 3:
                // Order lines share one array builder, so saveAll and buildInsertSql bind
                // identical columns.
                return toOrderLineValues((OrderLine) item);
            case 4: {
                Publicidad ad = (Publicidad) item;
                return new Object[]{ad.id, ad.idPerfil, ad.tipo, ad.getNombre(), ad.getDescripcion(), ad.getImagen(), ad.getLink()};
            }
            case 5: {
                RecurringContent r = (RecurringContent) item;
                return new Object[]{r.personId, r.contentId, r.recurrenceId, r.sunday, r.monday, r.tuesday, r.wednesday,
                        r.thursday, r.friday, r.saturday, r.weeks, r.monthDay};
            }
            default: {
                RedSocial r = (RedSocial) item;
                return new Object[]{r.tipo, r.nombre, r.descripcion};
            }
        }
    }

    public Object[] toOrderLineValues(OrderLine orderLine) {
        // Null name and updated are stored as empty text rather than null.
        return new Object[]{orderLine.profileId, orderLine.clientId, orderLine.orderId, orderLine.id, orderLine.span,
                orderLine.padTop, orderLine.supplied, orderLine.padStart, orderLine.padEnd, orderLine.name == null ? "" : orderLine.name,
                orderLine.getSubtitle(), orderLine.getTitle(), orderLine.status, orderLine.updated == null ? "" : orderLine.updated};
    }

    /**
     * Inserts the whole list in one transaction; any failing row rolls the batch back
     * and its exception goes on to the caller.
     */
    @Override
    public void saveAll(ArrayList list) {
        try {
            // endTransaction in finally commits only if setTransactionSuccessful was reached;
            // otherwise every row inserted so far is undone.
            database.sqlite.beginTransaction();
            // An empty list commits an empty transaction and logs a count of 0.
            for (Object item : list) {
                database.sqlite.execSQL(table.buildInsertQuery(), toValues(item));
            }
            database.sqlite.setTransactionSuccessful();
            // On success the log line pairs the class name with context.getName() and the number
            // of rows.
            prefs.logPair(ContentDao.class.getSimpleName(), context.getName() + ": " + list.size());
        } catch (final Exception ex) {
            prefs.logPair(ContentDao.class.getSimpleName(), ex.getMessage());
            throw ex;
        } finally {
            database.sqlite.endTransaction();
        }
    }

    /**
     * Fills the order line's insert with its quoted values and sends it to the web service.
     */
    public String buildInsertSql(OrderLine orderLine) {
        String sql = table.buildInsertQuery();
        // Each value replaces the next ? in order, quoted and with single quotes doubled, so it's
        // becomes 'it''s'. quoteReplacement stops a $ or backslash in a value from being read as a
        // group reference by replaceFirst. String.valueOf turns a null value into the text null
        // inside the quotes.
        for (Object v : toOrderLineValues(orderLine)) sql = sql.replaceFirst("\\?", Matcher.quoteReplacement("'" + String.valueOf(v).replace("'", "''") + "'"));
        return mSqlWS(sql);
    }

    /**
     * One row of the content join (DataRepository.searchContents): content, its publication and
     * its recurrence.
     */
    public Content readContent(Cursor c) {
        Content content = new Content();
        // Columns 0 to 11 follow the same order that toValues writes for Content.
        content.personId = c.getInt(0);
        content.id = c.getInt(1);
        content.name = c.getString(2);
        content.description = c.getString(3);
        content.startDateText = c.getString(4);
        content.endDateText = c.getString(5);
        content.order = c.getInt(6);
        content.visibility = c.getInt(7);
        content.published = c.getInt(8);
        content.sectionId = c.getInt(9);
        content.imageUrl = c.getString(10);
        content.publicationId = c.getInt(11);
        PerfilPublicacion publication = new PerfilPublicacion();
        // Column 11 is read twice, as the content's publicationId and as the publication's id, so
        // the two always agree.
        publication.id = c.getInt(11);
        publication.idPerfil = content.personId;
        publication.apartado = c.getInt(12);
        publication.nombre = c.getString(13);
        content.publication = publication;
        RecurringContent recurring = new RecurringContent();
        // The recurrence's person and content ids are copied from the content rather than read
        // from the cursor; its own fields start at column 14.
        recurring.personId = content.personId;
        recurring.contentId = content.id;
        recurring.recurrenceId = c.getInt(14);
        recurring.sunday = c.getInt(15);
        recurring.monday = c.getInt(16);
        recurring.tuesday = c.getInt(17);
        recurring.wednesday = c.getInt(18);
        recurring.thursday = c.getInt(19);
        recurring.friday = c.getInt(20);
        recurring.saturday = c.getInt(21);
        recurring.weeks = c.getInt(22);
        recurring.monthDay = c.getInt(23);
        content.recurring = recurring;
        return content;
    }

    public Frame readFrame() {
        Frame frame = new Frame();
        Cursor c = database.cursor;
        // Only the first row is read; an empty cursor returns a Frame with default field values.
        if (c.moveToFirst()) {
            frame.id = c.getInt(0);
            frame.title = c.getString(1);
            frame.subtitle = c.getString(2);
            frame.body = c.getString(3);
        }
        return frame;
    }

    /**
     * Variant 2 yields ProfilePaymentMethod rows, 3 OrderLine rows and 4 Publicidad rows.
     */
    public ArrayList readList() {
        ArrayList items = new ArrayList<>();
        Cursor c = database.cursor;
        // moveToNext from the cursor's start position visits every row; a cursor already moved,
        // for example by readFrame, continues after its current row.
        while (c.moveToNext()) {
            if (variant == 2) {
                ProfilePaymentMethod paymentMethod = new ProfilePaymentMethod();
                paymentMethod.profileId = c.getInt(0);
                paymentMethod.postId = c.getInt(1);
                items.add(paymentMethod);
            } else if (variant == 3) {
                OrderLine orderLine = new OrderLine();
                // Columns 0 to 13 follow the same order as toOrderLineValues.
                orderLine.profileId = c.getInt(0);
                orderLine.clientId = c.getInt(1);
                orderLine.orderId = c.getInt(2);
                orderLine.id = c.getInt(3);
                orderLine.span = c.getInt(4);
                orderLine.padTop = c.getFloat(5);
                orderLine.supplied = c.getFloat(6);
                orderLine.padStart = c.getFloat(7);
                orderLine.padEnd = c.getFloat(8);
                orderLine.name = c.getString(9);
                orderLine.subtitle = c.getString(10);
                orderLine.title = c.getString(11);
                orderLine.status = c.getInt(12);
                orderLine.updated = c.getString(13);
                items.add(orderLine);
            } else {
                // Every variant other than 2 and 3 is read as Publicidad rows, including 0, 1, 5
                // and 6.
                Publicidad ad = new Publicidad();
                ad.id = c.getInt(0);
                ad.idPerfil = c.getInt(1);
                ad.tipo = c.getInt(2);
                ad.nombre = c.getString(3);
                ad.descripcion = c.getString(4);
                ad.imagen = c.getString(5);
                ad.link = c.getString(6);
                items.add(ad);
            }
        }
        return items;
    }
}
