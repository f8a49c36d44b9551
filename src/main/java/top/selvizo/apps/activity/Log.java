/*
 * Shows the stored log in one page whose fab, after a confirm dialog, wipes it. Confirming writes
 * an empty "log" entry, commits it and then reloads the list, and any options menu item closes the
 * screen.
 */
package top.selvizo.apps.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.dialogs.ConfirmDialog;
import fragments.LogFragment;
import app.main.MainActivity;
import top.inri.poramoramaria.R;

public class Log extends MainActivity {

	public LogFragment logFragment;
	public ConfirmDialog clearLogDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData("Log");
		setTheme(preferences.getThemeId());
		setContentView(R.layout.a_log);
		super.addComponents();

		logFragment = new LogFragment();
		pageAdapter.addPage(logFragment, repository.getLogTitle());
		pager.setAdapter(pageAdapter);
		tabLayout.setVisibility(View.GONE);
		fab.setImageResource(R.drawable.log_borrar);
		fab.setOnClickListener(this);
		toolbar.setTitle(repository.getLogTitle());
		setSupportActionBar(toolbar);
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onClick(View v) {
		if(v == fab) {
			clearLogDialog = new ConfirmDialog();
			clearLogDialog.message = repository.context.getString(R.string.borrar_log);
			clearLogDialog.show(getSupportFragmentManager(), "");
		}
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// The dialog is matched by identity with the one created in onClick, so other dialogs
		// confirmed here do nothing.
		if(dialog == clearLogDialog) {
			messenger.editor.putString("log", "");
			messenger.editor.commit();
			// The reload is skipped while the fragment's adapter is still null.
			if(logFragment.adapter != null) {
				logFragment.adapter.loadLogs();
				logFragment.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Every menu item finishes the activity, and true is returned even if finish throws.
			finish();
		} catch(Exception e) {
			messenger.logPair("Log", e.getMessage());
		}
		return true;
	}
}
