/*
 * Shows one Content item as a list row and reacts to clicks on it. The constructor inflates one of
 * five layouts chosen by the "confi_diseno" preference, finds the views and applies the session's
 * font sizes. bindContent stores the model and fills, shows, hides and sizes the views from it.
 * onClick depends on that stored model: it either shares a snapshot of the row, or puts the model
 * in the shared AppSession and opens an options dialog or the detail screen.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.data.repository.DataRepository;
import app.db.mapper.DataManager;
import app.dialogs.OptionsDialog;
import app.model.AppSession;
import app.model.Content;
import app.model.ContentDetail;
import app.model.Decoration;
import app.model.Frame;

import java.util.ArrayList;

import top.inri.poramoramaria.R;

public class ContentViewHolder extends BaseViewHolder{
public Content contentModel;
    public TextView dateView, timeView, costView, instructorView, placeView;
    public ImageView objectImage, frameView, decorationView;
    public ImageView shareButton, shareBackground;
    public TextView completedView, progressBarView;
    public TextView logoView;
    public LinearLayout dateLayout;

    /**
     * Inflates the layout chosen by the design setting and finds its views.
     */
    public ContentViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The layout is picked by a static helper because arguments to super cannot use instance
        // members.
        super(layoutInflater, viewGroup, getLayout(AppSession.getInstance().publicacionCuenta.prefs.getInt("confi_diseno", 0)));

        // A lookup or size call that fails is reported through showError; fields after the failing
        // line stay null.
        try {
            nameView = itemView.findViewById(R.id.lblNombre);
            descriptionView = itemView.findViewById(R.id.lblDescripcion);
            instructorView = itemView.findViewById(R.id.lblImparte);
            placeView = itemView.findViewById(R.id.lblLugar);
            dateView = itemView.findViewById(R.id.lblFecha);
            timeView = itemView.findViewById(R.id.lblHora);
            costView = itemView.findViewById(R.id.lblCosto);
            shareButton = itemView.findViewById(R.id.imaCompartir);
            completedView = itemView.findViewById(R.id.lblConcluido);
            progressBarView = itemView.findViewById(R.id.lblBarra);
            TextView nameBackgroundView = itemView.findViewById(R.id.lblFondoNombre);
            shareBackground = itemView.findViewById(R.id.imaFondoCompartir);
            LinearLayout contentLayout = itemView.findViewById(R.id.llContenido);
            LinearLayout nameLayout = itemView.findViewById(R.id.llNombre);
            dateLayout = itemView.findViewById(R.id.llFecha);
            logoView = itemView.findViewById(R.id.lblLogo);
            frameView = itemView.findViewById(R.id.imaMarco);
            decorationView = itemView.findViewById(R.id.imaDecoracion);
            // These are starting sizes; bindContent later sets the name and cost sizes again from
            // which texts are empty.
            nameView.setTextSize(appState.publicacionCuenta.getFontSize());
            descriptionView.setTextSize(appState.publicacionCuenta.getFontSizeSmall());
            instructorView.setTextSize(appState.publicacionCuenta.getFontSizeSmall());
            placeView.setTextSize(appState.publicacionCuenta.getFontSizeSmall());
            dateView.setTextSize(appState.publicacionCuenta.getFontSizeSmall());
            timeView.setTextSize(appState.publicacionCuenta.getFontSizeSmall());
            costView.setTextSize(appState.publicacionCuenta.getFontSizeSmall());
            // objectImage is looked up after the size calls, so a failure in any of them leaves it
            // null.
            objectImage = itemView.findViewById(R.id.imaObjeto);
        } catch (Exception ex) {
            showError(ex.getMessage());
        }

        // The row and the share button both go to onClick, which tells them apart by identity.
        itemView.setOnClickListener(this);
        // This runs outside the try, so a layout without the share button makes the constructor
        // throw here.
        shareButton.setOnClickListener(this);
    }

    /**
     * Maps the design setting to a layout: 0, 1 and any unlisted value give d1, and 2 to 5 give d2
     * to d5. For example, 7 gives d1.
     */
    private static int getLayout(int val) {
        int layout;
        switch (val) {
            // The default label falls through into cases 0 and 1.
            default:
            case 0:
            case 1:
                layout = R.layout.i_contenido_d1;
                break;
            case 2:
                layout = R.layout.i_contenido_d2;
                break;
            case 3:
                layout = R.layout.i_contenido_d3;
                break;
            case 4:
                layout = R.layout.i_contenido_d4;
                break;
            case 5:
                layout = R.layout.i_contenido_d5;
                break;
        }
        return layout;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Clicks do nothing unless getTutorialMain() returns 1.
        if (appState.publicacionCuenta.getTutorialMain() == 1) {
            if (v == shareButton) {
                try {
                    // The share button and its background are hidden while the snapshot is taken,
                    // so they are left out of the image, and are shown again afterwards.
                    shareButton.setVisibility(View.GONE);
                    shareBackground.setVisibility(View.GONE);
                    Bitmap bitmap = appState.configuracion.createShareImage(itemView);
                    appState.configuracion.shareImage(bitmap);
                    shareButton.setVisibility(View.VISIBLE);
                    shareBackground.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    // On failure the button and its background are restored, and the message is
                    // logged under "HContenido".
                    shareButton.setVisibility(View.VISIBLE);
                    shareBackground.setVisibility(View.VISIBLE);
                    appState.publicacionCuenta.logPair("HContenido", ex.getMessage());
                }
            } else if (v == itemView) {
                // Only items with at least one detail open anything; the others show the "no
                // detail" message.
                if (contentModel.getDetails().size() > 0) {
                    // The model is put into the shared session before either branch opens a dialog
                    // or screen.
                    appState.mensaje = "";
                    appState.contenido = contentModel;
                    boolean hasOptions = false;
                    // Any detail with typeId 26 sends the click to the options dialog; the scan
                    // stops at the first one.
                    for (ContentDetail detail : contentModel.getDetails()) {
                        if (detail.typeId == 26) {
                            hasOptions = true;
                            break;
                        }
                    }
                    if (hasOptions) {
                        ArrayList<ContentDetail> details;
                        boolean isNew;
                        ArrayList<String> options = new ArrayList<>();
                        DataRepository repository = DataRepository.getContentDetailInstance();
                        DataManager dataManager = (DataManager) repository.store;
                        // Selects the ContenidoDetalle rows for this person, this content and type
                        // 26, ordered by Id_Con then Id_CDe. readAll must follow this select to
                        // read its result.
                        dataManager.database.select(dataManager.table.mCols, "ContenidoDetalle cd ",
                                new StringBuilder("cd.Id_Per = ").append(contentModel.personId)
                                        .append(" AND cd.Id_Con = ").append(contentModel.id)
                                        .append(" AND cd.Id_TiA = ").append(26).toString(),
                                "cd.Id_Con, cd.Id_CDe");
                        details = dataManager.readAll();
                        // Distinct options of the found details
                        for (ContentDetail detail : details) {
                            // Keeps each part5 value once, in first-seen order. For example, "A",
                            // "B", "A" gives "A", "B".
                            isNew = true;
                            for (String option : options) {
                                if (option.equals(detail.getPart5())) {
                                    isNew = false;
                                }
                            }
                            if (isNew) {
                                options.add(detail.getPart5());
                            }
                        }
                        // The dialog takes an array, so the distinct options are copied into one
                        // of the same size.
                        String[] citas = new String[options.size()];
                        for (int i = 0; i < options.size(); i++) {
                            citas[i] = options.get(i);
                        }
                        OptionsDialog optionsDialog = new OptionsDialog();
                        optionsDialog.title = contentModel.getName();
                        optionsDialog.items = citas;
                        // The dialog is titled with the content's name and shown with the
                        // "elegir_opcion" string as its tag.
                        optionsDialog.show(appState.cuenta.getSupportFragmentManager(), resources.context.getString(R.string.elegir_opcion));
                    } else {
                        appState.cuenta.showContentDetail();
                    }
                } else {
                    showMessage(resources.context.getString(R.string.no_hay_detalle));
                }
            }
        }
    }

    /**
     * Fills the views with the given content.
     */
    public void bindContent(Content contentModel) {
        boolean descriptionVisible;
        boolean instructorVisible;
        boolean placeVisible;
        boolean costVisible;
        boolean dateVisible;
        boolean timeVisible;
        String timeRange = "";
        String dateRange = "";
        float costSize;
        float nameSizeWithoutDescription;
        float nameSize;

        try {
            // The model is kept so that later clicks act on the item that was last bound.
            this.contentModel = contentModel;
            nameView.setText(contentModel.getName());
            descriptionView.setText(this.contentModel.getDescription());
            instructorView.setText(this.contentModel.getContactText());
            placeView.setText(this.contentModel.getAppText());
            // The cost view gets the formatted price, but its visibility below is decided by the
            // raw price.
            costView.setText(appState.configuracion.formatCost(this.contentModel.getPrice()));
            // The time line combines the formatted start and end times. Both present
            // gives "A - B", one alone gives that one, and neither gives an empty string.
            timeRange = appState.configuracion.formatText(this.contentModel.getStartTime());
            if (timeRange.equals("")) {
                timeRange = appState.configuracion.formatText(this.contentModel.getEndTime());
            } else {
                timeRange += (this.contentModel.getEndTime().equals("") ? "" : " - " + appState.configuracion.formatText(this.contentModel.getEndTime()));
            }
            // An empty date range hides the date view below.
            dateRange = appState.configuracion.formatDateRange(this.contentModel.getStartDate(), this.contentModel.getEndDate());
            timeView.setText(timeRange);
            dateView.setText(dateRange);
            // Each optional line is hidden when its source text is empty and shown otherwise.
            descriptionVisible = !this.contentModel.getDescription().equals("");
            descriptionView.setVisibility(descriptionVisible ? View.VISIBLE : View.GONE);
            instructorVisible = !this.contentModel.getContactText().equals("");
            instructorView.setVisibility(instructorVisible ? View.VISIBLE : View.GONE);
            placeVisible = !this.contentModel.getAppText().equals("");
            placeView.setVisibility(placeVisible ? View.VISIBLE : View.GONE);
            costVisible = !this.contentModel.getPrice().equals("");
            costView.setVisibility(costVisible ? View.VISIBLE : View.GONE);
            dateVisible = !(dateRange.equals(""));
            dateView.setVisibility(dateVisible ? View.VISIBLE : View.GONE);
            timeVisible = !(timeRange.equals(""));
            timeView.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
            // The bar shows when any of the price, date or time is non-empty.
            boolean visibleBar = !(this.contentModel.getPrice().equals("")) || !(dateRange.equals("")) || !(timeRange.equals(""));
            progressBarView.setVisibility(visibleBar ? View.VISIBLE : View.GONE);
            // The completed label shows when flagged is false and hides when it is true.
            completedView.setVisibility(contentModel.flagged ? View.GONE : View.VISIBLE);
            // Because the bar is shown whenever the date or time is, this hides the row only when
            // the price, date and time are all empty.
            if (!dateVisible && !timeVisible && !visibleBar) {
                dateLayout.setVisibility(View.GONE);
            } else {
                dateLayout.setVisibility(View.VISIBLE);
            }
            // Image order: the content's main URL, then the profile image, then the launcher
            // foreground drawable when both are empty.
            if (this.contentModel.getMainUrl().equals("")) {
                if (appState.getPerfil().getImage().equals("")) {
                    objectImage.setImageResource(R.drawable.ic_launcher_foreground);
                } else {
                    Glide.with(appState.cuenta).load(appState.getPerfil().getImage()).into(objectImage);
                }
            } else {
                Glide.with(appState.cuenta).load(this.contentModel.getMainUrl()).into(objectImage);
            }
            // The logo shows only for a positive published value; its text is set to the profile
            // name at the end.
            logoView.setVisibility(this.contentModel.published > 0 ? View.VISIBLE : View.GONE);
            // A positive order is looked up as a frame, and the frame's image is loaded as the frame
            // image. An empty image, or an order of zero or less, hides the frame.
            if (contentModel.order > 0) {
                Frame frame = DataRepository.getFrameInstance().getFrame(contentModel.order);
                if (!frame.getImage().equals("")) {
                    Glide.with(appState.cuenta).load(frame.getImage()).into(frameView);
                    // The frame is tinted with the configured tint color.
                    frameView.setColorFilter(appState.configuracion.getTintColor());
                    frameView.setVisibility(View.VISIBLE);
                } else {
                    frameView.setVisibility(View.GONE);
                }
            } else {
                frameView.setVisibility(View.GONE);
            }
            // The decoration works like the frame but is keyed by visibility, and its image URL is
            // taken from the decoration's description.
            if (contentModel.visibility > 0) {
                Decoration item = DataRepository.getDecorationInstance().getDecoration(contentModel.visibility);
                if (!item.getDescription().equals("")) {
                    Glide.with(appState.cuenta).load(item.getDescription()).into(decorationView);
                    decorationView.setColorFilter(appState.configuracion.getTintColor());
                    decorationView.setVisibility(View.VISIBLE);
                } else {
                    decorationView.setVisibility(View.GONE);
                }
            } else {
                decorationView.setVisibility(View.GONE);
            }
            // Cost size from the texts just set: a date gives the small size, no date but a time
            // gives the title size, and neither gives the large size.
            costSize = (dateView.getText().toString().equals("") ?
                    (timeView.getText().toString().equals("") ? appState.publicacionCuenta.getFontSizeLarge() : titleTextSize) : smallTextSize);
            costView.setTextSize(costSize);
            // Without a description, an instructor gives bigTextSize; without an instructor, an
            // empty place gives the large size and a non-empty place the title size.
            nameSizeWithoutDescription = (instructorView.getText().toString().equals("") ?
                    (placeView.getText().toString().equals("") && (descriptionView.getText().toString().equals("")) ? appState.publicacionCuenta.getFontSizeLarge() : titleTextSize) : bigTextSize);
            // Any description makes the name use the base font size.
            nameSize = (descriptionView.getText().toString().equals("") ? nameSizeWithoutDescription : appState.publicacionCuenta.getFontSize());
            nameView.setTextSize(nameSize);
            logoView.setText(appState.getPerfil().name);

        } catch (Exception ex) {
            showError(ex.getMessage());
        }
    }
}
