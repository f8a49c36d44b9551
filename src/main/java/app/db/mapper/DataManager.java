/*
 * Provides the app's data access layer. A type-1 instance only holds pieces of a SQL statement and
 * renders them as SELECT, INSERT, UPDATE or next-id text. Any other type binds to the shared
 * session and preferences, and to the singleton Database it opens during construction. Its save
 * method updates a row by an int key or inserts a new one numbered from a preference counter.
 * Network helpers fetch text over HTTP, post a one-file multipart upload, send Base64 queries to a
 * SQL web service, and turn an RSS feed into a RespuestaWS of Content items. Failures are logged
 * under "Datos" rather than thrown, so callers get null, -1 or empty strings instead.
 */
package app.db.mapper;

import android.content.ContentValues;
import android.content.Context;
import android.util.Base64;

import app.core.AppContext;
import app.model.AppPrefs;
import app.model.AppSession;
import app.model.Content;
import app.model.ContentDetail;
import app.model.PerfilPublicacion;
import app.model.RespuestaWS;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import top.inri.poramoramaria.R;

public class DataManager {
    // 1: consulta SQL; cualquier otro valor: acceso a datos
    public final int type;

    /**
     * Comma-separated column list for SELECT and INSERT; the non-type-1 constructor sets it to
     * "\r\n" instead.
     */
    public String mCols;
    public String mFrom;
    public String mWhere;
    public String mOrderBy;
    /**
     * One "?" per column, in the same order as mCols, for buildInsertQuery.
     */
    public String mParams;
    /**
     * "col = ?" pairs for every column, read by buildUpdateQuery.
     */
    public String mSet;

    // Consulta de la tabla sobre la que se borra
    public DataManager table;

	/**
	 * Always the process-wide Database.instance, so every non-type-1 DataManager shares one
	 * connection object.
	 */
	public Database database;
	public AppSession app;
	public AppPrefs prefs;
	public AppContext context;

	/**
	 * The Database is created only on first use, but it is reopened by every non-type-1
	 * construction with the "baseDatos" preference (default 0). If an exception is logged here,
	 * database may still be null or unopened.
	 */
	public DataManager(int type) {
		this.type = type;
		if (type != 1) {
			app = AppSession.getInstance();
			prefs = app.publicacionCuenta;
			context = app.cliente;
	    	mCols = "\r\n";
			try {
				Context mContext = app.cuenta.getBaseContext();

				if (Database.instance == null) {
					Database.instance = new Database(mContext);
				}
				database = Database.instance;
	            database.open(app.cuenta.getBaseContext(), prefs.prefs.getInt("baseDatos", 0));
			} catch (Exception e) {
				prefs.logPair("Datos", e.getMessage());
			}
		}
	}

    public boolean checkInternet() {
        boolean mConnected = app.configuracion.isConnected();

        // Guarda 1 si no hay conexión, 0 si la hay
        app.publicacionCuenta.editor.putInt("internet", mConnected ? 0 : 1);
        app.publicacionCuenta.editor.commit();
        
        return mConnected;
    }

    // Each store inserts a list of its own model and reads its rows back
    public void saveAll(ArrayList list) {
    }

    /**
     * Returns a fresh empty list, never null.
     */
    public ArrayList readAll() {
        return new ArrayList();
    }

    // Lower case without accents, with quotes doubled for a LIKE literal
    public String escape(String text) {
        // Example: "Canción O'Neil" becomes "cancion o''neil". Lowercasing happens first, so
        // capital accented vowels are also stripped.
        return removeAccents(text).replace("'", "''");
    }

    /**
     * If encoding throws, the raw text comes back; for a null argument that means null.
     */
    public String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Session, prefs and database stay null here, so these instances are only meant for the build
     * methods and toString.
     */
    public DataManager(String pCols, String pFrom, String pWhere, String pOrderBy) {
		type = 1;
		mCols = pCols;
		mFrom = pFrom;
		mWhere = pWhere;
		mOrderBy = pOrderBy;
	}
	
