/*
 * Maps five kinds of profile records between model objects and SQLite rows, and the constructor's
 * variant picks the table once. saveAll turns each object into a positional array through a
 * toXxxValues method and inserts the whole list in one transaction. The readX methods and readAll
 * rebuild objects from the inherited database cursor by column index, in those same positions.
 * readAll decodes ContentDetail rows whatever the variant and swallows cursor errors, while
 * readList picks its row type by variant and lets errors reach the caller. readFirstProfile and
 * readFirstPublication rewind the cursor and return a blank object when it holds no rows.
 */
package app.db.mapper;

import android.database.Cursor;

import app.model.AppPrefs;
import app.model.ContentDetail;
import app.model.ProfileNotification;
import app.model.PerfilPublicacion;
import app.model.Profile;

import app.core.AppContext;

import java.util.ArrayList;

/**
 * Reads and writes profile related tables; the variant selects the table.
 */
public class RecordStore extends DataManager {

    /**
     * Set once, it fixes the table and the branch taken in saveAll and readList.
     */
    public final int variant;

    public RecordStore(int variant) {
        super(0);
        this.variant = variant;
        // Variant 4 assigns no table in this constructor. Variant 0 and any value outside 1 to 4
        // describe ContenidoDetalle.
        switch (variant){
            case 1:
                table = describeTable("Perfil");
                break;
            case 2:
                table = describeTable("PerfilNotificacion");
                break;
            case 3:
                table = describeTable("PerfilPublicacion");
                break;
            case 4:
                break;
            default:
                table = describeTable("ContenidoDetalle");
                break;
        }
    }


    /**
     * Nine values matching readAll indexes 0 to 8, with the five parts taken through their
     * getters.
     */
    public Object[] toDetailValues(ContentDetail detail) {
        return new Object[]{detail.personId, detail.contentId, detail.id, detail.typeId, detail.getPart1(), detail.getPart2(),
                detail.getPart3(), detail.getPart4(), detail.getPart5()};
    }

    /**
     * Fourteen values matching readProfile indexes 0 to 13. A null address becomes an empty
     * string, and getLocation fills the column that is read back into mapLocation.
     */
    public Object[] toProfileValues(final Profile profile) {
        return new Object[]{profile.id, profile.name, profile.getDescription(), profile.getPhone(),
                profile.address == null? "" : profile.address, profile.getImage(), profile.getDonateUrl(),
                profile.getLocation(), profile.getWhatsapp(), profile.getEmail(), profile.serviceType,
                profile.categoryId, profile.userId, profile.rating};
    }

    /**
     * Eight values matching readNotification indexes 0 to 7. Width sits at index 3 and height at
     * 6, not side by side, so both methods must keep this order.
     */
    public Object[] toNotificationValues(final ProfileNotification field) {
        return new Object[]{field.profileId, field.id, field.kind, field.width, field.getLabel(), field.getHint(),
                field.height, field.getText()};
    }


    /**
     * A null imagen is stored as an empty string. The five values line up with
     * readPublication indexes 0 to 4.
     */
    public Object[] toPublicationValues(final PerfilPublicacion publication) {
        return new Object[]{publication.idPerfil, publication.id, publication.getNombre(),
                publication.imagen != null? publication.imagen : "", publication.apartado};
    }

