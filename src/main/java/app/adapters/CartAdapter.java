/*
 * Feeds a RecyclerView with the lines of the session's cart. The constructor runs loadItems, which
 * copies app.getCart().getItems() into items and stores the size in itemCount. RecyclerView then
 * reads getItemCount and binds each position through a CartItemView made in onCreateViewHolder.
 * Errors are never thrown out of the adapter: each catch fills app.cuenta's shared LogEntry with
 * the class name and the message, then saves it through that activity's messenger.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity;
import app.model.AppSession;
import app.model.OrderLine;
import app.model.LogEntry;
import app.ui.CartItemView;

import java.util.ArrayList;

/**
 * Shows the cards from app.decoracion. They are copied into a new list, so later adds or removals
 * in the source don't change what is shown.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// app
	public final AppSession app = AppSession.getInstance();
	// control
	public int itemCount;
	public ArrayList<OrderLine> items;

	public CartAdapter() {
		loadItems();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return new CartItemView(inflater, parent);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates CartItemView holders.
		CartItemView viewHolder = (CartItemView) holder;
		try {
			// A position at or past the size of items throws here; the catch logs it and the
			// holder keeps whatever it showed before.
			OrderLine card = items.get(position);
			viewHolder.bind(card);
		}
		catch (Exception ex) {
			MainActivity mainActivity = app.cuenta;
			String descripcion = CartAdapter.class.getSimpleName();
			String contenido = ex.getMessage();
			LogEntry entity = mainActivity.message;
			entity.description = descripcion;
			entity.content = contenido;
			mainActivity.messenger.saveLogEntry(entity);
		}
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	public final void loadItems() {
		try {
			this.items = new ArrayList<>();
			this.items.addAll(app.getCart().getItems());
			// If getItems fails, itemCount keeps its previous value, which is 0 at construction, so
			// nothing is shown.
			this.itemCount = items.size();
		}
		catch (Exception ex) {
			MainActivity mainActivity = app.cuenta;
			String descripcion = CartAdapter.class.getSimpleName();
			String contenido = ex.getMessage();
			LogEntry entity = mainActivity.message;
			entity.description = descripcion;
			entity.content = contenido;
			mainActivity.messenger.saveLogEntry(entity);
		}
	}
}
