/*
 * One log record with type, class, method, description, content and date, as parsed by
 * AppPrefs.getLogEntries or written by saveLogEntry; children holds entries nested under it.
 */
package app.model;

import java.util.ArrayList;

public class LogEntry {
	public int type;  
	public String className;  
	public String methodName;  
	public String description;  
	public String content;  
	public String date;  
	
	public ArrayList<LogEntry> children;

	/**
	 * A null children list yields a new empty list each time, so adds through it are dropped;
	 * getLogEntries assigns a real list before adding.
	 */
	public ArrayList<LogEntry> getChildren() { return children == null ? new ArrayList<LogEntry>() : children; }
	public String getClassName() { return className == null ? "" : className; }
	public String getContent() { return content == null ? "" : content; }
	public String getDescription() { return description == null ? "" : description; }
	public String getDate() { return date == null ? "" : date; }
	public String getMethodName() { return methodName == null ? "" : methodName; }
	
	public LogEntry() {}
	
	/**
	 * Leaves content, date and children null.
	 */
	public LogEntry(int type, String className, String methodName, String description) {
		this.type        = type;
		this.className    = className;
		this.methodName   = methodName;
		this.description  = description;
	}

	@Override
	public String toString() {
		return "ObjLog{" +
				"iId=0" +
				", iTipo=" + type +
				", sClase='" + getClassName() + '\'' +
				", sMetodo='" + getMethodName() + '\'' +
				", sDescripcion='" + getDescription() + '\'' +
				", sContenido='" + getContent() + '\'' +
				", sFecha='" + getDate() + '\'' +
				'}';
	}
}
