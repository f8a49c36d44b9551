/*
 * Acts on the current activity, session.cuenta, and on the profile settings in
 * session.publicacionCuenta (logger). It covers theme and colour lookups, starting screens, links,
 * dialing, mail and share intents, image download, decoding, storage and sharing, and text
 * formatting of money, numbers, dates, times and phones. logger is read once when the Formatter is
 * built, so an existing instance does not see a later change of publicacionCuenta. Methods that
 * start intents need cuenta to be a live activity at call time.
 */
package app.data.repository;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.core.content.FileProvider;

import app.db.mapper.DataManager;
import app.dialogs.AppNotFoundDialog;
import app.model.AppPrefs;
import app.model.AppSession;
import app.model.Content;
import app.model.RespuestaWS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.inri.poramoramaria.R;

/**
 * Formats values for the screens and opens screens, links and shares for the current activity
 * (session.cuenta).
 */
public class Formatter {
    public AppSession session = AppSession.getInstance();
    public AppPrefs logger = session.publicacionCuenta;
    // Set by getDiscount: the promotion that applies to the last quantity asked for
    public String promotionText = "";

    public static final int[] THEMES = {R.style.AppTheme_Verde, R.style.AppTheme_Azul, R.style.AppTheme_Rojo};

    public boolean isConnected() {
        // getActiveNetworkInfo returns null when no network is active, and the check below turns
        // that into false.
        ConnectivityManager manager = (ConnectivityManager) session.cuenta.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    // Logged in once LoginCliente stored logeado = 0
    public boolean isLoggedIn() {
        // A missing logeado preference defaults to 1, so a fresh install reads as logged out; all
        // three conditions must hold, including a positive user id.
        return logger.prefs.getInt("logeado", 1) == 0 && session.usuario != null && session.usuario.id > 0;
    }

    public int getThemeId() {
        // Clamping keeps any stored value inside the array: 5 gives index 2 and -1 gives index 0.
        return THEMES[Math.max(0, Math.min(logger.getTheme(), THEMES.length - 1))];
    }

    public int getNormalColor() {
        // Color.parseColor throws IllegalArgumentException for text that is not a colour such as
        // #RRGGBB.
        return Color.parseColor(logger.getPrimaryColor());
    }

    public int getAccentColor() {
        return Color.parseColor(logger.getAccentColor());
    }

    public int getTintColor() {
        return Color.parseColor(logger.prefs.getString("confi_color_icono", "#FFFFFF"));
    }

    // The profile's primary colour on the status bar of the current screen
    public void loadSettings() {
        session.cuenta.getWindow().setStatusBarColor(getNormalColor());
    }

    public void openActivity(Class<?> screen) {
        session.cuenta.startActivity(new Intent(session.cuenta, screen));
    }

    public void openForResult(Class<?> screen, int requestCode) {
        session.cuenta.startActivityForResult(new Intent(session.cuenta, screen), requestCode);
    }

    public void close() {
        session.cuenta.finish();
    }

    public void recreate() {
        session.cuenta.recreate();
    }

    // Keeps the last searches, newest first, for the search dialog's history
    public void openSearchResults(String text) {
        // Null, empty or blank text is ignored, so nothing is stored.
        if (text == null || text.trim().equals("")) return;
        StringBuilder history = new StringBuilder(text.trim());
        for (String old : logger.getSearches()) {
            // The new text goes first and any older copy of it is dropped: if getSearches yields b
            // and a, searching " a " stores a|b.
            if (!old.equals(text.trim())) history.append("|").append(old);
        }
        logger.editor.putString("busquedas", history.toString());
        logger.editor.commit();
    }

    public void openUrl(String url) {
        openUrl(url, "");
    }

    // When no app on the device can open the link, AppNotFoundDialog offers the store page of packageName
    public void openUrl(String url, String packageName) {
        if (url == null || url.equals("")) return;
        try {
            session.cuenta.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url)));
        } catch (ActivityNotFoundException e) {
            AppNotFoundDialog dialog = new AppNotFoundDialog();
            dialog.packageName = packageName;
            dialog.show(session.cuenta.getSupportFragmentManager(), AppNotFoundDialog.class.getSimpleName());
        }
    }

    // Opens the app of the given package when it is installed, else the link
    public void openLink(String url, String packageName) {
        // A null or empty package name skips the lookup. getLaunchIntentForPackage returns null
        // when that package isn't installed or has no launcher screen, and both cases fall back to
        // openUrl.
        Intent intent = packageName == null || packageName.equals("") ? null
                : session.cuenta.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            session.cuenta.startActivity(intent);
        } else {
            openUrl(url, packageName);
        }
    }

    // The profile's link for that network or store
    public void openSocialLink(int networkId) {
        openUrl(session.getPerfil().getNetworkById(networkId).getUrl());
    }

    public void dial(String phone) {
        session.cuenta.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void sendEmail(String email) {
        session.cuenta.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public RespuestaWS fetchFeed(String url) throws Exception {
        DataManager manager = new DataManager(0);
        // The XML is fetched first and then parsed as RSS into a RespuestaWS; exceptions from
        // either step go to the caller.
        return manager.parseRss(manager.getContenidoXML(url));
    }

    // Sends the file to the web service and returns its answer (the stored image's URL)
    public String uploadImage(File file) {
        return new DataManager(0).uploadFile("http://www.vendor.example/php/empresa/ws_subir_imagen.php", file).trim();
    }

    /**
     * Downloads an image; with save, the copy is kept in the app's files and its path stored in
     * prefs under the URL, which loadBitmap reads next time.
     */
    public Bitmap downloadImage(String url, boolean save) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream even when decoding fails; decodeStream returns null
        // for data that isn't an image, and then nothing is saved.
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
            if (save && bitmap != null) {
                // The file name is the absolute value of the URL's hash code, so the same URL
                // always maps to the same file and a new download overwrites it.
                File file = saveImage(bitmap, "imagenes", String.valueOf(Math.abs(url.hashCode())));
                logger.editor.putString(url, file.getAbsolutePath());
                logger.editor.commit();
            }
        } catch (Exception e) {
            // Failures are logged rather than thrown; if decoding succeeded and only saving
            // failed, the decoded bitmap is still returned.
            logger.logTriple("Formatter", "downloadImage: " + e.getMessage(), url);
        }
        return bitmap;
    }

    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    // The image at a content or file URI, scaled down to fit width x height
    public Bitmap decodeImage(Context context, String uri, int width, int height) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The scale never exceeds 1, so images are only shrunk: 2000x1000 fitted into 500x500
            // gives min(0.25, 0.5) = 0.25 and a 500x250 result. If decodeStream returns null,
            // getWidth throws here.
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
    }

    public File saveImage(Bitmap bitmap, String folder, String name) throws Exception {
        File dir = new File(session.cuenta.getFilesDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public Bitmap createShareImage(View view) {
        // A view not yet laid out has width or height 0, which createBitmap rejects; the 1-pixel
        // minimum avoids that.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void shareImage(Bitmap bitmap) throws Exception {
        // Every share writes the same compartir/compartir.png, replacing the previous image.
        File file = saveImage(bitmap, "compartir", "compartir");
        // getUriForFile throws IllegalArgumentException unless a FileProvider with the authority
        // packageName.archivos covers that files folder.
        Uri uri = FileProvider.getUriForFile(session.cuenta, session.cuenta.getPackageName() + ".archivos", file);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        session.cuenta.startActivity(Intent.createChooser(intent, session.cuenta.getString(R.string.compartir)));
    }

    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        session.cuenta.startActivity(Intent.createChooser(intent, session.cuenta.getString(R.string.compartir)));
    }

    /**
     * The type-18 promotion applies a percentage written in its text ("10% de descuento"); the
     * result is the discount for that quantity at the content's price.
     */
    public float getDiscount(Content content, float quantity) {
        // Also stores the promotion text for formatPrice. Example: promotion "10% de descuento",
        // price "$1,200" and quantity 2 give 1200 * 2 * 10 / 100 = 240; with no number followed by
        // % the result is 0.
        promotionText = content.getPromotion();
        Matcher percent = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*%").matcher(promotionText);
        float price = parseNumber(content.getPrice());
        return percent.find() ? price * quantity * Float.parseFloat(percent.group(1)) / 100 : 0;
    }

    public String formatPrice(Content content, float quantity) {
        // The discount itself is discarded; only the promotionText side effect is used.
        getDiscount(content, quantity);
        return promotionText;
    }

    public String formatMoney(float amount) {
        // DecimalFormat uses the default locale's symbols, so the separators follow the device;
        // 1234.5 gives $1,234.50 under an English locale.
        return "$" + new DecimalFormat("#,##0.00").format(amount);
    }

    public String formatNumber(float number) {
        return new DecimalFormat("#,##0.##").format(number);
    }

    public String formatNumber(String number, int decimals) {
        StringBuilder pattern = new StringBuilder("#,##0");
        // A decimals value of 2 builds #,##0.00 and 0 leaves #,##0. The number is read by
        // parseNumber, so unreadable text prints as 0.
        for (int i = 0; i < decimals; i++) pattern.append(i == 0 ? ".0" : "0");
        return new DecimalFormat(pattern.toString()).format(parseNumber(number));
    }

    // A price as money; text that is not a number is shown as it is
    public String formatCost(String cost) {
        try {
            // Null or non-numeric cost throws here and falls to formatText: "12.5" gives $12.50,
            // "Consultar" stays as is, and null gives an empty string.
            return formatMoney(Float.parseFloat(cost.trim()));
        } catch (Exception e) {
            return formatText(cost);
        }
    }

    public String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    // yyyyMMdd as dd/MM/yyyy
    public String formatDate(String date) {
        // Null or shorter than 8 characters is returned trimmed; otherwise characters 6-8, 4-6 and
        // 0-4 are reordered, so 12345678 gives 78/56/1234.
        return date == null || date.length() < 8 ? formatText(date) : date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4);
    }

    public String formatDateRange(String start, String end) {
        if (end == null || end.equals("") || end.equals(start)) return formatDate(start);
        return formatDate(start) + " - " + formatDate(end);
    }

    // HH:mm[:ss] as HH:mm
    public String formatTime(String time) {
        // Anything of five or more characters is cut to its first five, so 08:30:00 gives 08:30.
        return time == null || time.length() < 5 ? formatText(time) : time.substring(0, 5);
    }

    // Ten digits as 000 000 0000
    public String formatPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        // All non-digits are removed first, so any punctuation is accepted: (012) 345-6789 gives
        // 012 345 6789. Any other digit count returns the original text trimmed.
        return digits.length() == 10 ? digits.substring(0, 3) + " " + digits.substring(3, 6) + " " + digits.substring(6) : formatText(phone);
    }

    public Spannable boldPrefix(String text, int length) {
        SpannableString spannable = new SpannableString(text);
        // The span end is clamped to the text length, so a length past the end bolds the whole
        // text.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(length, text.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public float parseNumber(String number) {
        try {
            // Strips $ and every comma before parsing, so "$1,200.50" gives 1200.5 and a comma is
            // never read as a decimal mark. Null or unparsable text gives 0.
            return Float.parseFloat(number.replace("$", "").replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
