/*
 * Maps four kinds of profile records between model objects and SQLite rows, and the constructor's
 * variant picks the table once. saveAll turns each object into a positional array with a
 * toXxxValues method and runs the table's insert statement for the whole list in one transaction.
 * buildInsertSql instead writes quoted values straight into that statement's text and hands it to
 * mSqlWS. Reading uses the cursor held by the inherited database object, so a query must already
 * have set that cursor. readSettings and readOrder take columns by index in the same order that
 * toSettingsValues and toOrderValues write them.
 */
package app.db.mapper;

import android.database.Cursor;

import app.model.AppPrefs;
import app.model.Decoration;
import app.model.PerfilRedSocial;
import app.model.ProfileSettings;
import app.model.RedSocial;
import app.model.Order;

import app.core.AppContext;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Reads and writes profile settings tables; the variant selects the table.
 */
public class DetailRecordStore extends DataManager {

    /**
     * Set once, it picks both the table described in the constructor and the branch taken by
     * saveAll and readAll, so one instance serves one table.
     */
    public final int variant;

    public DetailRecordStore(int variant) {
        super(0);
        this.variant = variant;
        // Values 1, 2 and 3 pick their own tables, and any other value, including 0 and negatives,
        // falls to Decoracion. The described table supplies the insert statement used by saveAll
        // and buildInsertSql.
        switch (variant){
            case 1:
                table = describeTable("PerfilConfiguracion");
                break;
            case 2:
                table = describeTable("PerfilPedido");
                break;
            case 3:
                table = describeTable("PerfilRedSocial");
                break;
            default:
                table = describeTable("Decoracion");
                break;
        }
    }


    /**
     * Four values in the order id, title, subtitle, description. A null title or subtitle is
     * written as an empty string.
     */
    public Object[] toDecorationValues(Decoration decoration) {
        return new Object[]{decoration.id, decoration.title != null? decoration.title : "",
                decoration.subtitle != null? decoration.subtitle : "", decoration.getDescription()};
    }

    /**
     * Thirteen values whose positions match readSettings indexes 0 to 12, so reordering one side
     * means reordering the other.
     */
    public Object[] toSettingsValues(ProfileSettings settings) {
        return new Object[]{settings.profileId, settings.id, settings.name,
                settings.primaryColor, settings.accentColor, settings.iconColor,
                settings.getDesign(), settings.getPublicity(), settings.getColumns(),
                settings.active, settings.getAdClicks(), settings.session,
                settings.ornaments};
    }

    /**
     * Eight values whose positions match readOrder indexes 0 to 7. buildInsertSql fills its
     * placeholders in this same order.
     */
    public Object[] toOrderValues(Order section) {
        return new Object[]{section.profileId, section.order, section.id,
                section.getTitle(), section.visible, section.getSubtitle(),
                section.type, section.margin};
    }

    public Object[] toNetworkValues(PerfilRedSocial profileNetwork) {
        return new Object[]{profileNetwork.idPerfil, profileNetwork.getRedSocial().tipo, profileNetwork.getUrl(),
                profileNetwork.getRss()};
    }

    /**
     * Fills the insert statement's placeholders with the section's quoted values.
     */
    public String buildInsertSql(Order section) {
        String sql = table.buildInsertQuery();
        // Overwrites the caller's subtitle with the current formatted date before the values are
        // built, so index 5 carries the date and not the earlier subtitle.
        section.subtitle = ((AppPrefs) prefs).getCurrentDateFormatted();
        // Each pass replaces the first question mark left in the text. Single quotes are doubled,
        // and quoteReplacement keeps a dollar sign or backslash from being read as a group
        // reference, so O'Neil becomes 'O''Neil' and 2 becomes '2'.
        for (Object v: toOrderValues(section)) sql = sql.replaceFirst("\\?", Matcher.quoteReplacement("'"+String.valueOf(v).replace("'", "''")+"'"));
        // Sends the filled statement as plain text and returns whatever mSqlWS returns.
        return mSqlWS(sql);
    }