	/**
	 * The SELECT is run only to read column names from database.cursor, which executeQuery must
	 * leave set. Example: columns id and name give mCols "id, name", mParams "?, ?" and mSet "id =
	 * ?, name = ?". Returns null if anything throws.
	 */
	public DataManager describeTable(String pTable) {
		DataManager q = null;

        StringBuilder mCols = new StringBuilder();
        StringBuilder mParams = new StringBuilder();
        StringBuilder set = new StringBuilder();
		try {
            database.executeQuery("SELECT * FROM " + pTable + " LIMIT 1");
            for (int i = 0; i < database.cursor.getColumnNames().length; i++) {
            	if (i == 0) {
            		mCols.append(database.cursor.getColumnName(i));
            		mParams.append("?");
            		set.append(database.cursor.getColumnName(i));
            	} else {
        			mCols.append(", ").append(database.cursor.getColumnName(i));
        			mParams.append(", ?");
        			set.append(", ");
        			set.append(database.cursor.getColumnName(i));
            	}
            	// Appended after every column, including the first, so each name gets its own
            	// placeholder.
            	set.append(" = ?");
    		}

			q = new DataManager(1);
			q.mFrom = pTable;
			q.mCols = mCols.toString();
			q.mParams = mParams.toString();
			q.mSet = set.toString();
			
		} catch (Exception e) {
			prefs.logPair("Datos", e.getMessage());
		}

		return q;
	}
	
	/**
	 * Reads the table name from table.mFrom, so table must be set first. Passing a null where
	 * clause to SQLiteDatabase.delete removes every row; the log records the number of rows
	 * removed.
	 */
	public void delete() {
		try {
			int num = database.sqlite.delete(table.mFrom, null, null);
			prefs.logPair(getClass().getSimpleName(), String.valueOf(num));
		} catch (Exception e) {
			prefs.logPair(getClass().getSimpleName(), e.getMessage());
		}
	}
	
	// Guarda los datos y regresa el resultado
	public long save(String pTable, String[] pFieldsList, String pRecord, int[] pFieldsValues, ContentValues val) {
        // Holds the inserted row id, the count of updated rows, or -1, depending on the path
        // taken.
        long id = -1;
		
		try {
			String mWhere = null;
			
			// A positive first key means the record may already exist. Example: fields
			// {"id","perfil"} with values {5,2} build the clause "id = '5' AND perfil = '2'". Both
			// arrays need the same length and at least one element; an empty array throws and ends
			// in -1.
			if (pFieldsValues[0] > 0) {
				// Arma la condición WHERE
		        StringBuilder condition = new StringBuilder();
				for (int i = 0; i < pFieldsList.length; i++) {
					condition.append(i == 0 ? pFieldsList[i] + " = '" + pFieldsValues[i] + "'" : " AND " + pFieldsList[i] + " = '" + pFieldsValues[i] + "'");
				}
				
                mWhere = condition.toString();
                
                id = database.sqlite.update(pTable, val, mWhere, null);
            
                if (id == 0) { // Si no encontro el registro que lo guarde
                	for (int i = 0; i < pFieldsList.length; i++) {
                		// Key columns go into val only on the insert path, because the update
                		// matched them through the WHERE clause. Note that this changes the
                		// caller's ContentValues.
                		val.put(pFieldsList[i], pFieldsValues[i]);
                	}
                	id = database.sqlite.insert(pTable, null, val);
				}
			} else {
				// Registro nuevo: asigna el siguiente consecutivo
				int mConsecutivo = prefs.prefs.getInt("usu_secuencia2", 10001) + 1;
                
                prefs.editor.putInt("usu_secuencia2", mConsecutivo);
                prefs.editor.commit();
            	for (int i = 0; i < pFieldsList.length; i++) {
            		// Reads back the value that was just committed, which equals mConsecutivo.
            		// Only the first key is replaced; the remaining keys keep their given values.
            		val.put(pFieldsList[i], (i == 0 ? prefs.prefs.getInt("usu_secuencia2", 10001) : pFieldsValues[i]));
            	}
            	id = database.sqlite.insert(pTable, null, val);
			}
			
			// Registra el resultado
			prefs.logPair("Datos", id > 0 ? app.cliente.getSuccessMessage() : app.cliente.context.getString(R.string.error_guardar));
		} catch (Exception e) {
			// Any exception gives -1, including one thrown by the logging step after a write
			// succeeded.
			id = -1;
			prefs.logTriple("Datos", e.getMessage(), pRecord);
		}

		return id;
	}