    @Override
    public void saveAll(final ArrayList list) {
        // Java matches case 0 by value even though it comes after default, so default handles 3, 4
        // and every other variant. Each branch inserts the whole list in one transaction. If any
        // row throws, setTransactionSuccessful is skipped and endTransaction rolls back every row
        // of the batch, and the exception goes on to the caller. An empty list commits nothing and
        // logs a count of 0.
        switch (variant){
            case 1:
                try {
                    database.sqlite.beginTransaction();
                    // The raw list is cast per variant. An element of the wrong type throws
                    // ClassCastException, which is logged and thrown on after the batch is rolled back.
                    for (Profile item : (ArrayList<Profile>) list) {
                        // execSQL binds these values to the insert statement's placeholders by
                        // position, so the Perfil column order must match toProfileValues.
                        final Object[] values = toProfileValues(item);
                        database.sqlite.execSQL(table.buildInsertQuery(), values);
                    }
                    // Success is marked before logging, so if logPair throws, the exception is
                    // still logged and rethrown, but the already-marked batch commits in finally.
                    database.sqlite.setTransactionSuccessful();
                    ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ((AppContext) context).getName() + ": " + list.size());
                } catch (final Exception ex) {
                    ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ex.getMessage());
                    throw ex;
                } finally {
                    database.sqlite.endTransaction();
                }
                break;
            case 2:
                try {
                    database.sqlite.beginTransaction();
                    // A list of 3 notifications runs 3 inserts and logs the context name followed
                    // by ": 3".
                    for (ProfileNotification item : (ArrayList<ProfileNotification>) list) {
                        final Object[] values = toNotificationValues(item);
                        database.sqlite.execSQL(table.buildInsertQuery(), values);
                    }
                    database.sqlite.setTransactionSuccessful();
                    ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ((AppContext) context).getName() + ": " + list.size());
                } catch (final Exception ex) {
                    ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ex.getMessage());
                    throw ex;
                } finally {
                    database.sqlite.endTransaction();
                }
                break;
            default:
                try {
                    database.sqlite.beginTransaction();
                    // Each element must be a PerfilPublicacion, and its five values are bound in
                    // the order toPublicationValues returns them.
                    for (PerfilPublicacion item : (ArrayList<PerfilPublicacion>) list) {
                        final Object[] values = toPublicationValues(item);
                        database.sqlite.execSQL(table.buildInsertQuery(), values);
                    }
                    database.sqlite.setTransactionSuccessful();
                    ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ((AppContext) context).getName() + ": " + list.size());
                } catch (final Exception ex) {
                    ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ex.getMessage());
                    throw ex;
                } finally {
                    database.sqlite.endTransaction();
                }
                break;
            case 0:
                try {
                    database.sqlite.beginTransaction();
                    // These rows and readAll use the same nine-column order.
                    for (ContentDetail item : (ArrayList<ContentDetail>) list) {
                        final Object[] values = toDetailValues(item);
                        database.sqlite.execSQL(table.buildInsertQuery(), values);
                    }
                    database.sqlite.setTransactionSuccessful();
                    ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ((AppContext) context).getName() + ": " + list.size());
                } catch (final Exception ex) {
                    ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ex.getMessage());
                    throw ex;
                } finally {
                    database.sqlite.endTransaction();
                }
                break;
        }
    }

    @Override
    public ArrayList<ContentDetail> readAll() {
        // The list is created before the try, so a failure partway keeps the rows already added.
        // For example, a cursor error after two rows returns a list of two and only logs the
        // message.
        ArrayList<ContentDetail> items = new ArrayList<>();
        try {
            // Uses the shared cursor from its current position, so rows passed by an earlier read
            // are not returned.
            final Cursor c = database.cursor;
            while (c.moveToNext()) {
                ContentDetail pi = new ContentDetail();
                pi.personId = c.getInt(0);
                pi.contentId = c.getInt(1);
                pi.id = c.getInt(2);
                pi.typeId = c.getInt(3);
                pi.part1 = c.getString(4);
                pi.part2 = c.getString(5);
                pi.part3 = c.getString(6);
                pi.part4 = c.getString(7);
                pi.part5 = c.getString(8);
                items.add(pi);
            }
        } catch (final Exception ex) {
            ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ex.getMessage());
        }
        return items;
    }

    /**
     * Variant 1 yields Profile rows, 2 yields ProfileNotification rows, and any other value yields
     * PerfilPublicacion rows. Unlike readAll, cursor exceptions propagate to the caller.
     */
    public ArrayList readList() {
        // Only the variant 1 branch fills this variable and reaches the final return. The other
        // branches return their own typed lists directly.
        ArrayList<Profile> items;
        Cursor c;
        switch (variant){
            case 1:
                items = new ArrayList<>();
                c = database.cursor;
                while (c.moveToNext()) items.add(readProfile(c));
                break;
            case 2:
                ArrayList<ProfileNotification> fields = new ArrayList<>();
                c = database.cursor;
                while (c.moveToNext()) fields.add(readNotification(c));
                return fields;
            default:
                ArrayList<PerfilPublicacion> publications = new ArrayList<>();
                c = database.cursor;
                while (c.moveToNext()) publications.add(readPublication(c));
                return publications;
        }
        return items;
    }

    /**
     * Fourteen columns, with rating read as a float at index 13. The cursor must already sit on a
     * row.
     */
    public Profile readProfile(Cursor c) {
        Profile pi = new Profile();
        pi.id = c.getInt(0);
        pi.name = c.getString(1);
        pi.description = c.getString(2);
        pi.phone = c.getString(3);
        pi.address = c.getString(4);
        pi.image = c.getString(5);
        pi.donateUrl = c.getString(6);
        pi.mapLocation = c.getString(7);
        pi.whatsapp = c.getString(8);
        pi.email = c.getString(9);
        pi.serviceType = c.getInt(10);
        pi.categoryId = c.getInt(11);
        pi.userId = c.getInt(12);
        pi.rating = c.getFloat(13);
        return pi;
    }

    public ProfileNotification readNotification(Cursor c) {
        ProfileNotification fi = new ProfileNotification();
        fi.profileId = c.getInt(0);
        fi.id = c.getInt(1);
        fi.kind = c.getInt(2);
        fi.width = c.getInt(3);
        fi.label = c.getString(4);
        fi.hint = c.getString(5);
        fi.height = c.getInt(6);
        fi.text = c.getString(7);
        return fi;
    }

    /**
     * Reads the five columns written by toPublicationValues, so an image stored as an empty string
     * comes back empty, not null.
     */
    public PerfilPublicacion readPublication(Cursor c) {
        PerfilPublicacion pi = new PerfilPublicacion();
        pi.idPerfil = c.getInt(0);
        pi.id = c.getInt(1);
        pi.nombre = c.getString(2);
        pi.imagen = c.getString(3);
        pi.apartado = c.getInt(4);
        return pi;
    }

    /**
     * moveToFirst rewinds the shared cursor, so this returns the first row even after readList
     * consumed it. An empty result gives a blank Profile.
     */
    public Profile readFirstProfile() {
        Profile profile = new Profile();
        try {
            final Cursor c = database.cursor;
            if (c.moveToFirst()) profile = readProfile(c);
        } catch (final Exception ex) {
            ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ex.getMessage());
            // profile is replaced only once readProfile returns, so a failure marks the blank
            // Profile with id -1 and the client name.
            profile.id = -1;
            profile.name = app.cliente.getName();
        }
        return profile;
    }

    public PerfilPublicacion readFirstPublication() {
        PerfilPublicacion publication = new PerfilPublicacion();
        try {
            final Cursor c = database.cursor;
            // Unlike readFirstProfile, a failure here only logs, so the caller gets a blank
            // PerfilPublicacion with no marker id.
            if (c.moveToFirst()) publication = readPublication(c);
        } catch (final Exception ex) {
            ((AppPrefs) prefs).logPair(RecordStore.class.getSimpleName(), ex.getMessage());

        }
        return publication;
    }
}
