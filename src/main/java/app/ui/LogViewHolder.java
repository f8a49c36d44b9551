/*
 * Shows one LogEntry as a row: an icon by type, a "Class.method" title, the description, the date,
 * HTML content in a web view and a hidden list of children. A click on the web view opens
 * LogDialog for this entry. A click on the row shows or hides the child list.
 */
package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LogListAdapter;
import app.dialogs.LogDialog;
import app.model.LogEntry;
import top.inri.poramoramaria.R;

public class LogViewHolder extends BaseViewHolder {
    public TextView commentView;
    public ImageView imageView;
    public LogEntry logEntry;
    public RecyclerView recyclerView;
    public ScrollView scrollView;
    public WebView webView;

    /**
     * Inflates the log item layout and finds its views.
     */
    public LogViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater, viewGroup, R.layout.i_log);

        try {
            imageView = itemView.findViewById(R.id.imaObjeto);
            nameView = itemView.findViewById(R.id.lblNombre);
            descriptionView = itemView.findViewById(R.id.lblDescripcion);
            commentView = itemView.findViewById(R.id.lblComentario);
            scrollView = itemView.findViewById(R.id.svContenido);
            webView = itemView.findViewById(R.id.wvContenido);
            recyclerView = itemView.findViewById(R.id.rvContenido);
            // A failed lookup before this call is shown with showMessage; the views after it stay
            // null.
            recyclerView.setHasFixedSize(true);

        } catch (Exception ex) {
            showMessage(ex.getMessage());
        }

        itemView.setOnClickListener(this);
        // This is outside the try, so a missing web view makes the constructor throw.
        webView.setOnClickListener(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == webView) {
                // The entry is stored again because bind leaves the session holding whichever row
                // was bound last.
                appState.notificacion = logEntry;
                LogDialog logDialog = new LogDialog();
                logDialog.show(appState.cuenta.getSupportFragmentManager(), resources.getLogDialogTitle());
            } else {
                // Only entries with children toggle their list.
                if (logEntry.getChildren().size() > 0) {
                    recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            appState.publicacionCuenta.logPair(LogViewHolder.class.getSimpleName(), ex.getMessage());
        }
    }

    public void bind(LogEntry log) {
        logEntry = log;
        int color;
        imageView.setImageResource(logEntry.type == 2 ? R.drawable.log : R.drawable.notificacion);
        // The title joins the class and method names with a dot. For example, "Foo" and "bar" give
        // "Foo.bar".
        nameView.setText(logEntry.getClassName() + "." + logEntry.getMethodName());
        descriptionView.setText(log.getDescription());
        commentView.setText(log.getDate());
        // Blank content after trimming hides the scroll view.
        if (!log.getContent().trim().equals("")) {
            // The "&#35;" entity is turned back into "#"; the HTML goes in as is, as loadData would cut it at a "#".
            webView.loadDataWithBaseURL(null, log.getContent().replace("&#35;", "#"), "text/html", "utf-8", null);
            webView.getSettings().setTextZoom(80);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.GONE);
        }
        appState.notificacion = logEntry;
        // Each bind starts with the children hidden, a new adapter and a one-column grid.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(new LogListAdapter());
        recyclerView.setLayoutManager(new GridLayoutManager(appState.cuenta, 1));
        // "#" becomes "#50", an alpha prefix, so "#00C853" becomes "#5000C853". Type 2 takes the
        // first string here.
        color = Color.parseColor((logEntry.type == 2 ? "#00C853" : "#673AB7").replace("#", "#50"));
        recyclerView.setBackgroundColor(color);
    }
}
