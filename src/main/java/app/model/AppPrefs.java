/*
 * Wraps one private SharedPreferences file, named by the app_name string resource, behind typed
 * getters that fall back to defaults and setters that write through a single shared editor. It
 * also keeps a rolling text log under the "log" key. appendLog prepends timestamped entries,
 * getLogLines splits the stored string back into entries, and getLogEntries parses those into
 * LogEntry objects grouped by class and method. getInstance lazily creates one shared instance
 * from the first context it receives.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;


import top.inri.poramoramaria.R;

public class AppPrefs {
	public final SharedPreferences prefs;
	public final SharedPreferences.Editor editor;
	public static AppPrefs instance;
	
	public String getAccentColor() { return prefs.getString("confi_color_acento","#00C853"); }	
	public int getAdvertising() { return prefs.getInt("confi_publicidad", 1); }
	public String getPrimaryColor() { return prefs.getString("confi_color_primario","#673AB7"); }
	public int getRememberUser() { return prefs.getInt("usu_recordar", 1); }
	public int getTheme() { return prefs.getInt("tema", 1); }
	public int getTutorialMain() { return prefs.getInt("tutorial_main", 0); }
	public int getTutorialDetail() { return prefs.getInt("tutorial_detalle", 0); }
	public int getFontSize() { return prefs.getInt("letra", 14); }
	public String getUserKey() { return prefs.getString("usu_clave", ""); }
	public String getUserName() { return prefs.getString("usu_usuario", "Usuario X"); }

	/**
	 * Derived sizes scale the base size and drop the fraction; with the default 14 this gives 19
	 * here, 16 for medium and 12 for small.
	 */
	public int getFontSizeLarge() {
		int size = getFontSize();
		return size + (int)(size * 0.4);
	}

	public int getFontSizeMedium() {
		int size = getFontSize();
		return size + (int)(size * 0.2);
	}

	public int getFontSizeSmall() {
		int size = getFontSize();
		return size - (int)(size * 0.2);
	}
	
	// Entries of the same class as the previous top-level entry are nested under it, grouped by method
	public ArrayList<LogEntry> getLogEntries() { 
		ArrayList<LogEntry> todos = new ArrayList<LogEntry>();
		try { 
			
			for (int i=0;i < getLogLines().length;i++) {
				StringTokenizer tokens = new StringTokenizer(getLogLines()[i], "|");
				LogEntry oLog = new LogEntry();
				try { 
					// Set before parsing so every entry has a real child list even if a token is
					// missing; getChildren would otherwise return a fresh list and later adds
					// would be lost.
					oLog.children = new ArrayList<LogEntry>();
					// Fields are read in write order after the timestamp; a missing token throws,
					// is swallowed below, and leaves the remaining fields null. Entries from
					// logPair and logTriple have no content token.
					oLog.date = tokens.nextToken();
					oLog.type = Integer.parseInt(tokens.nextToken());
					oLog.className = tokens.nextToken();
					oLog.methodName = tokens.nextToken();
					oLog.description = tokens.nextToken();
					oLog.content = tokens.nextToken();
				} catch(Exception e) {}

				// Only the last top-level entry is compared, and only its children's methods, not
				// its own; reading A.x, A.y, A.x, B.z gives A.x on top with children A.y and A.x,
				// then B.z as a new top entry.
				if (todos.size() > 0) { 
					LogEntry parent = todos.get((todos.size()-1));
					if (parent.getClassName().equals(oLog.getClassName())) {
						
						boolean encontrado=false;
						
						for (LogEntry entry : parent.getChildren()) {
							if (entry.getMethodName().equals(oLog.getMethodName())) {
								entry.getChildren().add(oLog);	
								encontrado=true;
								break;
							}
						}
						
						if (!encontrado) { 
							parent.getChildren().add(oLog);
						}
					} else { 
						todos.add(oLog);
					}
				} else { 
					todos.add(oLog);
				}
			}						
		} catch(Exception e) {}	
		return todos; 
	}

	public static AppPrefs getInstance(Context context) {
		if(instance == null) {
			instance = new AppPrefs(context);
		}

		return instance;
	}

	public ArrayList<String> getSearches() { 
		ArrayList<String> todos = new ArrayList<String>();
		// Returns at most the first 50 "|"-separated searches; an empty or missing value gives an
		// empty list.
		StringTokenizer tokens = new StringTokenizer(prefs.getString("busquedas", ""), "|");
		int count = Math.min(tokens.countTokens(), 50);

		for (int i = 0;i  <count;i++) { 
			todos.add(tokens.nextToken());
		}

		return todos; 
	}
	
	public AppPrefs(Context context) { 
		prefs = context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.apply();
	}

	/**
	 * Each setter puts one value and commits on the calling thread; "filtro" and "logeado" have no
	 * getter in this class.
	 */
	public void setFilter(int tag) { 
		editor.putInt("filtro", tag);
		editor.commit();
	}

	public void setTutorialMain(int tutorialStatus) { 
		editor.putInt("tutorial_main", tutorialStatus);
		editor.commit();
	}

	public void setUserKey(String key) { 
		editor.putString("usu_clave", key);
		editor.commit();
	}

	public void setUserName(String name) { 
		editor.putString("usu_usuario", name);
		editor.commit();
	}

	public void setLoggedIn(int loggedIn) { 
		editor.putInt("logeado",loggedIn);
		editor.commit();		
	}

	public void setRememberUser(int remember) { 
		editor.putInt("usu_recordar", remember);
		editor.commit();		
	}

	public void setTutorialDetail(int tutorialStatus) { 
		editor.putInt("tutorial_detalle", tutorialStatus);
		editor.commit();
	}
	
	// Both write the error level (2) as the type field, which getLogEntries reads second
	public void logPair(String className, String methodName) { 
		// With the date this makes five fields, so description parses as a single space and
		// content stays null; logTriple's text likewise becomes the description.
		appendLog(2+"|"+className+"|"+methodName+"| ");
	}
	
	public void logTriple(String className, String methodName, String text) { 
		appendLog(2+"|"+className+"|"+methodName+"|"+text);
	}

	public void saveLogEntry(LogEntry entry) { 
		// StringTokenizer skips empty fields, so a null or empty part shifts every later field
		// left when read back.
		appendLog(entry.type+"|"+entry.getClassName()+"|"+entry.getMethodName()+"|"+entry.getDescription()+"|"+entry.getContent());
	}

	// Prepends a timestamped entry; only the newest 50 entries are kept
	public final void appendLog(String text) { 
		Calendar c = Calendar.getInstance(); 
		// Time parts are not zero-padded: hour 9, minute 5 and second 3 give 9:5:3 after the
		// padded date.
		String thisDate = getCurrentDate() + " " + 
				c.get(Calendar.HOUR_OF_DAY) + ":" +
				+ c.get(Calendar.MINUTE) + ":" + 
				c.get(Calendar.SECOND) + "|" +
				text;
		
		String total = thisDate+"ยง"+prefs.getString("log", "");
		
		// StringTokenizer treats each character of the separator string as its own delimiter, so
		// any of them inside log text splits an entry.
		StringTokenizer tokens   = new StringTokenizer(total, "ยง");
		StringBuilder   sb       = new StringBuilder();
		int             iCounter = 50;
		
		// Each kept entry, the last included, is followed by a separator, which the next read
		// ignores; the oldest entry beyond 50 is dropped.
		while (tokens.hasMoreTokens() && iCounter != 0) {
			sb.append(tokens.nextElement());
			sb.append("ยง"); 

			iCounter--; 
		}

		editor.putString("log", sb.toString().trim());
		editor.commit();
	}
	
	public final String[] getLogLines() { 
		StringTokenizer tokens = new StringTokenizer(prefs.getString("log", ""), "ยง");
		String[] items = new String[tokens.countTokens()];
		for (int i = 0;i < items.length; i++) {
			items[i] = tokens.nextToken();
		}
		return items;
	}
	
	public String getCurrentDate() {
		
		Calendar c    = Calendar.getInstance(); 
		String   year = ""  + c.get(Calendar.YEAR);
		// Calendar months count from 0, hence the +1; month 3 and day 5 pad to "03" and "05".
		String   mes  = ""  + (c.get(Calendar.MONTH)+1);
		
		if (mes.length() == 1) {
			mes = "0" + mes; 
		}
		
		String day = "" + c.get(Calendar.DAY_OF_MONTH);
		if (day.length() == 1) {
			day = "0" + day; 
		}

		return year + "-" + mes + "-" + day;
	}

	/**
	 * Uses the same zero-padded year, month and day, joined with no separator.
	 */
	public String getCurrentDateFormatted() {

		Calendar c    = Calendar.getInstance(); 
		String   year = ""  + c.get(Calendar.YEAR);
		String   mes  = ""  + (c.get(Calendar.MONTH)+1);

		if (mes.length() == 1) {
			mes = "0" + mes; 
		}

		String day = "" + c.get(Calendar.DAY_OF_MONTH);
		if (day.length() == 1) {
			day = "0" + day; 
		}

		return year + mes + day;
	}
}
