/*
 * Shows the log entries of the session's account publication in a RecyclerView. loadLogs runs once
 * in the constructor, holding the list and fixing itemCount. Each row is bound by LogViewHolder.
 * Failures in loading or binding are written into the activity's shared LogEntry and saved through
 * its messenger.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity;
import app.model.AppSession;
import app.model.LogEntry;
import app.ui.LogViewHolder;

import java.util.ArrayList;

public class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// app
	public final AppSession app = AppSession.getInstance();
	// control
	public ArrayList<LogEntry> logs;
	/**
	 * getItemCount reports this count rather than logs.size(), so entries appended to the shared
	 * list later are not shown until loadLogs runs again.
	 */
	public int itemCount;

	public LogAdapter() {
		loadLogs();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		return new LogViewHolder(inflater, viewGroup);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		LogViewHolder holder = (LogViewHolder) viewHolder;
		try {
			holder.bind(logs.get(position));
		}
		catch (Exception ex) {
			// Reads the activity from this adapter's own app field rather than calling
			// AppSession.getInstance() again; it is the same session object the field was
			// initialised from.
			MainActivity mainActivity = app.cuenta;
			String content = ex.getMessage();
			LogEntry entity = mainActivity.message;
			entity.description = "CALog";
			entity.content = content;
			mainActivity.messenger.saveLogEntry(entity);
		}
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	/**
	 * If getLogEntries returns null, logs becomes null and the size call throws, so itemCount
	 * keeps its earlier value (0 on construction) and the failure is logged.
	 */
	public final void loadLogs() {
		try {
			// Holds the list returned by getLogEntries without copying it here, while itemCount stays
			// as counted now.
			this.logs = app.publicacionCuenta.getLogEntries();
			this.itemCount = this.logs.size();
		}
		catch (Exception ex) {
			MainActivity mainActivity = app.cuenta;
			String content = ex.getMessage();
			LogEntry entity = mainActivity.message;
			entity.description = "CALog";
			entity.content = content;
			mainActivity.messenger.saveLogEntry(entity);
		}
	}
}