    @Override
    public void saveAll(final ArrayList list) {
        // Case 0 matches by value despite following default, so default covers 3 and all other
        // variants. Each branch runs in a single transaction. Any exception is logged, the whole
        // batch is rolled back by endTransaction and the exception goes on to the caller.
        switch (variant){
            case 1:
                try {
                    database.sqlite.beginTransaction();
                    for (ProfileSettings item : (ArrayList<ProfileSettings>) list) {
                        Object[] values = toSettingsValues(item);
                        // execSQL binds the array to the statement's placeholders by position, so
                        // the table's column order must match toSettingsValues.
                        database.sqlite.execSQL(table.buildInsertQuery(), values);
                    }
                    // Success is marked before logging, so if logPair throws, the exception is
                    // still logged and rethrown, but the already-marked batch commits in finally.
                    database.sqlite.setTransactionSuccessful();
                    ((AppPrefs) prefs).logPair(DetailRecordStore.class.getSimpleName(), ((AppContext) context).getName() + ": " + list.size());
                } catch (final Exception ex) {
                    ((AppPrefs) prefs).logPair(DetailRecordStore.class.getSimpleName(), ex.getMessage());
                    throw ex;
                } finally {
                    database.sqlite.endTransaction();
                }
                break;
            case 2:
                try {
                    database.sqlite.beginTransaction();
                    // Each element must be an Order. A list of 3 orders runs 3 inserts and logs
                    // the context name followed by ": 3".
                    for (Order item : (ArrayList<Order>) list) {
                        Object[] values = toOrderValues(item);
                        database.sqlite.execSQL(table.buildInsertQuery(), values);
                    }
                    database.sqlite.setTransactionSuccessful();
                    ((AppPrefs) prefs).logPair(DetailRecordStore.class.getSimpleName(), ((AppContext) context).getName() + ": " + list.size());
                } catch (final Exception ex) {
                    ((AppPrefs) prefs).logPair(DetailRecordStore.class.getSimpleName(), ex.getMessage());
                    throw ex;
                } finally {
                    database.sqlite.endTransaction();
                }
                break;
            default:
                try {
                    database.sqlite.beginTransaction();
                    // An empty list begins and commits a transaction with no inserts and logs a
                    // count of 0.
                    for (PerfilRedSocial item : (ArrayList<PerfilRedSocial>) list) {
                        Object[] values = toNetworkValues(item);
                        database.sqlite.execSQL(table.buildInsertQuery(), values);
                    }
                    database.sqlite.setTransactionSuccessful();
                    ((AppPrefs) prefs).logPair(DetailRecordStore.class.getSimpleName(), ((AppContext) context).getName() + ": " + list.size());
                } catch (final Exception ex) {
                    ((AppPrefs) prefs).logPair(DetailRecordStore.class.getSimpleName(), ex.getMessage());
                    throw ex;
                } finally {
                    database.sqlite.endTransaction();
                }
                break;
            case 0:
                try {
                    database.sqlite.beginTransaction();
                    for (Decoration item : (ArrayList<Decoration>) list) {
                        Object[] values = toDecorationValues(item);
                        database.sqlite.execSQL(table.buildInsertQuery(), values);
                    }
                    database.sqlite.setTransactionSuccessful();
                    ((AppPrefs) prefs).logPair(DetailRecordStore.class.getSimpleName(), ((AppContext) context).getName() + ": " + list.size());
                } catch (final Exception ex) {
                    ((AppPrefs) prefs).logPair(DetailRecordStore.class.getSimpleName(), ex.getMessage());
                    throw ex;
                } finally {
                    database.sqlite.endTransaction();
                }
                break;
        }
    }


    /**
     * Variant 2 returns Order rows and every other variant returns PerfilRedSocial rows. Cursor
     * exceptions are not caught here.
     */
    @Override
    public ArrayList readAll() {
        Cursor c;
        switch (variant){
            case 2:
                ArrayList<Order> sections = new ArrayList<>();
                // Takes the shared cursor as it stands. moveToNext advances from the current
                // position, so rows passed by an earlier read are skipped, and a fresh cursor
                // yields every row.
                c = database.cursor;
                while (c.moveToNext()) sections.add(readOrder(c));
                return sections;
            default:
                ArrayList<PerfilRedSocial> networks = new ArrayList<>();
                c = database.cursor;
                while (c.moveToNext()) networks.add(readNetwork(c));
                return networks;
        }
    }

    /**
     * Reads indexes 0 to 12, so the caller must first place the cursor on a row.
     */
    public ProfileSettings readSettings(Cursor c) {
        ProfileSettings di = new ProfileSettings();
        di.profileId = c.getInt(0);
        di.id = c.getInt(1);
        di.name = c.getString(2);
        di.primaryColor = c.getString(3);
        di.accentColor = c.getString(4);
        di.iconColor = c.getString(5);
        di.design = c.getInt(6);
        di.publicity = c.getInt(7);
        di.columns = c.getInt(8);
        di.active = c.getInt(9);
        di.adClicks = c.getInt(10);
        di.session = c.getInt(11);
        di.ornaments = c.getInt(12);
        return di;
    }

    public Order readOrder(Cursor c) {
        Order si = new Order();
        si.profileId = c.getInt(0);
        si.order = c.getInt(1);
        si.id = c.getInt(2);
        si.title = c.getString(3);
        si.visible = c.getInt(4);
        si.subtitle = c.getString(5);
        si.type = c.getInt(6);
        si.margin = c.getFloat(7);
        return si;
    }

    /**
     * Reads the profile id, url and rss from indexes 0 to 2, then builds the nested RedSocial from
     * the type at 3 and the name at 4.
     */
    public PerfilRedSocial readNetwork(Cursor c) {

        PerfilRedSocial pi = new PerfilRedSocial();
        pi.idPerfil = c.getInt(0);
        pi.url = c.getString(1);
        pi.rss = c.getString(2);

        RedSocial si = new RedSocial();
        si.tipo = c.getInt(3);
        si.nombre = c.getString(4);
        c.getString(5);

        pi.redSocial = si;

        return pi;
    }

    /**
     * moveToFirst rewinds the shared cursor, so this returns the first row even after readAll
     * consumed it. An empty cursor returns a blank ProfileSettings.
     */
    public ProfileSettings readFirstSettings() {
        ProfileSettings di = new ProfileSettings();
        try {
            final Cursor c = database.cursor;
            if (c.moveToFirst()) di = readSettings(c);
        } catch (final Exception ex) {
            ((AppPrefs) prefs).logPair(DetailRecordStore.class.getSimpleName(), ex.getMessage());
            // di is replaced only when readSettings returns, so a failure marks the blank object,
            // not a half-filled one, with id -1 and the client name.
            di.id = -1;
            di.name = app.cliente.getName();
        }
        return di;
    }
}
