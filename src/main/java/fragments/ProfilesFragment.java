/*
 * Plugs a ProfileAdapter into the list page, choosing its category from the fragment's arguments.
 */
package fragments;

import app.adapters.ProfileAdapter;

/**
 * Lista de los perfiles de la categoria dada en el argumento "FLPerfil".
 */
public class ProfilesFragment extends ListFragment<ProfileAdapter> {

    @Override
    public ProfileAdapter createAdapter() {
        // getInt gives 0 when the key is absent; with no arguments at all the call throws, and the
        // list page logs that instead of showing a list.
        return new ProfileAdapter(getArguments().getInt("FLPerfil"));
    }
}
