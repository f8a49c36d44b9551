/*
 * Adds the current content, taken from appState.contenido, to the cart with a chosen quantity.
 * initData loads the product and its unit price before onCreate binds the fields, hides the price
 * and discount rows when those values are empty and wires the click handlers. Plus and minus
 * change the quantity, bounded below by 1 and above by stock minus what the cart already holds,
 * and refreshFields redraws the price, discount and promotion. The add button checks the type-19
 * details, builds an OrderLine from the quantity, price, discount and the joined questions and
 * answers, appends it to the cart list and finishes.
 */
package top.selvizo.apps.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.adapters.ContentAdapter;
import fragments.ContentDetailFragment;
import app.main.MainActivity;
import app.model.OrderLine;
import app.model.Content;
import app.model.ContentDetail;
import app.sync.ClientTask;
import top.inri.poramoramaria.R;

import java.util.ArrayList;

public class Agregar extends MainActivity {
    public ImageView plusImage;
    public ImageView minusImage;
    public TextView promoLabel;
    public AutoCompleteTextView priceField;
    public AutoCompleteTextView discountField;
    public AutoCompleteTextView quantityField;
    public Button addButton;
    public ContentDetailFragment detailFragment;
    public Content product;
    /**
     * Parsed once in initData, with an empty price giving 0; quantity starts at 1, which the first
     * refreshFields shows.
     */
    public float unitPrice = 0;
    public float quantity = 1;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // initData sets the theme and content view, so it must come before addComponents and every
        // findViewById call.
        initData(this.getClass().getSimpleName());
        super.addComponents();

        detailFragment = new ContentDetailFragment();
        pageAdapter.addPage(detailFragment, repository.context.getString(R.string.productos));
        pager.setAdapter(pageAdapter);
        tabLayout.setVisibility(View.GONE);

        toolbar.setTitle(repository.getAddTitle() + ": " + product.getName());
        setSupportActionBar(toolbar);

        addButton = findViewById(R.id.btnAgregar);
        plusImage = findViewById(R.id.imaMas);
        minusImage = findViewById(R.id.imaMenos);
        promoLabel = findViewById(R.id.lblPromocion);
        priceField = findViewById(R.id.txtPrecio);
        discountField = findViewById(R.id.txtDescuento);
        quantityField = findViewById(R.id.txtCantidad);

        TextInputLayout priceLayout = findViewById(R.id.tilPrecio);
        TextInputLayout discountLayout = findViewById(R.id.tilDescuento);

        // An empty price or promotion hides the matching input row; the price field is still
        // filled below.
        priceLayout.setVisibility(product.getPrice().equals("") ? View.GONE : View.VISIBLE);
        discountLayout.setVisibility(product.getPromotion().equals("") ? View.GONE : View.VISIBLE);

        promoLabel.setTextSize(appState.publicacionCuenta.getFontSize());
        priceField.setTextSize(appState.publicacionCuenta.getFontSize());
        discountField.setTextSize(appState.publicacionCuenta.getFontSize());
        quantityField.setTextSize(appState.publicacionCuenta.getFontSizeLarge());

        promoLabel.setVisibility(product.getPromotion().equals("") ? View.GONE : View.VISIBLE);
        priceField.setText(product.getPrice());

        plusImage.setOnClickListener(this);
        minusImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // setBackgroundTintList exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            addButton.setBackgroundTintList(this.tintAccent);
        // Overwrites the raw price set above with the formatted total for quantity 1.
        refreshFields();

