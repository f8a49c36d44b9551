/*
 * Shows up to nine links to the profile's web page and social networks. Rows are hidden using
 * NetworkMatcher.hasNetworkUrl, and the chosen link is opened through
 * settings.configuracion.openSocialLink. Array slot i pairs with network id i + 1 both in
 * setupLayout, for visibility, and in onClick, for opening, so the two mappings have to change
 * together. A tap on any row opens its link and dismisses the dialog, which has no buttons.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.NetworkMatcher;
import app.model.Profile;

import top.inri.poramoramaria.R;

public class SocialMediaDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Index order fixes the network id: slot 0 is the txtPagina row with id 1, and slot 8 is the
     * txtSpotify row with id 9.
     */
    public TextView[] socialLinks;

    // region OVERRIDE
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setupLayout(R.layout.d_red_social);
        builder.setView(contentView);
        builder.setTitle(strings.context.getString(R.string.siguenos).toUpperCase());
        return builder.create();
    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
        // Size 9 has to match the rows filled below and ids 1 to 9. If a findViewById returns
        // null, the loop that follows throws NullPointerException.
        socialLinks = new TextView[9];
        socialLinks[0] = contentView.findViewById(R.id.txtPagina);
        socialLinks[1] = contentView.findViewById(R.id.txtFacbook);
        socialLinks[2] = contentView.findViewById(R.id.txtYouTube);
        socialLinks[3] = contentView.findViewById(R.id.txtTwitter);
        socialLinks[4] = contentView.findViewById(R.id.txtInstagram);
        socialLinks[5] = contentView.findViewById(R.id.txtLinkedin);
        socialLinks[6] = contentView.findViewById(R.id.txtTiktok);
        socialLinks[7] = contentView.findViewById(R.id.txtSoundCloud);
        socialLinks[8] = contentView.findViewById(R.id.txtSpotify);
        for (TextView item : socialLinks)
        {
            item.setOnClickListener(this);
            // Every row gets this dialog as its listener, so onClick sees taps from all nine.
            item.setTextSize(settings.publicacionCuenta.getFontSize());
        }
        Profile perfil = settings.getPerfil();
        // A row is hidden when NetworkMatcher.hasNetworkUrl returns true for its id with an empty string;
        // otherwise it is shown.
        socialLinks[0].setVisibility(NetworkMatcher.hasNetworkUrl(perfil, 1, "") ? View.GONE : View.VISIBLE);
        socialLinks[1].setVisibility(NetworkMatcher.hasNetworkUrl(perfil, 2, "") ? View.GONE : View.VISIBLE);
        socialLinks[2].setVisibility(NetworkMatcher.hasNetworkUrl(perfil, 3, "") ? View.GONE : View.VISIBLE);
        socialLinks[3].setVisibility(NetworkMatcher.hasNetworkUrl(perfil, 4, "") ? View.GONE : View.VISIBLE);
        socialLinks[4].setVisibility(NetworkMatcher.hasNetworkUrl(perfil, 5, "") ? View.GONE : View.VISIBLE);
        socialLinks[5].setVisibility(NetworkMatcher.hasNetworkUrl(perfil, 6, "") ? View.GONE : View.VISIBLE);
        socialLinks[6].setVisibility(NetworkMatcher.hasNetworkUrl(perfil, 7, "") ? View.GONE : View.VISIBLE);
        socialLinks[7].setVisibility(NetworkMatcher.hasNetworkUrl(perfil, 8, "") ? View.GONE : View.VISIBLE);
        socialLinks[8].setVisibility(NetworkMatcher.hasNetworkUrl(perfil, 9, "") ? View.GONE : View.VISIBLE);
    }

    // endregion

    // region EVENT

    @Override
    public void onClick(View view)
    {
        // Matching is by reference against the array; for example, a tap on socialLinks[4], the
        // txtInstagram row, calls openSocialLink(5).
        if (view == socialLinks[0])
        {
            settings.configuracion.openSocialLink(1);
        }
        else if (view == socialLinks[1])
        {
            settings.configuracion.openSocialLink(2);
        }
        else if (view == socialLinks[2])
        {
            settings.configuracion.openSocialLink(3);
        }
        else if (view == socialLinks[3])
        {
            settings.configuracion.openSocialLink(4);
        }
        else if (view == socialLinks[4])
        {
            settings.configuracion.openSocialLink(5);
        }
        else if (view == socialLinks[5])
        {
            settings.configuracion.openSocialLink(6);
        }
        else if (view == socialLinks[6])
        {
            settings.configuracion.openSocialLink(7);
        }
        else if (view == socialLinks[7])
        {
            settings.configuracion.openSocialLink(8);
        }
        else if (view == socialLinks[8])
        {
            settings.configuracion.openSocialLink(9);
        }
        else
        {
            // A view not in the array returns before dismiss, leaving the dialog open.
            return;
        }
        // Dismiss runs once openSocialLink returns, whether or not a link was actually opened.
        dismiss();
    }

    // endregion
}
