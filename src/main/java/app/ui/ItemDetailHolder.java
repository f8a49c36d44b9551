/*
 * Shows one ContentDetail in a list row, laid out by its typeId. The constructor caches five text
 * rows and an image and sends all their taps to onClick. bindItem copies the five parts into the
 * rows, hides everything, then calls bindDetail, which re-shows only what the type uses and sets
 * sizes, images and formatting. Some types also build views at bind time: an answer control in
 * buildExtraView, a WebView page, or linked Content records kept in sections for openSection. The
 * holder keeps item, sections, verLink and extraLayout between bind and click, so every click acts
 * on the most recent bind.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.db.mapper.DataManager;
import app.data.repository.DataRepository;
import app.dialogs.ConfirmDialog;
import app.dialogs.ProductDetailDialog;
import app.model.Content;
import app.model.ContentDetail;
import top.inri.poramoramaria.R;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class ItemDetailHolder extends BaseViewHolder
{
    /**
     * The detail last passed to bindItem. bindDetail, buildExtraView, onClick and the control
     * listeners all read it, and the spinner, seek bar and type-27 image tap write its response
     * field.
     */
    public ContentDetail item;
    /**
     * Five text rows shared by every type. Which ones are visible, their text size and what a tap
     * on each does all depend on item.typeId.
     */
    public TextView part1;
    public TextView part2;
    public TextView part3;
    public TextView part4;
    public TextView part5;
    /**
     * One image for every type. It can show a bundled drawable, a Glide load or nothing, and for
     * form types it switches between the formulario_on and formulario_off drawables as an answered
     * marker.
     */
    public ImageView image;
    /**
     * Linked Content for type 22, one entry per row, or null for an empty row. It is rebuilt on
     * each type-22 bind, and openSection indexes it by row number.
     */
    public ArrayList<Content> sections;
    /**
     * Looked up only for types 19 and 24, where it holds the answer control or the WebView.
     * toggleExtraView reads it, so it stays null until a bind of one of those types sets it.
     */
    public LinearLayout extraLayout;
    /**
     * Looked up for types 19 and 23 and by buildExtraView. toggleTexts and toggleExtraView swap
     * its visibility against the content they show or hide.
     */
    public TextView verLink;

    /**
     * The base class inflates the layout. The views are then cached, and this holder becomes the
     * click listener for the row, the image and all five text rows, so one onClick tells taps
     * apart by comparing view identity. An exception, such as a lookup that returns null and then
     * fails on setTextSize, goes to showError and leaves the later fields unset.
     */
    public ItemDetailHolder(LayoutInflater inflater, ViewGroup parent, int layout)
    {
        super(inflater, parent, layout);

        try
        {
            part1 = itemView.findViewById(R.id.lblParte1);
            part2 = itemView.findViewById(R.id.lblParte2);
            part3 = itemView.findViewById(R.id.lblParte3);
            part4 = itemView.findViewById(R.id.lblParte4);
            part5 = itemView.findViewById(R.id.lblParte5);
            image = itemView.findViewById(R.id.imaObjeto);

            // Every row starts at bigTextSize. bindDetail changes sizes only for some types and
            // bindItem never resets them, so a size set by an earlier bind stays on a recycled
            // holder.
            part1.setTextSize(bigTextSize);
            part2.setTextSize(bigTextSize);
            part3.setTextSize(bigTextSize);
            part4.setTextSize(bigTextSize);
            part5.setTextSize(bigTextSize);

            itemView.setOnClickListener(this);
            image.setOnClickListener(this);
            part1.setOnClickListener(this);
            part2.setOnClickListener(this);
            part3.setOnClickListener(this);
            part4.setOnClickListener(this);
            part5.setOnClickListener(this);
        }
        catch(Exception e)
        {
            showError(e.getMessage());
        }
    }

    /**
     * Sets the raw text of all five rows, then hides every row and the image, so bindDetail only
     * has to re-show what a type uses. bindDetail runs last because it overwrites some of these
     * texts with formatted ones. Any exception from it, such as an id that fails to parse, goes to
     * showError and leaves the row partly bound.
     */
    public void bindItem(ContentDetail item)
    {
        try
        {
            // Stored first, because bindDetail and the listeners it creates read this field rather
            // than a parameter.
            this.item = item;

            part1.setText(item.getPart1());
            part2.setText(item.getPart2());
            part3.setText(item.getPart3());
            part4.setText(item.getPart4());
            part5.setText(item.getPart5());

            image.setVisibility(View.GONE);
            part1.setVisibility(View.GONE);
            part2.setVisibility(View.GONE);
            part3.setVisibility(View.GONE);
            part4.setVisibility(View.GONE);
            part5.setVisibility(View.GONE);

            bindDetail();
        }
        catch(Exception e)
        {
            showError(e.getMessage());
        }
    }

    /**
     * Picks the layout from item.typeId. Most cases re-show a row only when its part is not the
     * empty string, since bindItem left every row hidden. A typeId with no case here, for example
     * 28, leaves the row fully hidden. Some cases call repositories or Glide; type 27 catches its
     * own exceptions, and the others pass them to the caller.
     */
    public final void bindDetail()
    {
        switch(item.typeId)
        {
            // Title layout: part1 gets titleTextSize, and each non-empty part is shown.
            case 0:
            case 26:
                part1.setTextSize(titleTextSize);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);
                part3.setVisibility(item.getPart3().equals("") ? View.GONE : View.VISIBLE);
                part4.setVisibility(item.getPart4().equals("") ? View.GONE : View.VISIBLE);
                part5.setVisibility(item.getPart5().equals("") ? View.GONE : View.VISIBLE);
                break;
            // part3 goes through formatPhone here and is dialled from onClick. part4 is opened as
            // a URL on tap. Both use reducedTextSize.
            case 1:
            case 11:
                part3.setTextSize(reducedTextSize);
                part4.setTextSize(reducedTextSize);
                image.setVisibility(View.VISIBLE);

                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);

                if(!item.getPart3().equals(""))
                {
                    // Only a non-empty part3 is reformatted and shown. An empty one stays hidden
                    // from bindItem.
                    part3.setText(appState.configuracion.formatPhone(item.getPart3()));
                    part3.setVisibility(View.VISIBLE);
                }

                part4.setVisibility(item.getPart4().equals("") ? View.GONE : View.VISIBLE);

                // The llTelefono container is hidden only when part3 and part4 are both hidden. If
                // either is visible, the container is shown.
                if(part3.getVisibility() == part4.getVisibility() && part4.getVisibility() == View.GONE)
                    itemView.findViewById(R.id.llTelefono).setVisibility(View.GONE);
                else
                    itemView.findViewById(R.id.llTelefono).setVisibility(View.VISIBLE);

                // part5 is loaded by Glide as an image address. When it is empty, a bundled
                // drawable is used instead.
                if(item.getPart5().equals(""))
                    image.setImageResource(R.drawable.contacto_usuario);
                else
                    Glide.with(appState.getCuenta()).load(item.getPart5()).into(image);
                break;
            case 2:
            case 3:
            case 6:
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);
                break;
            // part4 here is also the address that onClick offers in a confirm dialog when the
            // image is tapped.
            case 4:
                part1.setTextSize(titleTextSize);
                image.setVisibility(View.VISIBLE);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);
                part3.setVisibility(item.getPart3().equals("") ? View.GONE : View.VISIBLE);

                // The image source falls back from part4, to the profile image, to the launcher
                // icon.
                if(!item.getPart4().equals(""))
                    Glide.with(appState.getCuenta()).load(item.getPart4()).into(image);
                else if(!appState.getPerfil().getImage().equals(""))
                    Glide.with(appState.getCuenta()).load(appState.getPerfil().getImage()).into(image);
                else
                    image.setImageResource(R.mipmap.ic_launcher);

                break;
            // Only the image is shown. A row tap opens part4 as a URL, the same value loaded here
            // as the image.
            case 5:
                image.setVisibility(View.VISIBLE);
                if(item.getPart4().equals(""))
                    image.setImageResource(R.mipmap.ic_launcher);
                else
                    Glide.with(appState.cuenta).load(item.getPart4()).into(image);
                break;
            // A fixed drawable. A row tap opens part4 as a URL.
            case 7:
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.archivo_audio);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);
                break;
            // The image comes from the profile, not from part4. Tapping the image opens part4 when
            // it is set, and otherwise shows an error snackbar.
            case 8:
                part1.setTextSize(titleTextSize);
                image.setVisibility(View.VISIBLE);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);

                if(appState.getPerfil().getImage().equals(""))
                    image.setImageResource(R.drawable.ic_launcher_foreground);
                else
                    Glide.with(appState.cuenta).load(appState.getPerfil().getImage()).into(image);
                break;
            case 9:
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.archivo_documento);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);
                break;
            // When part1 is non-empty, it is shown through formatText instead of its raw text.
            case 10:
                if(!item.getPart1().equals(""))
                {
                    part1.setVisibility(View.VISIBLE);
                    part1.setText(appState.configuracion.formatText(item.getPart1()));
                }
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);
                part3.setVisibility(item.getPart3().equals("") ? View.GONE : View.VISIBLE);
                break;
            // part4 is never shown as text. When it is set, part4's row shows a fixed label, and
            // taps on that row, on the image or on the whole row open part4 as a URL.
            case 12:
                image.setVisibility(View.VISIBLE);
                part2.setTextSize(smallTextSize);
                image.setImageResource(R.drawable.ubicacion);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);

                if(!item.getPart4().equals(""))
                {
                    part4.setTextSize(smallTextSize);
                    part4.setVisibility(View.VISIBLE);
                    part4.setText(resources.context.getString(R.string.ubicacion));
                }
                break;
            case 13:
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.reloj);

                part1.setVisibility(View.VISIBLE);
                part2.setVisibility(View.VISIBLE);
                part3.setVisibility(item.getPart3().equals("") ? View.GONE : View.VISIBLE);
                part4.setVisibility(item.getPart4().equals("") ? View.GONE : View.VISIBLE);
                part5.setVisibility(item.getPart5().equals("") ? View.GONE : View.VISIBLE);

                // For this type part1 and part2 are always shown. part3 and part5 get a " a  "
                // prefix, so part2–part3 and part4–part5 display as two time ranges. Sizes shrink
                // only when part5 is present, and are the constructor's otherwise.
                part2.setText(appState.getConfiguracion().formatTime(item.getPart2()));
                part3.setText(item.getPart3().equals("") ? "" : " a  " + appState.getConfiguracion().formatTime(item.getPart3()));
                part4.setText(item.getPart4().equals("") ? "" : appState.getConfiguracion().formatTime(item.getPart4()));
                part5.setText(item.getPart5().equals("") ? "" : " a  " + appState.getConfiguracion().formatTime(item.getPart5()));

                if(!item.getPart5().equals(""))
                {
                    part2.setTextSize(smallTextSize);
                    part3.setTextSize(smallTextSize);
                    part4.setTextSize(smallTextSize);
                    part5.setTextSize(smallTextSize);
                }
                else
                {
                    part2.setTextSize(bigTextSize);
                    part3.setTextSize(bigTextSize);
                    part4.setTextSize(bigTextSize);
                    part5.setTextSize(bigTextSize);
                }
                break;
            // iconForUrl picks the icon from the text of part4. With no part4, the image is
            // cleared but stays visible.
            case 14:
                image.setVisibility(View.VISIBLE);

                part1.setTextSize(smallTextSize);
                part2.setTextSize(smallTextSize);

                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);

                if(!item.getPart4().equals(""))
                    image.setImageResource(iconForUrl(item.getPart4()));
                else
                    image.setImageDrawable(null);
                break;
            // The image is shown only when part4 gives an address to load.
            case 15:
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);
                part3.setVisibility(item.getPart3().equals("") ? View.GONE : View.VISIBLE);

                if(!item.getPart4().equals(""))
                {
                    image.setVisibility(View.VISIBLE);
                    Glide.with(appState.getCuenta()).load(item.getPart4()).into(image);
                }
                break;
            // When part4 is set, its row shows the open-link text instead of the address. Taps
            // pass part4 and part3 to openLink.
            case 16:
            {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.otra_app);

                part2.setTextSize(smallTextSize);

                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);

                if(!item.getPart4().equals(""))
                {
                    part4.setVisibility(View.VISIBLE);
                    part4.setText(resources.getOpenLinkText());
                }
                break;
            }
            case 17:
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);
                part3.setVisibility(item.getPart3().equals("") ? View.GONE : View.VISIBLE);
                part4.setVisibility(item.getPart4().equals("") ? View.GONE : View.VISIBLE);
                break;
            case 18:
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                break;
            // A form question. part1 is the prompt, and a non-empty part4 wraps it in the
            // formato_asterisco string. The image shows on or off depending on whether a response
            // exists. buildExtraView then adds the answer control, hidden at first.
            case 19:
            {
                verLink = itemView.findViewById(R.id.lblVer);
                image.setVisibility(View.VISIBLE);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                if(!item.getPart4().equals(""))
                    part1.setText(resources.context.getString(R.string.formato_asterisco, part1.getText().toString()));
                image.setImageResource(item.getResponse().equals("") ? R.drawable.formulario_off : R.drawable.formulario_on);

                buildExtraView();
                break;
            }
            case 20:
                part1.setTextSize(titleTextSize);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);

                // contenido is shared app state, not this item. The gray background is set only
                // here and is never cleared by this class.
                if(!appState.contenido.flagged)
                    part1.setBackgroundColor(Color.GRAY);
                break;
            case 21:
                part1.setTextSize(titleTextSize);
                image.setVisibility(View.VISIBLE);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);

                if(item.getPart4().equals(""))
                    image.setImageResource(R.mipmap.ic_launcher);
                else
                    Glide.with(appState.getCuenta()).load(item.getPart4()).into(image);
                break;
            // Each part has the form contentId#menuId, optionally followed by #description and
            // #flag. sections is rebuilt here so that the five calls below append rows 0 to 4 in
            // order, which openSection relies on. Only part1 also drives the image.
            case 22:
                sections = new ArrayList<>();

                bindHighlighted(part1, item.getPart1());
                bindTextRow(part2, item.getPart2());
                bindTextRow(part3, item.getPart3());
                bindTextRow(part4, item.getPart4());
                bindTextRow(part5, item.getPart5());
                break;
            // part1 is forced visible. part2, part3 and the image only get their content here and
            // stay hidden from bindItem until toggleTexts shows them. formatNumber is called with
            // 0 as its second argument.
            case 23:
            {
                verLink = itemView.findViewById(R.id.lblVer);
                part1.setVisibility(View.VISIBLE);

                part2.setText(appState.configuracion.formatDate(item.getPart2()));

                part3.setText(appState.configuracion.formatNumber(item.getPart3(), 0));

                if(!item.getPart4().equals(""))
                {
                    Glide.with(appState.cuenta).load(item.getPart4()).into(image);
                }
                else if(!appState.getPerfil().getImage().equals(""))
                {
                    Glide.with(appState.cuenta).load(appState.getPerfil().getImage()).into(image);
                }
                else
                {
                    image.setImageResource(R.mipmap.ic_launcher);
                }
                break;
            }
            // Shows part3 as inline HTML when it is set, otherwise loads part4 as an address, and
            // otherwise adds nothing.
            case 24:
            {
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);

                extraLayout = itemView.findViewById(R.id.llExtra);
                // The page an earlier bind made is let go of with its native resources.
                View oldView = extraLayout.getChildAt(0);
                extraLayout.removeAllViews();
                if(oldView instanceof WebView)
                    ((WebView) oldView).destroy();

                WebView wvDescription;

                if(!item.getPart3().equals(""))
                {
                    wvDescription = new WebView(itemView.getContext());
                    String longText = item.getPart3();
                    // part3 is wrapped in a fixed head whose style keeps images within the view
                    // width. A CDATA wrapper is removed: replaceFirst drops only the first opening
                    // marker, while replace drops every closing one.
                    String html =
                            "<!DOCTYPE html>\n" +
                                    "<html>\n" +
                                    "  <head>\n" +
                                    "    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" />\n" +
                                    "<STYLE type=\"text/css\">\n   figure {margin: 0;}\n   .wp-block-image{ max-width: 100%; margin-bottom: 1em;}\n </STYLE>" +
                                    "  </head>\n" +
                                    "  <body>";

                    html += longText.replaceFirst("<!\\[CDATA\\[", "").replace("]]>", "");
                    html += "  </body>\n</html>";

                    // These numeric entities become the literal quote, ellipsis and dash
                    // characters. Both the meta tag and loadDataWithBaseURL declare utf-8; the
                    // HTML goes in whole, as loadData's address would cut it at a '#'.
                    html = html.replace("&#8220;", "\"").
                            replace("&#8221;", "\"").
                            replace("&#8230;", "…").
                            replace("&#8211;", "–");

                    wvDescription.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                }
                else
                {
                    // With neither part3 nor part4, the method returns here. extraLayout stays
                    // empty, because the old page was already removed above.
                    if(item.getPart4().equals(""))
                        return;

                    wvDescription = new WebView(itemView.getContext());
                    wvDescription.loadUrl(item.getPart4());
                }

                extraLayout.addView(wvDescription);
                break;
            }
            // part1 is both shown as text and loaded by Glide as the image address.
            case 25:
                image.setVisibility(View.VISIBLE);
                part1.setVisibility(item.getPart1().equals("") ? View.GONE : View.VISIBLE);
                part2.setVisibility(item.getPart2().equals("") ? View.GONE : View.VISIBLE);

                if(!item.getPart1().equals(""))
                    Glide.with(appState.getCuenta()).load(item.getPart1()).into(image);
                break;
            // part1 and part2 are the two ids of a Content record, whose details are then loaded.
            // The details are joined into part2, which stays hidden until a tap on part1 toggles
            // it. Parse or lookup failures go to showMessage rather than showError.
            case 27:
                try
                {
                    image.setVisibility(View.VISIBLE);
                    part1.setVisibility(View.VISIBLE);

                    // parseInt throws on an empty or non-numeric part1 or part2, and the catch
                    // below reports the failure.
                    Content content = DataRepository.getContentInstance().getContent(Integer.parseInt(item.getPart1()), Integer.parseInt(item.getPart2()));
                    content.setDetails(DataRepository.getContentDetailInstance().getContentDetails(content.getPersonId(), content.getId()));

                    part1.setText(content.getName());

                    // builder collects text across all details. spannable is rebuilt on each pass
                    // from the whole builder, with boldPrefix given the trimmed length of the
                    // current detail's part2. For example, one detail with part2 "Total" and part3
                    // "12" gives "Total\n12\n" and a length of 5.
                    StringBuilder builder = new StringBuilder();
                    Spannable spannable = null;
                    int shownCount = 0;

                    for(ContentDetail detail : content.getDetails())
                    {
                        // A detail with both part1 and part2 empty is skipped and not counted. A
                        // detail with only part1 set is counted but adds no text.
                        if(detail.getPart1().equals("") && detail.getPart2().equals(""))
                            continue;

                        shownCount++;

                        if(!detail.getPart2().equals(""))
                        {
                            builder.append(detail.getPart2());
                            builder.append("\n");
                        }

                        if(!detail.getPart3().equals(""))
                        {
                            builder.append(detail.getPart3());
                            builder.append("\n");
                        }

                        spannable = appState.getConfiguracion().boldPrefix(builder.toString(), detail.getPart2().trim().length());
                    }

                    // With more than one shown detail, the plain joined text is used. With exactly
                    // one, the styled text is used. With none, spannable is still null and part2
                    // gets null text.
                    if(shownCount > 1)
                        part2.setText(builder.toString());
                    else
                        part2.setText(spannable);

                    image.setImageResource(item.getResponse().equals("") ? R.drawable.formulario_off : R.drawable.formulario_on);
                }
                catch(Exception e)
                {
                    showMessage(e.getMessage());
                }
                break;
        }
    }

    /**
     * Builds the answer control for a type-19 item and puts it, hidden, in extraLayout. part5
     * picks the control kind, part2 lists the options separated by '#', part3 gives a min-max
     * range for the bars, and response holds the current answer. A non-numeric part5 throws to the
     * caller, which from bindItem ends in showError. A kind with no case leaves extraLayout empty.
     */
    public final void buildExtraView()
    {
        int itemType = Integer.parseInt(item.getPart5());

        verLink = itemView.findViewById(R.id.lblVer);
        verLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleExtraView();
            }
        });

        extraLayout = itemView.findViewById(R.id.llExtra);
        // Old controls are removed first, because a recycled holder may have built controls for
        // another item.
        extraLayout.removeAllViews();
        extraLayout.setVisibility(View.GONE);

        // split drops trailing empty strings, so "a#b#" gives two options. An empty part2 gives
        // one empty option.
        String options[] = item.getPart2().split("#");
        String resValue = item.getResponse();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch(itemType)
        {
            // A spinner whose entry 0 is a prompt, so option i sits at position i+1. index starts
            // at 0, the prompt, and becomes the position of the last option equal to the response.
            // For example, options "x#y" with response "y" select position 2.
            case 2:
            {
                Spinner dropdown = new Spinner(itemView.getContext());

                String[] opts = new String[options.length + 1];
                opts[0] = resources.context.getString(R.string.elegir_opcion);
                int index = 0;

                for(int i = 0; i < options.length; i++)
                {
                    opts[i + 1] = options[i];
                    if(opts[i + 1].equals(resValue))
                        index = i + 1;
                }

                dropdown.setAdapter(new ArrayAdapter<>(itemView.getContext(), android.R.layout.simple_spinner_dropdown_item, opts));
                dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long l)
                    {
                        // Position 0 is the prompt. Choosing it changes nothing, so an earlier
                        // response stays in place.
                        if(i > 0)
                        {
                            item.response = parent.getItemAtPosition(i).toString();
                            image.setImageResource(R.drawable.formulario_on);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                        item.response = "";
                        image.setImageResource(R.drawable.formulario_off);
                    }
                });
                dropdown.setSelection(index);
                extraLayout.addView(dropdown);
                break;
            }
            // One radio button per option, checked when its text equals the response.
            // OptionClickListener receives this holder and the button.
            case 1:
            {
                RadioGroup rGroup = new RadioGroup(itemView.getContext());
                rGroup.setLayoutParams(lp);

                for(String option : options)
                {
                    RadioButton radioButton = new RadioButton(itemView.getContext());
                    radioButton.setText(option);
                    radioButton.setLayoutParams(lp);
                    radioButton.setChecked(option.equals(resValue));

                    radioButton.setOnClickListener(new OptionClickListener(this, radioButton));

                    rGroup.addView(radioButton);
                }
                extraLayout.addView(rGroup);

                break;
            }
            // Only the upper bound of part3 is used, as the maximum. A part3 without '-' makes
            // range[1] throw. An empty response starts at 0; any other response is parsed as an
            // int.
            case 6:
            {
                String[] range = item.getPart3().split("-");

                RatingBar ratingBar = new RatingBar(itemView.getContext());
                ratingBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ratingBar.setMax(Integer.parseInt(range[1]));
                ratingBar.setProgress(resValue.equals("") ? 0 : Integer.parseInt(resValue));

                ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

                extraLayout.addView(ratingBar);
                break;
            }
            // Same range rule as the rating bar. An empty response starts the bar at 0, and each
            // drag step writes the progress into response.
            case 5:
            {
                String[] range = item.getPart3().split("-");

                SeekBar seekBar = new SeekBar(itemView.getContext());
                seekBar.setLayoutParams(lp);
                seekBar.setMax(Integer.parseInt(range[1]));
                seekBar.setProgress(resValue.equals("") ? 0 : Integer.parseInt(resValue));

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        if(progress < 0)
                        {
                            progress = 0;
                            image.setImageResource(R.drawable.formulario_off);
                        }
                        else
                            image.setImageResource(R.drawable.formulario_on);

                        item.response = String.valueOf(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }

                    // On release the icon shows on only when progress is above 0. Releasing at 0
                    // writes "0" as the response but shows the off icon.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        item.response = String.valueOf(seekBar.getProgress());
                        image.setImageResource(seekBar.getProgress() > 0 ? R.drawable.formulario_on : R.drawable.formulario_off);
                    }
                });
                extraLayout.addView(seekBar);
                break;
            }
            // A text field of at most three lines. TextFocusListener and TextKeyListener receive
            // this holder and the field.
            case 3:
            {
                EditText edtText = new EditText(itemView.getContext());
                edtText.setLayoutParams(lp);
                edtText.setMaxLines(3);

                edtText.setText(resValue);

                TextFocusListener textListener = new TextFocusListener(this, edtText);
                edtText.setOnFocusChangeListener(textListener);
                // Soft keyboards send no key events, so each change of the text is kept too
                edtText.addTextChangedListener(textListener);
                edtText.setOnKeyListener(new TextKeyListener(this, edtText));
                extraLayout.addView(edtText);
                break;
            }
            // One checkbox per option, stacked vertically. The response is a '|'-separated list.
            case 4:
            {
                extraLayout.setOrientation(LinearLayout.VERTICAL);

                for(String option : options)
                {
                    CheckBox cbCheck = new CheckBox(itemView.getContext());
                    cbCheck.setLayoutParams(lp);
                    cbCheck.setOnClickListener(new OptionClickListener(this, cbCheck));
                    cbCheck.setText(option);
                    // Wrapping both sides in '|' matches whole entries only. With response "a|bc",
                    // "|a|bc|" contains "|bc|" but not "|b|", so only options a and bc are
                    // checked.
                    cbCheck.setChecked(("|" + resValue + "|").contains("|" + option + "|"));
                    extraLayout.addView(cbCheck);
                }
                break;
            }
            // One image button per option in a row. The drawable depends on the option's position
            // and on how many options there are. With 2 options: imagen_0, imagen_3. With 3:
            // imagen_0, imagen_2, imagen_4. With 4 or 5: imagen_0 up to imagen_3 or imagen_4. From
            // the sixth option on, a button gets no image.
            case 7:
            {
                extraLayout.setOrientation(LinearLayout.HORIZONTAL);
                for(int i = 0; i < options.length; i++)
                {
                    ImageButton emoticon = new ImageButton(itemView.getContext());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMarginStart and setPadding take pixels, not dp. Button 0 never gets these
                    // params, so it has no start margin.
                    params.setMarginStart(4);

                    switch(i)
                    {
                        case 0:
                            emoticon.setImageResource(R.drawable.imagen_0);
                            break;
                        case 1:
                        {
                            int imageRes = R.drawable.imagen_2;

                            if(options.length == 2)
                                imageRes = R.drawable.imagen_3;
                            else if(options.length > 3)
                                imageRes = R.drawable.imagen_1;

                            emoticon.setImageResource(imageRes);
                            emoticon.setLayoutParams(params);
                            break;
                        }
                        case 2:
                        {
                            int imageRes = (options.length > 3) ? R.drawable.imagen_2 : R.drawable.imagen_4;

                            emoticon.setImageResource(imageRes);
                            emoticon.setLayoutParams(params);
                            break;
                        }
                        case 3:
                            emoticon.setImageResource(R.drawable.imagen_3);
                            emoticon.setLayoutParams(params);
                            break;
                        case 4:
                            emoticon.setImageResource(R.drawable.imagen_4);
                            emoticon.setLayoutParams(params);
                            break;
                    }
                    // The option whose text equals the response gets the fondo_marco background,
                    // and every other option gets fondo_solo_marco.
                    emoticon.setBackgroundResource(options[i].equals(resValue) ? R.drawable.fondo_marco : R.drawable.fondo_solo_marco);
                    emoticon.setPadding(4, 4, 4, 4);

                    emoticon.setOnClickListener(new OptionSelectListener(this, options[i], emoticon));
                    extraLayout.addView(emoticon);
                }
                break;
            }
        }
    }

    /**
     * Does nothing unless the shared preferences hold 1 under the key read below; the default is
     * 0. After that, the tapped view, compared by identity, picks a branch, and typeId picks the
     * action. Any combination not listed does nothing. The image and the text rows are clickable
     * children of itemView, so a tap on one of them reaches that child's branch, not the itemView
     * branch.
     */
    @Override
    public void onClick(View v)
    {
        SharedPreferences prefs = appState.publicacionCuenta.prefs;

        if(prefs.getInt("tutorial_detalle", 0) == 1)
        {
            if(v == image)
            {
                switch(item.typeId)
                {
                    // The dialog carries part4 as its subtitle. The tag passed to show is the
                    // open-link text.
                    case 4:
                        if(!item.getPart4().equals(""))
                        {
                            ConfirmDialog dialog = new ConfirmDialog();
                            dialog.message = resources.context.getString(R.string.ver_imagen_pregunta);
                            dialog.subtitle = item.getPart4();
                            dialog.show(appState.cuenta.getSupportFragmentManager(), resources.getOpenLinkText());
                        }
                        break;
                    case 12:
                    case 14:
                        appState.configuracion.openUrl(item.getPart4());
                        break;
                    // When part4 is empty, an error snackbar is shown instead of opening anything.
                    case 8:
                        if(!item.getPart4().equals(""))
                            appState.configuracion.openUrl(item.getPart4());
                        else
                            appState.cuenta.showErrorSnackbar(1, "No se encontro un video para reproducir");
                        break;
                    case 19:
                        toggleExtraView();
                        break;
                    // Toggles response between "" and "1" and sets the matching icon. This marks
                    // the row answered without any control.
                    case 27:
                        if(item.getResponse().equals(""))
                        {
                            item.response = "1";
                            image.setImageResource(R.drawable.formulario_on);
                        }
                        else
                        {
                            item.response = "";
                            image.setImageResource(R.drawable.formulario_off);
                        }
                        break;
                }
            }
            else if(v == part1)
            {
                switch(item.typeId)
                {
                    case 19:
                        toggleExtraView();
                        break;
                    case 23:
                        toggleTexts();
                        break;
                    case 27:
                        // Shows or hides the detail text that bindDetail built into part2.
                        part2.setVisibility(part2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        break;
                    // For type 22, part1 to part5 open sections 0 to 4.
                    case 22:
                        openSection(0);
                        break;
                }
            }
            else if(v == part2)
            {
                if(item.typeId == 22)
                    openSection(1);
            }
            else if(v == part3)
            {
                switch(item.typeId)
                {
                    // Taps on part3 and part4 show the loading message before they act.
                    case 1:
                    case 11:
                        showMessage(resources.getLoadingMessage());
                        appState.configuracion.dial(item.getPart3());
                        break;
                    case 22:
                        openSection(2);
                        break;
                }
            }
            else if(v == part4)
            {
                switch(item.typeId)
                {
                    case 1:
                    case 11:
                        showMessage(resources.getLoadingMessage());
                        appState.configuracion.openUrl(item.getPart4());
                        break;
                    case 22:
                        openSection(3);
                        break;
                    case 12:
                    case 14:
                        appState.configuracion.openUrl(item.getPart4());
                        break;
                    case 16:
                        appState.configuracion.openLink(item.getPart4(), item.getPart3());
                        break;
                }
            }
            else if(v == part5)
            {
                if(item.typeId == 22)
                    openSection(4);
            }
            else if(v == itemView)
            {
                switch(item.typeId)
                {
                    // Dialling comes first: a row tap dials part3 when it is set, otherwise opens
                    // part4, and with neither it only shows the message.
                    case 1:
                    case 11:
                        showMessage(resources.getLoadingMessage());

                        if(!item.getPart3().equals(""))
                            appState.configuracion.dial(item.getPart3());
                        else if(!item.getPart4().equals(""))
                            appState.configuracion.openUrl(item.getPart4());
                        break;
                    case 16:
                        appState.configuracion.openLink(item.getPart4(), item.getPart3());
                        break;
                    // These types pass part4 to openUrl as it is, with no empty check.
                    case 5:
                    case 7:
                    case 9:
                    case 12:
                    case 14:
                        appState.configuracion.openUrl(item.getPart4());
                        break;
                    case 23:
                        toggleTexts();
                        break;
                }
            }
        }
    }

    /**
     * Fills a type-22 row from "contentId#menuId", optionally followed by #description and #flag.
     * The row shows the name of the looked-up Content, the image comes from its main URL, and when
     * a description is present the text becomes the name, a space and the description, with every
     * occurrence of the name bolded. StringTokenizer skips empty tokens, so "5#2##1" reads "1" as
     * the description. An empty text appends null to sections instead, so indexes stay aligned.
     */
    public final void bindHighlighted(TextView textView, String text)
    {
        if(!text.equals(""))
        {
            StringTokenizer tokenizer = new StringTokenizer(text, "#");
            // Both ids must be numeric. Fewer than two tokens throws NoSuchElementException, which
            // reaches bindItem's catch.
            int contentId = Integer.parseInt(tokenizer.nextToken());
            int menuId = Integer.parseInt(tokenizer.nextToken());

            Content content = DataRepository.getContentInstance().getContent(contentId, menuId);
            content.details = DataRepository.getContentDetailInstance().getContentDetails(content.personId, content.id);

            textView.setText(content.getName());

            if(!content.getMainUrl().equals(""))
            {
                Glide.with(appState.cuenta).load(content.getMainUrl()).into(image);
                image.setVisibility(View.VISIBLE);
            }
            else
            {
                image.setVisibility(View.GONE);
            }

            if(tokenizer.hasMoreTokens())
            {
                String description = tokenizer.nextToken().trim();

                if(!description.equals(""))
                {
                    SpannableString str = new SpannableString(content.getName() + " " + description);

                    String boldStr = content.getName();
                    // Accents are removed from both strings so matching ignores them. The indexes
                    // found in the accent-free copy are then applied to str itself.
                    boldStr = DataManager.removeAccents(boldStr.trim());
                    String allStr = DataManager.removeAccents(str.toString());
                    // The name is split on as plain text, keeping trailing empty parts. With
                    // normalize leaving the text unchanged, name "Pan" and text "Pan Pan dulce"
                    // split into ["", " ", " dulce"], which gives two start indexes.
                    String[] tokens = allStr.split(Pattern.quote(boldStr), -1);
                    // n tokens from the split mean n-1 occurrences of the name, one per boundary.
                    int[] indexArray = new int[tokens.length - 1];

                    // start index of every occurrence of the name in the full text
                    for(int i = 0; i < tokens.length - 1; i++)
                    {
                        String token = tokens[i];
                        // Continuing the example, token "" starts at 0 and gives 0, and token " "
                        // starts after the first name, at 3, and gives 4, so "Pan" is bolded at 0–3
                        // and 4–7.
                        int lastIndex = i == 0 ? 0 : indexArray[i - 1] + boldStr.length();
                        indexArray[i] = lastIndex + token.length();
                    }

                    for(int indexWord : indexArray)
                    {
                        int newLength = indexWord + boldStr.length();
                        try
                        {
                            // A start equal to the length of str gets no span. If setSpan still
                            // throws, for example on an end past the text, the two characters
                            // before the start are colored red instead.
                            if(indexWord == str.length())
                                continue;

                            str.setSpan(new StyleSpan(Typeface.BOLD), indexWord, newLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        catch(Exception e)
                        {
                            str.setSpan(new ForegroundColorSpan(Color.RED), indexWord - 2, indexWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    textView.setText(str);
                }
            }

            // The flag is true only when it parses to 1. A blank flag counts as 0, any other
            // number gives false, and non-numeric text throws.
            if(tokenizer.hasMoreTokens())
            {
                String flagged = tokenizer.nextToken().trim();
                content.flagged = Integer.parseInt(flagged.equals("") ? "0" : flagged) == 1;
            }
            else
            {
                content.flagged = false;
            }

            // Entries are appended in row order, an empty row's as null, so openSection's row
            // number indexes this list.
            sections.add(content);
            textView.setVisibility(View.VISIBLE);
        }
        else
            sections.add(null);
    }

    /**
     * Uses the same token format and null placeholder as bindHighlighted. The row shows only the
     * Content's name, and loads no details and leaves the image alone.
     */
    public final void bindTextRow(TextView textView, String text)
    {
        if(!text.equals(""))
        {
            StringTokenizer tokenizer = new StringTokenizer(text, "#");
            int contentId = Integer.parseInt(tokenizer.nextToken());
            int menuId = Integer.parseInt(tokenizer.nextToken());

            Content content = DataRepository.getContentInstance().getContent(contentId, menuId);

            textView.setText(content.getName());

            // A non-empty description replaces the name instead of being appended to it.
            if(tokenizer.hasMoreTokens())
            {
                String description = tokenizer.nextToken().trim();

                if(!description.equals(""))
                    textView.setText(description);
            }

            if(tokenizer.hasMoreTokens())
            {
                String flagged = tokenizer.nextToken().trim();
                content.flagged = Integer.parseInt(flagged.equals("") ? "0" : flagged) == 1;
            }
            else
            {
                content.flagged = false;
            }

            sections.add(content);
            textView.setVisibility(View.VISIBLE);
        }
        else
            sections.add(null);
    }

    /**
     * Used by type 23. When either part2 or part3 is hidden, it shows part2, part3, part5 and the
     * image and hides verLink. Otherwise it hides those views and part4, and shows verLink. part4
     * is hidden on collapse but not shown on expand. verLink must already have been looked up by
     * bindDetail.
     */
    public final void toggleTexts()
    {
        if(part2.getVisibility() == View.GONE || part3.getVisibility() == View.GONE)
        {
            part2.setVisibility(View.VISIBLE);
            part3.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            part5.setVisibility(View.VISIBLE);
            verLink.setVisibility(View.GONE);
        }
        else
        {
            image.setVisibility(View.GONE);
            part2.setVisibility(View.GONE);
            part3.setVisibility(View.GONE);
            part4.setVisibility(View.GONE);
            part5.setVisibility(View.GONE);
            verLink.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the answer container and hides the verLink label, or the reverse. Both fields must be
     * set by a type-19 bind before this runs.
     */
    public final void toggleExtraView()
    {
        if(extraLayout.getVisibility() == View.GONE)
        {
            extraLayout.setVisibility(View.VISIBLE);
            verLink.setVisibility(View.GONE);
        }
        else
        {
            extraLayout.setVisibility(View.GONE);
            verLink.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a product dialog for the Content stored at the given row index. A row that was empty
     * holds null, which is passed as is. The parameter hides the item field inside this method.
     */
    public final void openSection(int item)
    {
        ProductDetailDialog detailDialog = new ProductDetailDialog();
        detailDialog.product = sections.get(item);
        detailDialog.show(appState.cuenta.getSupportFragmentManager(), resources.getOpenLinkText());
    }

    /**
     * Picks a drawable for a link by plain substring tests on the address. The first match wins,
     * and the generic web-link icon is returned when nothing matches.
     */
    public final int iconForUrl(String partUrl)
    {
        int imgRes = R.drawable.ic_pagina_web_link;

        // contains is case-sensitive and matches anywhere in the string, so a domain found inside
        // a path or query also picks its icon.
        if(partUrl.contains("facebook.com"))
        {
            imgRes = R.drawable.ic_facebook;
        }
        else if(partUrl.contains("twitter.com"))
        {
            imgRes = R.drawable.ic_twitter;
        }
        else if(partUrl.contains("instagram.com"))
        {
            imgRes = R.drawable.ic_instagram;
        }
        else if(partUrl.contains("youtube.com"))
        {
            imgRes = R.drawable.ic_youtube;
        }
        else if(partUrl.contains("linkedin.com"))
        {
            imgRes = R.drawable.ic_linkedin;
        }
        else if(partUrl.contains("tiktok.com"))
        {
            imgRes = R.drawable.ic_tiktok;
        }
        else if(partUrl.contains("mercadolibre.com"))
        {
            imgRes = R.drawable.ic_mercado_libre;
        }
        else if(partUrl.contains("amazon.com"))
        {
            imgRes = R.drawable.ic_amazon;
        }
        else if(partUrl.contains("spotify.com"))
        {
            imgRes = R.drawable.ic_spotify;
        }
        else if(partUrl.contains("play.google.com"))
        {
            imgRes = R.drawable.ic_google_play_link;
        }
        else if(partUrl.contains("didi-food.com"))
        {
            imgRes = R.drawable.ic_didi_food;
        }
        else if(partUrl.contains("rappi.com"))
        {
            imgRes = R.drawable.ic_rappi;
        }
        else if(partUrl.contains("ubereats.com"))
        {
            imgRes = R.drawable.ic_uber_eats;
        }

        return imgRes;
    }
}
