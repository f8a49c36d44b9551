/*
 * A ListFragment whose adapter type depends on the hosting activity, decided when createAdapter
 * runs.
 */
package fragments;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ContentDetailAdapter;
import app.adapters.FeedAdapter;

import top.selvizo.apps.activity.DetalleWeb;

/**
 * Lists the current content's details (ContentDetailAdapter); hosted by DetalleWeb it lists the
 * feed in appState.contenidosLista (FeedAdapter). The host names that adapter as the type
 * argument, e.g. ContentFragment<ContentDetailAdapter>.
 */
public class ContentFragment<A extends RecyclerView.Adapter<RecyclerView.ViewHolder>> extends ListFragment<A> {

    @Override
    @SuppressWarnings("unchecked")
    public A createAdapter() {
        // The cast is unchecked. Example: hosted by DetalleWeb this returns a FeedAdapter, so a
        // ContentFragment<ContentDetailAdapter> there throws ClassCastException only where the
        // adapter is used as A.
        return (A) (getActivity() instanceof DetalleWeb ? new FeedAdapter() : new ContentDetailAdapter());
    }
}
