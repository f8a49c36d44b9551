/*
 * Shopping cart screen that totals the lines of appState.decoracion, shows them in one page and
 * turns them into a saved order. updateTotals rebuilds the toolbar count, the totals panel and
 * which of the pay or order buttons is visible, and it runs on create, on update and after a line
 * is deleted. Tapping pay or order opens a dialog. Confirmed dialogs are told apart by identity,
 * or by tag for the delete dialog, and then open the client profile, start ClientTask with code 4,
 * remove a line or finish the screen. save writes the order, its lines and a notification, then
 * clears appState.decoracion.
 */
package top.selvizo.apps.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.data.repository.DataRepository;
import app.dialogs.ConfirmDialog;
import app.dialogs.PaymentMethodDialog;
import app.dialogs.TextDialog;
import fragments.CartFragment;
import app.main.MainActivity;
import app.model.OrderLine;
import app.model.Content;
import app.model.ProfileNotification;
import app.sync.ClientTask;
import top.inri.poramoramaria.R;

public class PedidoCarrito extends MainActivity {

	public CartFragment cartFragment;
	public TextView lblSubTotal, lblDescuento, lblServicio, lblTotal, lblCantidad, etiSubTotal, etiDescuento, etiServicio, etiTotal, etiCantidad;
    public Button  btnPagar, btnPedir;
	public LinearLayout contentLayout;
	public TextDialog pedidoEnviadoDialog;
	public ConfirmDialog pedidoPreguntaDialog, datosIncompletosDialog;
    /**
     * total keeps its value between updateTotals calls and is recomputed only when every line has
     * a price, while cantidad is reset at the start of each call.
     */
    public float total, cantidad = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        menuIconRes = R.drawable.atras;
        searchIconRes = R.drawable.buscar;
        initData(this.getClass().getSimpleName());
        setTheme(preferences.getThemeId());
        setContentView(R.layout.a_carrito);
        super.addComponents();

		cartFragment = new CartFragment();
		pageAdapter.addPage(cartFragment, repository.getCartTitle());
		pager.setAdapter(pageAdapter);
		tabLayout.setVisibility(View.GONE);
		fab.setImageResource(R.drawable.buscar);
		fab.setOnClickListener(this);
		etiSubTotal = findViewById(R.id.etiSubTotal);
		etiDescuento = findViewById(R.id.etiDescuento);
		etiServicio = findViewById(R.id.etiServicio);
		etiTotal = findViewById(R.id.etiTotal);
		etiCantidad = findViewById(R.id.etiCantidad);
		lblSubTotal = findViewById(R.id.lblSubTotal);
		lblDescuento = findViewById(R.id.lblDescuento);
		lblServicio = findViewById(R.id.lblServicio);
		lblTotal = findViewById(R.id.lblTotal);
		lblCantidad = findViewById(R.id.lblCantidad);
		contentLayout = findViewById(R.id.llContenido);
		etiSubTotal.setTextSize(messenger.getFontSize());
		etiDescuento.setTextSize(messenger.getFontSize());
		etiServicio.setTextSize(messenger.getFontSize());
		etiTotal.setTextSize(messenger.getFontSizeMedium());
		etiCantidad.setTextSize(messenger.getFontSizeMedium());
		lblSubTotal.setTextSize(messenger.getFontSize());
		lblDescuento.setTextSize(messenger.getFontSize());
		lblServicio.setTextSize(messenger.getFontSize());
		lblTotal.setTextSize(messenger.getFontSizeMedium());
		btnPagar = findViewById(R.id.btnPagar);
		btnPagar.setTextSize(messenger.getFontSizeMedium());
		btnPagar.setOnClickListener(this);
		// setBackgroundTintList exists from API 21 (Lollipop), so older devices keep the button's
		// default tint.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) btnPagar.setBackgroundTintList(tintAccent);
		btnPedir = findViewById(R.id.btnPedir);
		btnPedir.setTextSize(messenger.getFontSizeMedium());
		btnPedir.setOnClickListener(this);
		// The button is hidden here, and updateTotals below decides which of the two buttons
		// finally shows.
		btnPedir.setVisibility(View.GONE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) btnPedir.setBackgroundTintList(tintNormal);
		updateTotals();
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	/**
	 * Recomputes the toolbar count, the totals and which rows and buttons are visible. Runs on
	 * create, on update and after a card is removed.
	 */
	public final void updateTotals() {
        cantidad = 0;
        // The count in the title comes from appState.getCart(), while the totals below iterate
        // appState.decoracion.
        toolbar.setTitle(repository.getCartTitle() + ": " + appState.getCart().getItems().size()+ " " + repository.context.getString(R.string.productos));
		setSupportActionBar(toolbar);

		boolean productoSinPrecio = false;

		// Basta un producto sin precio para mostrar solo la cantidad
		for (OrderLine card : appState.decoracion.getItems()) {
			String precio = card.getContent().getPrice();
			if (precio.equals("")) {
				productoSinPrecio = true;
				break;
			}
		}

		// Quantity-only mode sums each line's padTop as its quantity, so lines with padTop 2 and 3
		// show "5.0". The order button shows when that sum or the last computed total is positive.
		if(productoSinPrecio) {
            for (OrderLine card : appState.decoracion.getItems())cantidad += card.padTop;
            lblCantidad.setText(String.valueOf(cantidad));

            etiSubTotal.setVisibility(View.GONE);
            etiDescuento.setVisibility(View.GONE);
            etiServicio.setVisibility(View.GONE);
            etiTotal.setVisibility(View.GONE);
            etiCantidad.setVisibility(View.VISIBLE);
            lblSubTotal.setVisibility(View.GONE);
            lblDescuento.setVisibility(View.GONE);
            lblServicio.setVisibility(View.GONE);
            lblTotal.setVisibility(View.GONE);
            lblCantidad.setVisibility(View.VISIBLE);
            btnPagar.setVisibility(View.GONE);
            btnPedir.setVisibility((cantidad > 0 || total > 0) ? View.VISIBLE : View.GONE);
		} else {
			// Every line has a price here. With lines priced "10" x2 and "5" x1, discounts
			// totalling 3 and a service of 2, subtotal is 25, total is 25 - 3 + 2 = 24 and
			// cantidad is 3. A price that does not parse throws into the catch, which shows the
			// message and leaves the labels as they were.
			try {
				float subTotal = 0, servicio = 0, descuento = 0;
                servicio = appState.getPerfil().serviceType;

				for(OrderLine card : appState.decoracion.getItems()){
                    subTotal += Float.parseFloat(card.getContent().getPrice()) * card.padTop;
					descuento += preferences.getDiscount(card.getContent(), card.padTop);
                    cantidad += card.padTop;
				}
				total = subTotal - descuento + servicio;
				lblSubTotal.setText(preferences.formatMoney(subTotal));
				lblDescuento.setText(repository.context.getString(R.string.formato_menos, preferences.formatMoney(descuento)));
				lblServicio.setText(repository.context.getString(R.string.formato_mas, preferences.formatMoney(servicio)));
				lblTotal.setText(preferences.formatMoney(total));
				lblCantidad.setText(preferences.formatNumber(cantidad));
				btnPagar.setText(repository.context.getString(R.string.formato_pagar, preferences.formatMoney(total)));
                showAllRows();
			} catch (Exception e) {
				showSnackbar(e.getMessage());
			}
		}
	}

