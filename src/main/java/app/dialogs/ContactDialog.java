/*
 * Lists the current profile's contact channels (WhatsApp, phone call, text message, email) plus a
 * service banner, and hides each channel whose profile value is empty. setupLayout binds the four
 * rows, applies the font size and primary colour from settings, and registers this dialog as their
 * click listener. onClick then launches the matching action and dismisses. The dialog has no
 * buttons, so a channel tap or the usual cancel gestures are the ways to close it.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.repository.Formatter;

import top.inri.poramoramaria.R;

public class ContactDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Kept as fields so onClick can tell by reference which row was tapped.
     */
    public TextView whatsappView;
    public TextView phoneView;
    public TextView messageView;
    public TextView emailView;

    // region OVERRIDE
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setupLayout(R.layout.d_contactar);
        builder.setView(contentView);
        builder.setTitle(strings.getContactTitle().toUpperCase());
        return builder.create();
    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
        whatsappView = contentView.findViewById(R.id.txtWhattapp);
        phoneView = contentView.findViewById(R.id.txtTelefono);
        messageView = contentView.findViewById(R.id.txtMensaje);
        emailView = contentView.findViewById(R.id.txtCorreo);
        whatsappView.setTextSize(settings.publicacionCuenta.getFontSize());
        phoneView.setTextSize(settings.publicacionCuenta.getFontSize());
        messageView.setTextSize(settings.publicacionCuenta.getFontSize());
        emailView.setTextSize(settings.publicacionCuenta.getFontSize());
        TextView serviceView = contentView.findViewById(R.id.txtServicio);
        // Color.parseColor throws IllegalArgumentException if the stored primary colour is not a
        // parsable colour string such as "#3F51B5".
        serviceView.setBackgroundColor(Color.parseColor(settings.publicacionCuenta.getPrimaryColor()));
        whatsappView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        // equals is called on each getter's result, so a null profile value throws
        // NullPointerException rather than hiding the row.
        if (settings.getPerfil().getWhatsapp().equals(""))
        {
            whatsappView.setVisibility(View.GONE);
        }
        if (settings.getPerfil().getPhone().equals(""))
        {
            phoneView.setVisibility(View.GONE);
        }
        // The text-message row depends on the phone value, the same number used for calls and for
        // the SMS intent.
        if (settings.getPerfil().getPhone().equals(""))
        {
            messageView.setVisibility(View.GONE);
        }
        if (settings.getPerfil().getEmail().equals(""))
        {
            emailView.setVisibility(View.GONE);
        }
        // A serviceType of 0 hides the service banner; any other value leaves it visible.
        if (settings.getPerfil().serviceType == 0)
        {
            serviceView.setVisibility(View.GONE);
        }
    }

    // endregion

    // region EVENT
    @Override
    public void onClick(View view)
    {
        if (view == whatsappView)
        {
            // Opens a WhatsApp chat with the profile phone, if WhatsApp is installed
            Formatter formatter = settings.configuracion;
            String phone = settings.getPerfil().getPhone();
            // ACTION_SENDTO with an smsto: URI plus setPackage limits resolution to that one app;
            // the number comes from getPhone, while the row's visibility was decided by
            // getWhatsapp.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", "");
            intent.setPackage("com.whatsapp");
            // resolveActivity returns null when no installed app can handle the intent. The check
            // then skips startActivity, which would otherwise throw ActivityNotFoundException, and
            // the dialog is still dismissed afterwards.
            if (intent.resolveActivity(formatter.session.cuenta.getPackageManager()) != null)
            {
                formatter.session.cuenta.startActivity(intent);
            }
        }
        else if (view == phoneView)
        {
            settings.configuracion.dial(settings.getPerfil().getPhone());
        }
        else if (view == messageView)
        {
            Formatter formatter = settings.configuracion;
            String phone = settings.getPerfil().getPhone();
            // Same smsto: intent as the WhatsApp branch but without a package, so any messaging
            // app can handle it.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", "");
            if (intent.resolveActivity(formatter.session.cuenta.getPackageManager()) != null)
            {
                formatter.session.cuenta.startActivity(intent);
            }
        }
        else if (view == emailView)
        {
            settings.configuracion.sendEmail(settings.getPerfil().getEmail());
        }
        else
        {
            // An unknown view returns early and the dialog stays open; every handled row falls
            // through to dismiss.
            return;
        }
        dismiss();
    }

    // endregion
}
