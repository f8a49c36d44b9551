/*
 * Shows one profile notification as a list row whose icon and buttons follow the state held in
 * height, and lets the user expand it, mark it read, accept, reject or delete it. bind sets the
 * texts, collapses the content and picks the icon and which buttons show. onClick stamps the
 * current time into item.text, changes height, puts the item in appState.categoriaActual and
 * starts ClientTask(4). Notifications with kind 0 only expand and collapse, and show no image or
 * buttons.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.repository.DataRepository;
import app.model.ProfileNotification;
import app.sync.ClientTask;
import top.inri.poramoramaria.R;

import java.util.Calendar;

public class NotificationView extends BaseViewHolder {
    public ImageView imageView;
    public TextView dateLabel, acceptButton, rejectButton, deleteButton;
    public LinearLayout contentLayout;

    public ProfileNotification item;

    public NotificationView(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.i_perfil_notificacion);

        try {
            imageView = itemView.findViewById(R.id.imaObjeto);

            nameView = itemView.findViewById(R.id.lblNombre);
            descriptionView = itemView.findViewById(R.id.lblDescripcion);
            dateLabel = itemView.findViewById(R.id.lblFecha);
            acceptButton = itemView.findViewById(R.id.lblAceptar);
            rejectButton = itemView.findViewById(R.id.lblRechazar);
            deleteButton = itemView.findViewById(R.id.lblBorrar);
            contentLayout = itemView.findViewById(R.id.llContenido);

            DataRepository.getNotificationInstance();
        } catch (Exception ex) {
            showError(ex.getMessage());
        }

        // Assign the listener
        itemView.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void bind(ProfileNotification item) {
        try {
            this.item = item;

            nameView.setText(this.item.getLabel());
            descriptionView.setText(this.item.getHint());
            dateLabel.setText(this.item.getText());
            // The content part starts collapsed on every bind, since a reused row may have been
            // left expanded.
            contentLayout.setVisibility(View.GONE);

            // Asignar imagen
            deleteButton.setVisibility(View.VISIBLE);
            setButtonsVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);

            // height 0 shows the closed icon, 1 read, 2 accepted and 7 rejected, the last two with
            // accept and reject hidden; any other value, such as the 8 that delete sets, leaves
            // the image from before.
            switch (item.height) {
                case 0:
                    imageView.setImageResource(R.drawable.notificacion_cerrado);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.notificacion_leido);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.notificacion_aceptada);
                    setButtonsVisibility(View.INVISIBLE);
                    break;
                case 7:
                    imageView.setImageResource(R.drawable.notificacion_rechazada);
                    setButtonsVisibility(View.INVISIBLE);
                    break;
            }

            // Checar si es notificacion global
            if (item.kind == 0) {
                imageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            // Errors go to a snackbar with the "GN: " prefix rather than through showError.
            appState.cuenta.showSnackbar("GN: " + ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Fecha actual con la hora del reloj de 12 horas
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field, 0 to 11, and no part is zero-padded, so 3:05:09 in
        // the afternoon gives "3:5:9" after the date. This runs on every click, the kind-0 toggle
        // included, and dateLabel keeps its old text until the next bind.
        String hora = String.valueOf(calendar.get(Calendar.HOUR));
        String minuto = String.valueOf(calendar.get(Calendar.MINUTE));
        String segundo = String.valueOf(calendar.get(Calendar.SECOND));
        item.text = appState.publicacionCuenta.getCurrentDate() + " " + hora + ":" + minuto + ":" + segundo;

        if (v == itemView && item.kind == 0) {
            if (contentLayout.getVisibility() == View.GONE) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
        } else if (v == itemView) {
            if (contentLayout.getVisibility() == View.GONE) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }

            // Checar si ya fue leido
            if (item.height == 0) {
                // Cambiar icono de estado
                imageView.setImageResource(R.drawable.notificacion_leido);
                // Actualizar estado
                item.height = 1;
                // ClientTask receives only the number 4, so the notification to save is passed
                // through appState.categoriaActual, which is set before the task starts.
                appState.categoriaActual = item;

                // Guardar el cambio
                new ClientTask(4)
                        .execute();
            }
        } else if (v == acceptButton) {
            // Actualizar estado
            item.height = 2;
            appState.categoriaActual = item;

            // Guardar el cambio
            new ClientTask(4)
                    .execute();
        } else if (v == rejectButton) {
            // Actualizar estado
            item.height = 7;
            appState.categoriaActual = item;

            // Guardar el cambio
            new ClientTask(4)
                    .execute();
        } else if (v == deleteButton) {
            // Actualizar estado
            item.height = 8;
            appState.categoriaActual = item;

            // Guardar el cambio
            new ClientTask(4)
                    .execute();
        }
    }

    /**
     * Applies the visibility to accept and reject only; for a kind-0 notification all three
     * buttons, delete included, become GONE whatever value is passed. It reads item, so it needs
     * bind to have set it first.
     */
    public final void setButtonsVisibility(int visibility) {
        acceptButton.setVisibility(visibility);
        rejectButton.setVisibility(visibility);

        if (item.kind == 0) {
            deleteButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
        }
    }
}
