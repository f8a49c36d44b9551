/*
 * Inflates one vertical list per page and fills it with the adapter a subclass supplies; the other
 * fragments in this package only choose which adapter that is.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppPrefs;

import top.inri.poramoramaria.R;

/**
 * A page of a screen's pager: one list (f_lista) over the adapter each subclass creates, which
 * the screen reloads through the public field.
 */
public abstract class ListFragment<A extends RecyclerView.Adapter> extends Fragment {

    /**
     * Set in onCreateView and null until then, or if building the list fails, so anything
     * reloading the list through it must check for null first.
     */
    public A adapter;

    /**
     * Called on every view creation, from inside the try below, so an exception thrown here is
     * logged rather than passed on.
     */
    public abstract A createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_lista, container, false);
        try {
            RecyclerView list = rootView.findViewById(R.id.rvLista);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = createAdapter();
            list.setAdapter(adapter);
        } catch (Exception e) {
            // Any failure while setting up the list is logged under the subclass's simple name
            // with the exception's message, and the inflated view is still returned, with no
            // adapter on its list.
            AppPrefs prefs = AppPrefs.getInstance(getContext());
            prefs.logPair(getClass().getSimpleName(), e.getMessage());
        }
        return rootView;
    }
}
