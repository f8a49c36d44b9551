/*
 * Owns the app's one SQLite handle and the schema of its tables. open must run first: it opens the
 * file and, when the stored version differs from the requested one, drops and recreates every
 * table from TABLES. The select methods then build SQL text through DataManager and leave the rows
 * in the public cursor. The caller reads that cursor before the next query replaces it.
 */
package app.db.mapper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local SQLite copy of the web service's tables. Column order matters: the stores insert and
 * read by position (DataManager.describeTable takes the column list from SELECT *).
 */
public class Database {
    public static Database instance;
    /**
     * Null until open runs; every query method dereferences it, so calling one before open throws
     * NullPointerException.
     */
    public SQLiteDatabase sqlite;
    // Shared by every store: the result of the last select
    public Cursor cursor;

    /**
     * Each entry is the text that follows CREATE TABLE: the table name up to the first space, then
     * the column list. open cuts the name at that first space, so a table name must not contain
     * one; for example "Marco (Id_Mar INTEGER, ...)" yields Marco.
     */
    public static final String[] TABLES = {
        "Contenido (Id_Per INTEGER, Id_Con INTEGER, Con_Nombre TEXT, Con_Descripcion TEXT, Con_FechaInicial TEXT, Con_FechaFinal TEXT, Id_Mar INTEGER, Id_Dec INTEGER, Con_Logo INTEGER, Id_TCo INTEGER, Con_Imagen TEXT, Id_Pub INTEGER)",
        "ContenidoDetalle (Id_Per INTEGER, Id_Con INTEGER, Id_CDe INTEGER, Id_TiA INTEGER, CDe_Parte1 TEXT, CDe_Parte2 TEXT, CDe_Parte3 TEXT, CDe_Parte4 TEXT, CDe_Parte5 TEXT)",
        "ContenidoRecurrente (Id_Per INTEGER, Id_Con INTEGER, Id_Rec INTEGER, CR_Domingo INTEGER, CR_Lunes INTEGER, CR_Martes INTEGER, CR_Miercoles INTEGER, CR_Jueves INTEGER, CR_Viernes INTEGER, CR_Sabado INTEGER, CR_Semanas INTEGER, CR_MesDia INTEGER)",
        "Decoracion (Id_Dec INTEGER, Dec_Nombre TEXT, Dec_Descripcion TEXT, Dec_Imagen TEXT)",
        "Marco (Id_Mar INTEGER, Mar_Nombre TEXT, Mar_Descripcion TEXT, Mar_Imagen TEXT)",
        "Perfil (Id_Per INTEGER, Per_Nombre TEXT, Per_Descripcion TEXT, Per_Telefono TEXT, Per_Direccion TEXT, Per_Imagen TEXT, Per_Donativo TEXT, Per_Ubicacion TEXT, Per_Whatsapp TEXT, Per_Correo TEXT, Per_Servicio INTEGER, Id_Cat INTEGER, Id_Usu INTEGER, Per_Calificacion REAL)",
        "PerfilConfiguracion (Id_Per INTEGER, Id_PCo INTEGER, PCo_Nombre TEXT, PCo_ColorPrimario TEXT, PCo_ColorAcento TEXT, PCo_ColorIcono TEXT, PCo_Diseno INTEGER, PCo_Publicidad INTEGER, PCo_Columnas INTEGER, PCo_Activo INTEGER, PCo_ClicPublicidad INTEGER, PCo_Sesion INTEGER, PCo_Adornos INTEGER)",
        "Perfil_FormaPago (Id_Per INTEGER, Id_FPa INTEGER)",
        "PerfilNotificacion (Id_Per INTEGER, Id_PeN INTEGER, Id_PeC INTEGER, Id_TiN INTEGER, PeN_Nombre TEXT, PeN_Descripcion TEXT, PeN_Estatus INTEGER, PeN_Actualizado TEXT)",
        "PerfilPedido (Id_Per INTEGER, Id_PeC INTEGER, Id_PeP INTEGER, PeP_Comentarios TEXT, PeP_Estatus INTEGER, PeP_Actualizado TEXT, Id_FPa INTEGER, PeP_CostoEnvio REAL)",
        "PerfilPedidoDetalle (Id_Per INTEGER, Id_PeC INTEGER, Id_PeP INTEGER, Id_PPD INTEGER, Id_Con INTEGER, PPD_Cantidad REAL, PPD_Surtido REAL, PPD_Precio REAL, PPD_Descuento REAL, PPD_Nombre TEXT, PPD_Descripcion TEXT, PPD_Comentarios TEXT, PPD_Estatus INTEGER, PPD_Actualizado TEXT)",
        "PerfilPublicacion (Id_Per INTEGER, Id_Pub INTEGER, Pub_Nombre TEXT, Pub_Imagen TEXT, Pub_Apartado INTEGER)",
        "PerfilRedSocial (Id_Per INTEGER, Id_Red INTEGER, PRe_URL TEXT, PRe_RSS TEXT)",
        "RedSocial (Id_Red INTEGER, Red_Nombre TEXT, Red_Descripcion TEXT)",
        "Publicidad (Id_Pbl INTEGER, Id_Per INTEGER, Pbl_Tipo INTEGER, Pbl_Nombre TEXT, Pbl_Descripcion TEXT, Pbl_Imagen TEXT, Pbl_Link TEXT)",
    };

    public Database(Context context) {
    }

    /**
     * Opens the database file under the given schema version; a new version drops and recreates
     * every table, which the next sync fills again.
     */
    public void open(Context context, int version) {
        // Versions below 1 are raised to 1, because a newly created SQLite file reports version 0
        // and must still be built. Example: open(ctx, 0) on a fresh install targets 1, finds 0,
        // creates all tables and stores 1; a second open(ctx, 0) sees a handle already at version
        // 1 and returns at once.
        if (sqlite == null || sqlite.getVersion() != Math.max(version, 1)) {
            sqlite = context.openOrCreateDatabase("baseDatos", Context.MODE_PRIVATE, null);
            if (sqlite.getVersion() != Math.max(version, 1)) {
                for (String table : TABLES) {
                    String name = table.substring(0, table.indexOf(' '));
                    // Dropping first lets CREATE TABLE succeed on a file that still holds the old
                    // tables.
                    sqlite.execSQL("DROP TABLE IF EXISTS " + name);
                    sqlite.execSQL("CREATE TABLE " + table);
                }
                // Set only after every table is built, so an exception midway keeps the old
                // version and the rebuild runs again on the next open.
                sqlite.setVersion(Math.max(version, 1));
            }
        }
    }

    public void executeQuery(String sql) {
        // Replaces cursor with the new result, so a store must finish reading the previous one
        // first.
        cursor = sqlite.rawQuery(sql, null);
    }

    public void select(String cols, String from, String where, String orderBy) {
        executeQuery(new DataManager(cols, from, where, orderBy).toString());
    }

    public void selectArgs(String arg, String cols, String from, String where, String orderBy) {
        // arg fills the first ? of the built statement, which the where text supplies.
        cursor = sqlite.rawQuery(new DataManager(cols, from, where, orderBy).toString(), new String[]{arg});
    }
}