        message.description = "Salio";
        messenger.saveLogEntry(message);
        new ClientTask(1).execute();
    }

    @Override
    public void initData(String contextName) {
        super.initData(contextName);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(preferences.getThemeId());
        setContentView(R.layout.a_agregar);

        this.menuIconRes = R.drawable.atras;

        product = appState.contenido;

        // "" becomes "0" and so 0; any other non-numeric price throws out of initData.
        unitPrice = Float.parseFloat(product.getPrice().equals("") ? "0" : product.getPrice());
        // Clears the shared client name whenever this screen starts.
        appState.nombreCliente = "";

        message.description = "Salio";

        messenger.saveLogEntry(message);
    }

    public final void refreshFields() {
        quantityField.setText(String.valueOf(quantity));
        // Shows the line total: a unit price of 2.5 and a quantity of 3 give formatMoney(7.5).
        priceField.setText(appState.configuracion.formatMoney(unitPrice * quantity));
        discountField.setText(appState.configuracion.formatMoney(appState.configuracion.getDiscount(product, quantity)));
        promoLabel.setText(appState.configuracion.promotionText);
    }

    @Override
    public void showResults() {
        super.showResults();
        // The fragment's adapter may still be null; in that case no reload happens.
        if (detailFragment.adapter != null) {
            detailFragment.adapter.loadItems();
            detailFragment.adapter.notifyDataSetChanged();
        }
        fab.setVisibility(View.GONE);
        helpLayout.setVisibility(View.GONE);

        message.description = "Salio";
        messenger.saveLogEntry(message);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Replaces this screen with Detalle.
        preferences.openActivity(Detalle.class);
        preferences.close();

        message.description = "Salio";
        messenger.saveLogEntry(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // conectado works as a one-shot flag: the list reloads once, then the flag is reset so
        // later resumes skip the reload until it is set again.
        if (appState.conectado) {
            if (detailFragment.adapter != null) {
                detailFragment.adapter.loadItems();
                detailFragment.adapter.notifyDataSetChanged();
            }
            appState.conectado = false;
        }

        message.description = "Salio";
        messenger.saveLogEntry(message);
    }

    @Override
    public void onClick(View view) {
        if (view == this.plusImage) {
            float listedQuantity = 0;

            // Quantity of this product already in the list
            for (OrderLine item : appState.getCart().getItems()) {
                if (item.span == appState.contenido.id) {
                    // Sums padTop over the cart lines whose span matches this content id.
                    listedQuantity += item.padTop;
                }
            }

            // With stock "10" and 3 already in the cart, the cap is 7; a field showing 7 then
            // stays at 7, since 8 > 7. Empty stock caps at 9999.
            float maxQuantity = Float.parseFloat(product.getStock().equals("") ? "9999" : product.getStock()) - listedQuantity;
            // Reads the field so manual edits count; the leading "0" reads an emptied field as 0.
            quantity = Float.parseFloat("0" + quantityField.getText());

            // Increments only while one more stays within the remaining stock.
            if (quantity + 1 <= maxQuantity)
                quantity++;
        } else if (view == this.minusImage) {
            quantity = Float.parseFloat("0" + quantityField.getText());

            // Keeps the quantity at least 1: 2 drops to 1, and 1 stays 1.
            if (quantity >= 2)
                quantity--;
        } else if (view == addButton) {
            boolean allValid = true;

            // Every question of type 19 that expects an answer must have one
            for (ContentDetail detail : product.getDetails()) {
                if (detail.typeId == 19) {
                    if (!detail.getPart4().equals("") && detail.getResponse().equals("")) {
                        allValid = false;
                        // The first unanswered question is enough to reject the add.
                        break;
                    }
                }
            }

            if (allValid) {
                // The field's quantity, as typed or as plus and minus left it
                if (Float.parseFloat("0" + quantityField.getText()) > 0) {
                    ArrayList<OrderLine> items = appState.getCart().getItems();
                    OrderLine item = new OrderLine();

                    item.profileId = appState.getPerfil().id;
                    item.clientId = appState.usuario.id;
                    item.span = appState.contenido.id;
                    // Parsed without the "0" prefix; this is safe once the check above has passed,
                    // since ".5" and "5" both parse.
                    item.padTop = Float.parseFloat(quantityField.getText().toString());
                    item.padStart = Float.parseFloat(appState.contenido.getPrice().equals("") ? "0" : appState.contenido.getPrice());
                    // The discount is computed for this line's own quantity.
                    item.padEnd = appState.configuracion.getDiscount(appState.contenido, item.padTop);
                    StringBuilder subtitle = new StringBuilder();
                    StringBuilder title = new StringBuilder();

                    for (int i = 0; i < product.getDetails().size(); i++) {
                        ContentDetail detail = product.getDetails().get(i);

                        if (detail.typeId == 19) {
                            // Questions lose their ? and ¿ marks and are joined with "#":
                            // "¿Talla?" and "¿Color?" answered "M" and "Rojo" give subtitle
                            // "Talla#Color" and title "M#Rojo".
                            subtitle.append(subtitle.toString().equals("")
                                    ? detail.getPart1().replace("?", "").replace("¿", "")
                                    : "#" + detail.getPart1().replace("?", "").replace("¿", ""));
                            title.append(title.toString().equals("")
                                    ? detail.getResponse()
                                    : "#" + detail.getResponse());
                        }
                    }

                    item.subtitle = subtitle.toString();
                    item.title = title.toString();
                    item.updated = messenger.getCurrentDateFormatted();
                    item.content = appState.contenido;
                    // The line goes into the list getItems returned, and that same list is stored
                    // in appState.decoracion.items.
                    items.add(item);
                    appState.decoracion.items = items;
                    // The screen closes only after a successful add.
                    finish();
                }
            } else {
                // Failed validation shows a snackbar and leaves the screen open.
                showErrorSnackbar(1, repository.getRequiredFieldsMessage());
            }
            // The add branch returns before refreshFields, so only plus and minus redraw the
            // fields.
            return;
        } else {
            return;
        }
        // Redraws the quantity, total and discount after plus or minus.
        refreshFields();
    }
}
