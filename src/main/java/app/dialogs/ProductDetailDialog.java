/*
 * Shows one product's description and main image and, for flagged products, a list of detail rows
 * loaded from the repository. product must be assigned before the dialog is created, because
 * setupLayout reads it during onCreateDialog. The main image is hidden when there is no URL, or
 * when a detail of certain types already contains that URL.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.repository.DataRepository;
import app.model.Content;
import app.model.ContentDetail;
import app.adapters.DialogDetailAdapter;

import com.bumptech.glide.Glide;

import top.inri.poramoramaria.R;

public class ProductDetailDialog extends BaseDialog
{
    /**
     * Defaults to an empty Content, so setupLayout has an object to read even if the caller sets
     * nothing.
     */
    public Content product = new Content();

    // region OVERRIDE
    /**
     * Displays product details.
     */
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        setupLayout(R.layout.d_detalle);
        builder.setView(contentView);
        builder.setTitle(strings.context.getString(R.string.informacion));
        builder.setPositiveButton(strings.getAccept(), null);
        return builder.create();
    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
        ImageView productImage = contentView.findViewById(R.id.imaObjeto);
        TextView descriptionView = contentView.findViewById(R.id.lblDescripcion);
        RecyclerView detailsRecycler = contentView.findViewById(R.id.rvDetalle);
        descriptionView.setText(product.getDescription());
        descriptionView.setTextSize(settings.publicacionCuenta.getFontSizeMedium());
        // An empty main URL hides the image view instead of starting a Glide load.
        if (!product.getMainUrl().equals(""))
        {
            Glide.with(settings.cuenta).load(product.getMainUrl()).into(productImage);
        }
        else
        {
            productImage.setVisibility(View.GONE);
        }
        if (product.flagged)
        {
            DataRepository repository = DataRepository.getContentDetailInstance();
            // Details are fetched here and stored on product before the adapter is created from
            // product.
            product.details = repository.getContentDetails(product.personId, product.id);
            DialogDetailAdapter adapter = new DialogDetailAdapter(product);
            detailsRecycler.setHasFixedSize(true);
            detailsRecycler.setAdapter(adapter);
            detailsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Hide the main image when one of the details already shows it
            for (ContentDetail detailItem : product.getDetails())
            {
                // Only details of type 4, 23 or 25 are checked. The first one whose part4 contains
                // the main URL hides the image and ends the loop.
                if (detailItem.typeId == 4 || detailItem.typeId == 23 || detailItem.typeId == 25)
                {
                    if (detailItem.getPart4().contains(product.getMainUrl()))
                    {
                        productImage.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }
        else
        {
            // A product that is not flagged shows no detail list at all.
            detailsRecycler.setVisibility(View.GONE);
        }
    }

    // endregion
}
