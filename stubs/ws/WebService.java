package ws;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import app.db.mapper.Database;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's web service (the hosts www.apps.example, www.appserver.example, ws.example
 * and www.vendor.example), which can't be had here. An HTTP server on 127.0.0.1 that the JVM
 * reaches as its HTTP proxy, so the app's URLs stay as they are. Its data is an in-memory SQLite
 * database with the app's tables (Database.TABLES) plus the clients (Usuario) and the feeds (Rss),
 * filled from stubs/ws/seed.sql; each answer is computed from the request and that data, in the
 * JSON names of RespuestaWS. Images are the files of stubs/ws/img and the ones uploaded.
 */
public class WebService implements HttpHandler {

    // The lists of a sync: JSON name, and the query whose column aliases are the model's fields
    static final String[][] SYNC = {
            {"perfiles", "SELECT Id_Per id, Per_Nombre name, Per_Descripcion description, Per_Telefono phone, Per_Direccion address, Per_Imagen image, Per_Donativo donateUrl, Per_Ubicacion mapLocation, Per_Whatsapp whatsapp, Per_Correo email, Per_Servicio serviceType, Id_Cat categoryId, Id_Usu userId, Per_Calificacion rating FROM Perfil"},
            {"perfilConfiguraciones", "SELECT Id_Per profileId, Id_PCo id, PCo_Nombre name, PCo_ColorPrimario primaryColor, PCo_ColorAcento accentColor, PCo_ColorIcono iconColor, PCo_Diseno design, PCo_Publicidad publicity, PCo_Columnas columns, PCo_Activo active, PCo_ClicPublicidad adClicks, PCo_Sesion session, PCo_Adornos ornaments FROM PerfilConfiguracion"},
            {"perfilFormaPagos", "SELECT Id_Per profileId, Id_FPa postId FROM Perfil_FormaPago"},
            {"perfilRedSociales", "SELECT Id_Per idPerfil, Id_Red \"redSocial.tipo\", PRe_URL url, PRe_RSS rss FROM PerfilRedSocial"},
            {"perfilPublicaciones", "SELECT Id_Per idPerfil, Id_Pub id, Pub_Nombre nombre, Pub_Imagen imagen, Pub_Apartado apartado FROM PerfilPublicacion"},
            {"contenidos", "SELECT Id_Per personId, Id_Con id, Con_Nombre name, Con_Descripcion description, Con_FechaInicial startDateText, Con_FechaFinal endDateText, Id_Mar \"order\", Id_Dec visibility, Con_Logo published, Id_TCo sectionId, Con_Imagen imageUrl, Id_Pub publicationId FROM Contenido"},
            {"contenidoDetalles", "SELECT Id_Per personId, Id_Con contentId, Id_CDe id, Id_TiA typeId, CDe_Parte1 part1, CDe_Parte2 part2, CDe_Parte3 part3, CDe_Parte4 part4, CDe_Parte5 part5 FROM ContenidoDetalle"},
            {"contenidoRecurrentes", "SELECT Id_Per personId, Id_Con contentId, Id_Rec recurrenceId, CR_Domingo sunday, CR_Lunes monday, CR_Martes tuesday, CR_Miercoles wednesday, CR_Jueves thursday, CR_Viernes friday, CR_Sabado saturday, CR_Semanas weeks, CR_MesDia monthDay FROM ContenidoRecurrente"},
            {"redSociales", "SELECT Id_Red tipo, Red_Nombre nombre, Red_Descripcion descripcion FROM RedSocial"},
            {"publicidades", "SELECT Id_Pbl id, Id_Per idPerfil, Pbl_Tipo tipo, Pbl_Nombre nombre, Pbl_Descripcion descripcion, Pbl_Imagen imagen, Pbl_Link link FROM Publicidad"},
            {"marcos", "SELECT Id_Mar id, Mar_Nombre title, Mar_Descripcion subtitle, Mar_Imagen body FROM Marco"},
            {"decoraciones", "SELECT Id_Dec id, Dec_Nombre title, Dec_Descripcion subtitle, Dec_Imagen description FROM Decoracion"},
    };
    static final String USERS = "SELECT Id_Usu id, Id_TUs idTipoUsuario, Usu_Usuario usuario, Usu_Clave clave, Usu_Nombre nombre, Usu_Apellido apellido, Usu_Telefono telefono, Usu_Correo correo, Usu_Direccion direccion, Usu_Imagen imagen FROM Usuario ";

