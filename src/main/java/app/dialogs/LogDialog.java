/*
 * Displays the notification held in settings: its class name as the title, its description and
 * date as text, and its content rendered as HTML in a WebView. Accept only closes the dialog,
 * while Share is the neutral button and goes through DialogClickListener.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import top.inri.poramoramaria.R;

public class LogDialog extends BaseDialog
{
    public static final int NONE = 0;

    // region OVERRIDE
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setupLayout(R.layout.d_log);
        builder.setView(contentView);
        builder.setTitle(settings.notificacion.getClassName());
        builder.setPositiveButton(strings.getAccept(), null);
        builder.setNeutralButton(strings.context.getString(R.string.compartir), new DialogClickListener(this));
        return builder.create();
    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
        TextView descriptionView = contentView.findViewById(R.id.lblDescripcion);
        TextView commentView = contentView.findViewById(R.id.lblComentario);
        WebView contentWebView = contentView.findViewById(R.id.wvContenido);
        descriptionView.setText(settings.notificacion.getDescription());
        // lblComentario receives the notification date.
        commentView.setText(settings.notificacion.getDate());
        // With a null base URL there is no origin for resolving relative links in the HTML; the
        // string is loaded as UTF-8 text/html.
        contentWebView.loadDataWithBaseURL(null, settings.notificacion.getContent(), "text/html", "utf-8", null);
    }

    // endregion
}