    public final void showAllRows() {
        etiSubTotal.setVisibility(View.VISIBLE);
        etiDescuento.setVisibility(View.VISIBLE);
        etiServicio.setVisibility(View.VISIBLE);
        etiTotal.setVisibility(View.VISIBLE);
        etiCantidad.setVisibility(View.VISIBLE);
        lblSubTotal.setVisibility(View.VISIBLE);
        lblDescuento.setVisibility(View.VISIBLE);
        lblServicio.setVisibility(View.VISIBLE);
        lblTotal.setVisibility(View.VISIBLE);
        lblCantidad.setVisibility(View.VISIBLE);
        // User type 1, or nobody logged in yet, pays directly, and the pay button shows only when
        // there is a quantity or a total. Any other type gets the order button instead.
        if(appState.usuario == null || appState.usuario.idTipoUsuario == 1) {
            btnPagar.setVisibility((cantidad > 0 || total > 0) ? View.VISIBLE : View.GONE);
            btnPedir.setVisibility(View.GONE);
        } else {
            btnPagar.setVisibility(View.GONE);
            btnPedir.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void showResults() {
		super.showResults();

		if(cartFragment.adapter != null) {
			cartFragment.adapter.loadItems();
			cartFragment.adapter.notifyDataSetChanged();
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void update() {
		super.update();

		updateTotals();
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void save() {
		super.save();

        try {
            DataRepository orderRepository = DataRepository.getOrderInstance();
            orderRepository.fetchOrders(session.id);
            appState.marcos = orderRepository.search(appState.getPerfil().id, appState.getNombreCliente());
            // The order's margin carries the profile's service charge, the same value that
            // updateTotals adds to the total.
            appState.decoracion.margin = appState.getPerfil().serviceType;
            DataRepository.getOrderInstance().saveOrder(appState.decoracion);
            for(int i = 0; i < appState.decoracion.getItems().size(); i++) {
                OrderLine card = appState.decoracion.getItems().get(i);
                // card.orderId takes appState.decoracion.id, read after saveOrder has run.
                card.orderId = appState.decoracion.id;
                // Name and description are copied from the content matched by profileId and span.
                // A null match throws into the catch before the card is saved.
                Content content = DataRepository.getContentInstance().getContent(card.profileId, card.span);
                card.name = content.getName();
                card.description = content.getDescription();
                // padEnd stores the line's discount, computed with the same call and quantity as
                // in updateTotals.
                card.padEnd = preferences.getDiscount(card.getContent(), card.padTop);
                DataRepository.getOrderLineInstance().saveOrderLine(card);
            }

            ProfileNotification formField = new ProfileNotification();
            formField.profileId = appState.decoracion.profileId;
            formField.kind = appState.decoracion.order;
            formField.width = 2;
            formField.label = repository.getCartTitle();
            // A null appState.usuario throws here, after the order and its lines are saved but
            // before the notification is.
            formField.hint = appState.usuario.getNombre() + " pedido: " + appState.decoracion.id;
            DataRepository.getNotificationInstance().saveNotification(formField);
            // The order is cleared only after every save succeeds. The dialog that follows cannot
            // be dismissed by back or an outside touch, so confirming it, which finishes the
            // screen, is how the user leaves.
            appState.decoracion = null;
            pedidoEnviadoDialog = new TextDialog();
            pedidoEnviadoDialog.message = repository.context.getString(R.string.pedido_enviado);
            pedidoEnviadoDialog.setCancelable(false);
            pedidoEnviadoDialog.show(getSupportFragmentManager(), repository.context.getString(R.string.pedido_enviado));
            message.description = "Salio";
            messenger.saveLogEntry(message);
        } catch (Exception e) {
            appState.cuenta.logError(e.getMessage());
        }
	}

    @Override
    @SuppressLint("RestrictedApi")
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        pager.setVisibility(loading ? View.GONE : View.VISIBLE);
        fab.setVisibility(loading ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		super.onDialogPositiveClick(dialog);

		// The delete dialog is matched by its fragment tag, and the others by identity with the
		// fields set in onClick.
		if(dialog == getSupportFragmentManager().findFragmentByTag(repository.getDeleteTag())) {
			// appState.contadorCambios is used as the position of the line to remove, so it must
			// be valid when this dialog is confirmed; it is reset to -1 afterwards.
			appState.decoracion.getItems().remove(appState.contadorCambios);
			appState.contadorCambios = -1;
			if(cartFragment.adapter != null) {
				cartFragment.adapter.loadItems();
				cartFragment.adapter.notifyDataSetChanged();
			}
			updateTotals();
            showSnackbar(repository.context.getString(R.string.producto_eliminado));
		} else if(dialog == pedidoEnviadoDialog) {
			// Confirming the order-sent dialog is what closes the cart after a successful save.
			finish();
		} else if(dialog == pedidoPreguntaDialog) {
			// ClientTask with code 4 starts only after the order question is confirmed.
			new ClientTask(4).execute();
		} else if (dialog == datosIncompletosDialog) {
			preferences.openActivity(PerfilCliente.class);
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		DialogFragment confirmDialog = null;
		FragmentManager fragmentManager = getSupportFragmentManager();
		String title = "";

		if(v == btnPagar) {
			// Paying needs a logged-in user; otherwise the incomplete-data dialog offers to open
			// the client profile.
			if(preferences.isLoggedIn()) {
				confirmDialog = new PaymentMethodDialog();
				title = repository.context.getString(R.string.pagar);
			} else {
				datosIncompletosDialog = new ConfirmDialog();
                datosIncompletosDialog.title = repository.context.getString(R.string.datos_incompletos);
                datosIncompletosDialog.message = repository.context.getString(R.string.datos_incompletos_pregunta);
				confirmDialog = datosIncompletosDialog;
				title = repository.getDefaultTitle();
			}
		} else if(v == btnPedir) {
			if(preferences.isLoggedIn()) {
				pedidoPreguntaDialog = new ConfirmDialog();
				pedidoPreguntaDialog.message = repository.context.getString(R.string.pedido_pregunta);
				// This dialog cannot be dismissed by back or an outside touch.
				pedidoPreguntaDialog.setCancelable(false);
				confirmDialog = pedidoPreguntaDialog;
				title = repository.context.getString(R.string.pedido_pregunta);
			} else {
				datosIncompletosDialog = new ConfirmDialog();
                datosIncompletosDialog.title = repository.context.getString(R.string.datos_incompletos);
                datosIncompletosDialog.message = repository.context.getString(R.string.datos_incompletos_pregunta);
				confirmDialog = datosIncompletosDialog;
				title = repository.getDefaultTitle();
			}
		}

		// title is passed to show as the fragment tag, not as dialog text. Views other than the
		// two buttons leave confirmDialog null, so no dialog is shown.
		if(confirmDialog != null) confirmDialog.show(fragmentManager, title);

		message.description = "Salio";
		messenger.saveLogEntry(message);
	}
}