    public final HttpServer server;
    public final SQLiteDatabase db;
    // The uploaded images, by file name
    public final HashMap<String, byte[]> uploads = new HashMap<>();

    public WebService() throws IOException {
        db = SQLiteDatabase.create(null);
        for (String table : Database.TABLES) db.execSQL("CREATE TABLE " + table);
        String seed = new String(Files.readAllBytes(new File("stubs/ws/seed.sql").toPath()), StandardCharsets.UTF_8);
        for (String sql : seed.split(";\n")) if (!sql.trim().isEmpty()) db.execSQL(sql);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        db.close();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        HashMap<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String name = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
        JsonObject answer = new JsonObject();
        String message = "OK";
        String type = "application/json; charset=utf-8";
        byte[] body = null;
        switch (name) {
            case "ws_actualizar_app_v2.php":
                for (String[] list : SYNC) answer.add(list[0], rows(list[1]));
                break;
            case "ws_login_cliente.php": {
                JsonArray users = rows(USERS + "WHERE Usu_Usuario = ? AND Usu_Clave = ?", query.get("Usuario"), query.get("Clave"));
                answer.add("usuarios", users);
                if (users.size() == 0) message = "Usuario o contraseña incorrectos";
                break;
            }
            case "ws_registro_cliente.php":
                if (rows(USERS + "WHERE Usu_Usuario = ?", query.get("Usuario")).size() > 0) {
                    message = "El usuario ya existe";
                } else {
                    update("INSERT INTO Usuario (Id_Usu, Id_TUs, Usu_Usuario, Usu_Clave) SELECT IFNULL(MAX(Id_Usu), 0) + 1, 1, ?, ? FROM Usuario",
                            query.get("Usuario"), query.get("Clave"));
                    answer.add("usuarios", rows(USERS + "WHERE Usu_Usuario = ?", query.get("Usuario")));
                }
                break;
            case "ws_guardar_cliente.php":
                if (update("UPDATE Usuario SET Usu_Nombre = ?, Usu_Apellido = ?, Usu_Telefono = ?, Usu_Correo = ?, Usu_Direccion = ?, Usu_Imagen = ? WHERE Id_Usu = ? AND Usu_Usuario = ? AND Usu_Clave = ?",
                        query.get("Nombre"), query.get("Apellido"), query.get("Telefono"), query.get("Correo"), query.get("Direccion"),
                        query.get("Imagen"), query.get("IdUsu"), query.get("Usuario"), query.get("Clave")) == 0) {
                    message = "Usuario no encontrado";
                }
                break;
            case "ws_cambiar_clave.php":
                if (update("UPDATE Usuario SET Usu_Clave = ? WHERE Id_Usu = ? AND Usu_Usuario = ? AND Usu_Clave = ?",
                        query.get("NClave"), query.get("IdUsu"), query.get("Usuario"), query.get("Clave")) == 0) {
                    message = "La contraseña actual no coincide";
                }
                break;
            case "ws_perfil_pedidos.php":
                answer.add("perfilPedidos", rows("SELECT Id_Per profileId, Id_PeC \"order\", Id_PeP id, PeP_Comentarios title, PeP_Estatus visible, PeP_Actualizado subtitle, Id_FPa type, PeP_CostoEnvio margin FROM PerfilPedido WHERE Id_Per = ? AND Id_PeC = ?",
                        query.get("IdPer"), query.get("IdCli")));
                answer.add("perfilPedidoDetalles", rows("SELECT Id_Per profileId, Id_PeC clientId, Id_PeP orderId, Id_PPD id, Id_Con span, PPD_Cantidad padTop, PPD_Surtido supplied, PPD_Precio padStart, PPD_Descuento padEnd, PPD_Nombre name, PPD_Descripcion subtitle, PPD_Comentarios title, PPD_Estatus status, PPD_Actualizado updated FROM PerfilPedidoDetalle WHERE Id_Per = ? AND Id_PeC = ?",
                        query.get("IdPer"), query.get("IdCli")));
                break;
            case "ws_perfil_notificaciones.php":
                // The client's own notifications and the general ones (client 0)
                answer.add("perfilNotificaciones", rows("SELECT Id_Per profileId, Id_PeN id, Id_PeC kind, Id_TiN width, PeN_Nombre label, PeN_Descripcion hint, PeN_Estatus height, PeN_Actualizado text FROM PerfilNotificacion WHERE Id_Per = ? AND Id_PeC IN (0, ?)",
                        query.get("IdPer"), query.get("IdCli")));
                break;
            case "ws_sql.php":
                // Base64 that may arrive with its '+' unescaped and wrapped in line breaks
                try {
                    db.execSQL(new String(Base64.getMimeDecoder().decode(query.get("sql").replace(' ', '+')), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    message = e.getMessage();
                }
                break;
            case "ws_subir_imagen.php": {
                // multipart/form-data: the part "uploadedfile" is kept; the answer is the address it is served at
                answer = null;
                String boundary = "--" + exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                body = new byte[0];
                for (String part : form.split(Pattern.quote(boundary))) {
                    Matcher file = Pattern.compile("name=\"uploadedfile\"; filename=\"([^\"]+)\"").matcher(part);
                    int start = part.indexOf("\r\n\r\n");
                    if (file.find() && start > 0) {
                        uploads.put(file.group(1), part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                        body = ("http://" + uri.getHost() + "/php/empresa/imagenes/" + file.group(1)).getBytes(StandardCharsets.UTF_8);
                    }
                }
                type = "text/plain; charset=utf-8";
                break;
            }
            default:
                answer = null;
                body = feed("http://" + uri.getHost() + uri.getPath());
                type = "application/rss+xml; charset=utf-8";
                File image = new File("stubs/ws/img", name);
                if (body == null && image.isFile()) {
                    body = Files.readAllBytes(image.toPath());
                    type = "image/png";
                } else if (body == null && uploads.containsKey(name)) {
                    body = uploads.get(name);
                    type = "image/png";
                }
        }
        if (answer != null) {
            answer.addProperty("mensaje", message);
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    // The rows as JSON objects named by the column aliases; "a.b" fills field b of object a
    JsonArray rows(String sql, String... args) {
        JsonArray list = new JsonArray();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String[] field = cursor.getColumnName(i).split("\\.");
                    JsonObject target = row;
                    if (field.length > 1) {
                        if (!row.has(field[0])) row.add(field[0], new JsonObject());
                        target = row.getAsJsonObject(field[0]);
                    }
                    String key = field[field.length - 1];
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            target.addProperty(key, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            target.addProperty(key, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            target.addProperty(key, cursor.getString(i));
                            break;
                        default:
                            break;
                    }
                }
                list.add(row);
            }
        }
        return list;
    }

    int update(String sql, String... args) {
        SQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) statement.bindNull(i + 1); else statement.bindString(i + 1, args[i]);
        }
        return statement.executeUpdateDelete();
    }

    // An RSS document of the feed's items, or null when no feed has this address
    byte[] feed(String url) {
        StringBuilder xml = new StringBuilder();
        try (Cursor cursor = db.rawQuery("SELECT Rss_Canal, Rss_Titulo, Rss_Enlace, Rss_Descripcion FROM Rss WHERE Rss_URL = ?", new String[]{url})) {
            while (cursor.moveToNext()) {
                if (cursor.isFirst()) {
                    xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                            .append(TextUtils.htmlEncode(cursor.getString(0))).append("</title>\n");
                }
                xml.append("<item><title>").append(TextUtils.htmlEncode(cursor.getString(1)))
                        .append("</title><link>").append(TextUtils.htmlEncode(cursor.getString(2)))
                        .append("</link><description>").append(TextUtils.htmlEncode(cursor.getString(3)))
                        .append("</description></item>\n");
            }
        }
        return xml.length() == 0 ? null : xml.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}