	// Convierte una fuente RSS en una respuesta con sus contenidos
	public RespuestaWS parseRss(XmlPullParser parser) throws IOException, XmlPullParserException {
		RespuestaWS respuesta = new RespuestaWS();
		respuesta.contenidos = new ArrayList<>();
		int eventType = parser.getEventType();
		String text = null;
		for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			// Null for text events; it is compared only on tag events.
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if (name.equals("item")) {
					respuesta.getContenidos().add(new Content());
					Content item = respuesta.getContenidos().get(respuesta.getContenidos().size() - 1);
					item.id = respuesta.getContenidos().size();
					item.personId = app.getPerfil().id;
					item.externo = true;
					item.publication = new PerfilPublicacion();
					item.getPublication().id = 1;
					item.getPublication().idPerfil = app.getPerfil().id;
					item.details = new ArrayList<>();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (respuesta.getContenidos().size() > 0) {
					Content item = respuesta.getContenidos().get(respuesta.getContenidos().size() - 1);
					switch (name) {
						case "description": {
							ContentDetail detalle = new ContentDetail();
							detalle.id = 1;
							detalle.typeId = 16;
							detalle.part2 = text;
							// part1 copies the item name, so it is null unless the title closed
							// before this element.
							detalle.part1 = item.getName();
							item.getDetails().add(detalle);
							break;
						}
						case "encoded":
							// Sin descripción previa, el contenido es el texto del elemento
							if (item.getDetails().isEmpty()) {
								ContentDetail detalle = new ContentDetail();
								detalle.id = 1;
								detalle.typeId = 16;
								detalle.part1 = item.getName();
								item.getDetails().add(detalle);
							}
							// If a description was already read, its detail text is overwritten
							// here rather than a second detail being added.
							item.getDetails().get(item.getDetails().size() - 1).part2 = text;
							break;
						case "link":
							item.url = text;
							break;
						case "title":
							item.name = text;
							break;
						default:
							break;
					}
				} else if (name.equals("title")) {
					respuesta.mensaje = text;
				}
			} else if (eventType == XmlPullParser.TEXT) {
				text = parser.getText();
			}
		}
		return respuesta;
	}

	/**
	 * Only the five lowercase acute vowels are mapped; other letters, such as ñ or ü, pass through
	 * lowercased.
	 */
	public static String removeAccents(String src) {
	    return src.toLowerCase(Locale.getDefault())
	    		.replace("á", "a")
	    		.replace("é", "e")
	    		.replace("í", "i")
	    		.replace("ó", "o")
	    		.replace("ú", "u");
    }
	
	/**
	 * mSet usually comes from describeTable, while mWhere must be set by the caller; unset fields
	 * are concatenated as the text "null".
	 */
	public String buildUpdateQuery() {
		return "UPDATE " + mFrom + " \nSET " + mSet + "\nWHERE " + mWhere + "\n";
	}
	
	public String buildInsertQuery() {
		return "INSERT INTO " + mFrom + "(" + mCols + ")\nVALUES (" + mParams + ")\n";
	}
	
	/**
	 * Example: pColId "id" with no condition yields SELECT IFNULL(MAX(id), 0) + 1 FROM the table,
	 * which returns 1 on an empty table.
	 */
	public String buildNextIdQuery(String pColId, String pWhere) {
		return "SELECT IFNULL(MAX(" + pColId + "), 0) + 1 \nFROM " + mFrom + "\n"
				+ (pWhere != null && !pWhere.equals("") ? "WHERE " + pWhere + "\n" : "");
	}

	/**
	 * Only type 1 renders SQL, and ORDER BY is added only when mOrderBy is non-null.
	 */
	@Override
	public String toString() {
		switch (type) {
		case 1: {
			String select = "SELECT " + mCols + "\nFROM " + mFrom + "\nWHERE " + mWhere + "\n";
			return mOrderBy != null ? select + "ORDER BY " + mOrderBy + "\n" : select;
		}
		default:
			return super.toString();
		}
	}

	/**
	 * NO_WRAP keeps the result on one line so it fits in a URL parameter. Bytes use the platform
	 * default charset, and the result is null if encoding throws.
	 */
	public String encodeBase64(String pTexto) {
		String mTextoBase64;
		
		try {
			mTextoBase64 = Base64.encodeToString(pTexto.getBytes(), Base64.NO_WRAP);
		} catch (Exception e) {
			mTextoBase64 = null;
			prefs.logPair("Datos", "mBase64: " + pTexto + " = " + e.getMessage());
		}

		return mTextoBase64;
	}

	/**
	 * The query is Base64-encoded and then URL-encoded, because Base64 output can contain '+', '/'
	 * and '='. The JSON response is parsed into RespuestaWS and only its mensaje is returned. Any
	 * exception falls back to the mensaje of an empty RespuestaWS.
	 */
	public String mSqlWS(String pQuery) {
		StringBuilder Url = new StringBuilder();

		Url.append("http://ws.example/php/empresa/ws_sql.php?sql=");
		Url.append(encode(encodeBase64(pQuery)));

		String serverResponse = "";
		RespuestaWS respuesta;
		try {
			serverResponse = fetchHtml(Url.toString());

	    	// Creación del objeto
	    	Gson parser = new Gson();
	    	
	    	respuesta = parser.fromJson(serverResponse, RespuestaWS.class);
			prefs.logTriple("Datos", respuesta.toString(), serverResponse);
		} catch (Exception e) {
			respuesta = new RespuestaWS();
			prefs.logTriple("Datos", "mSqlWS: " + e.getMessage(), serverResponse);
		}

    	return respuesta.getMensaje();
	}

	// Regresa una fuente XML
	public XmlPullParser getContenidoXML(String pURL) {
		XmlPullParser myParser = null;
		StringBuilder Url = new StringBuilder();

		Url.append(pURL);
		
		try {
			URL url = new URL(Url.toString());

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			
			try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			String inputLine;
			StringBuilder strb = new StringBuilder();

			// Blank lines are dropped, and the remaining lines are rejoined with "\n".
			while ((inputLine = in.readLine()) != null)  
			{
				if (!inputLine.equals("")) {
					strb.append(inputLine).append("\n");
				}
			}

			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
			xmlFactoryObject.setNamespaceAware(true);
			myParser = xmlFactoryObject.newPullParser();
			myParser.setInput(new StringReader(strb.toString()));
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			prefs.logTriple("Datos", "getContenidoXML: " + e.getMessage(), Url.toString());
		} catch (Exception e) {
			prefs.logTriple("Datos", "getContenidoXML: " + e.getMessage(), Url.toString());
		}

		return myParser;
	}

	// Envía un archivo al servidor como multipart/form-data y regresa la respuesta
	public String uploadFile(String pUrl, File pFile) {
		HttpURLConnection connection = null;

		StringBuilder response = new StringBuilder();

		try {
			// Open a connection to the server and send the file.
			URL url = new URL(pUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Allow output
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// The hex value of the current time in milliseconds serves as the separator between
			// parts.
			String boundary = Long.toHexString(System.currentTimeMillis()); // Separador de las partes
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// writeMultipart closes its writer, which closes this stream and finishes the request
			// body before the response is read.
			writeMultipart(pFile, new DataOutputStream(connection.getOutputStream()), boundary);
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String inputLine;

			// Returns the response lines joined with "\n"; if the request fails, this is whatever
			// was read before the failure, often empty.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine).append("\n");
			}
			in.close();
			
		} catch (IOException ioex) {
			prefs.logTriple("Datos", "getContenidoHTML IOException: " + ioex.getMessage(), pUrl);
		} catch (Exception e) {
			prefs.logTriple("Datos", "getContenidoHTML Exception: " + e.getLocalizedMessage(), pUrl);
		} finally {
			if (connection != null) {
				prefs
						.logPair("Datos", "Desconectamos...");
				connection.disconnect();
			}
		}
		return response.toString();
	}

    /**
     * Writes the file part, then the "id" field, then the closing boundary. The writer and output
     * share one stream, so each text section is flushed before raw bytes go out.
     */
    public void writeMultipart(File file, OutputStream output, String boundary) throws IOException {

            PrintWriter writer = new PrintWriter(new OutputStreamWriter(output), true);
            try {
                writeFilePart(file, boundary, writer, output);
                // The profile id is padded to four digits: 42 becomes 10042, and dropping its
                // first character leaves "0042".
                writeFormField("id", String.valueOf(app.getPerfil().id + 10000).substring(1), boundary, writer);
                writer.append("--").append(boundary).append("--").append("\r\n");
                prefs.logPair("Datos", writer.toString());
            } finally {
                writer.close();
            }
    }

	public void writeFilePart(File uploadFile, String boundary, PrintWriter writer, OutputStream output) throws IOException {
		String fileName = uploadFile.getName();
		writer.append("--" + boundary).append("\r\n")
				.append("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + fileName + "\"")
				.append("\r\n")
				.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append("\r\n")
				.append("Content-Transfer-Encoding: binary").append("\r\n");
		// The flush is required because the file bytes go straight to output; without it they
		// could overtake the buffered headers.
		writer.append("\r\n").flush();
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(uploadFile);
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			// Copies the file in 1 KB chunks and stops when read reports no more bytes.
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				output.write(buffer, 0, bytesRead);
			}
			output.flush();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		// Ends the file part before the next boundary line.
		writer.append("\r\n").flush();
	}

	/**
	 * Writes the headers, a blank line, the value, then CRLF, which is the same part layout that
	 * writeFilePart uses.
	 */
	public void writeFormField(String name, String value, String boundary, PrintWriter writer) {
		writer.append("--" + boundary).append("\r\n")
				.append("Content-Disposition: form-data; name=\"" + name + "\"").append("\r\n");
		writer.append("\r\n").flush();
		writer.append(value);
		writer.append("\r\n").flush();
	}
	
	/**
	 * Decodes the body with the platform default charset and appends "\n" after every line.
	 * Failures are only logged, so the result is empty or partial.
	 */
	public String fetchHtml(String url) {
		StringBuilder contentBuilder = new StringBuilder();

	    try {

	        URL sourceUrl = new URL(url);
	        URLConnection conn = sourceUrl.openConnection();
	        conn.connect();
	        
	        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
	        
	        String line;
	        
	        while ((line = br.readLine()) != null) {
	            contentBuilder.append(line);
	            contentBuilder.append("\n");
	        }
	        
	        }
	        
	    } catch (IOException e) {
	    	prefs.logTriple("Datos", "getContenidoHTML: " + e.getMessage(), url);
	    } catch (Exception e) {
			prefs.logTriple("Datos", "getContenidoHTML: " + e.getMessage(), url);
		}
	    
	    return contentBuilder.toString();
	}
}
