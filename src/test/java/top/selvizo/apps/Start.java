/*
 * Drives the app under Robolectric with native graphics and holds helpers that other tests share.
 * webService clears cached singletons and sends HTTP to a local WebService. launch and settle open
 * a screen and follow whatever it starts. waitFor and the small helpers step the main looper, and
 * texts and save report the result. The server must be stopped through stop, after the app's
 * AsyncTask queue has drained.
 */
package top.selvizo.apps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppContext;
import app.data.repository.DataRepository;
import app.db.mapper.Database;
import app.main.MainActivity;
import app.model.AppPrefs;
import app.model.AppSession;
import top.inri.poramoramaria.R;
import top.selvizo.apps.activity.Actualizar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import ws.WebService;

/**
 * The app's start under Robolectric (README): starts the web-service stand-in, launches the
 * launcher activity, or the one named by
 * -Dpantalla (with -Did as the intent extra "id") after the startup sync, follows the screens it opens until they
 * settle, prints the texts on screen and saves target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Started before anything else, so the singletons are cleared and the proxy is set before
        // the first screen reads them.
        WebService webService = webService();
        // A named screen opens as from the app's menus: after the startup sync
        if (System.getProperty("pantalla") != null) sync();
        // Without -Dpantalla the launcher screen opens. With -Dpantalla=Detalle -Did=4, the intent
        // targets top.selvizo.apps.activity.Detalle with the extra id 4, and a non-numeric -Did
        // throws NumberFormatException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("top.selvizo.apps.activity." + System.getProperty("pantalla", "Actualizar")));
        if (System.getProperty("id") != null) intent.putExtra("id", Integer.parseInt(System.getProperty("id")));
        // settle may follow the screen into others, so the one printed and saved is the last one
        // opened.
        Activity activity = settle(launch(intent));
        System.out.println("Pantalla: " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) System.out.println("  " + text);
        File png = new File("target/pantalla.png");
        save(activity, png);
        System.out.println("PNG: " + png.getAbsolutePath());
        stop(webService);
    }

    /**
     * Starts the web-service stand-in and points the JVM's HTTP at it. Also drops the app's
     * singletons, which outlive a test in Robolectric's sandbox but not its files.
     */
    public static WebService webService() throws Exception {
        // getFields sees only public fields; the static ones named instance… or …Instance are set
        // to null, so each singleton is built again on this run's files.
        for (Class<?> type : new Class<?>[]{AppSession.class, AppPrefs.class, AppContext.class, Database.class, DataRepository.class}) {
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && (field.getName().startsWith("instance") || field.getName().endsWith("Instance"))) field.set(null, null);
            }
        }
        WebService webService = new WebService();
        // Every plain-HTTP request the JVM makes goes through the local server as its proxy, so
        // the app keeps its usual URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(webService.getPort()));
        return webService;
    }

    /**
     * Stops the web-service stand-in once the app's background tasks have run: a request still
     * in flight when the server stops may never be answered, and the app reads with no timeout,
     * so its task would hold AsyncTask's serial queue for every later test.
     */
    public static void stop(WebService webService) throws Exception {
        // The serial executor runs one task at a time in order, so this empty task completes only
        // after every task queued before it.
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        // Waits at most ten seconds; if a task is still stuck by then, get throws TimeoutException
        // and the server is not stopped.
        drained.get(10, TimeUnit.SECONDS);
        webService.stop();
    }

    /**
     * Runs the main looper and the app's background tasks until done holds, for up to ten seconds.
     * The looper's clock runs with the wait, so animations end and delayed messages come as on a
     * device: a snackbar still leaving from an earlier screen holds back the next one until then.
     */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // At most 100 rounds of 100 ms, which makes the ten seconds, ending at the first round
        // where done holds.
        for (int i = 0; i < 100 && !ready(done); i++) {
            // Moves the looper's clock 100 ms so delayed messages and animations fire, while the
            // sleep gives background threads real time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Checked once more outside ready, so a screen that still throws fails the test with that
        // exception.
        assertTrue(done.getAsBoolean());
    }

    /** A screen still being built may throw while it is polled: not ready yet. */
    static boolean ready(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The startup sync as the launcher runs it; the screen Actualizar opens after it is dropped. */
    public static void sync() throws Exception {
        waitFor(Robolectric.buildActivity(Actualizar.class).setup().get()::isFinishing);
        // Pops the screen Actualizar started, so settle and later lookups of started activities do
        // not see it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialog shown under tag, once the main looper has run. */
    public static DialogFragment dialog(FragmentActivity screen, String tag) {
        // Runs pending fragment transactions first, or a dialog just shown would not be found yet;
        // the result is null when no fragment has the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The holder of a page's list row (R.id.rvLista), scrolled to and laid out. */
    public static RecyclerView.ViewHolder row(Fragment page, int position) {
        RecyclerView rows = page.getView().findViewById(R.id.rvLista);
        // Scrolling and then idling lays the row out; findViewHolderForAdapterPosition gives null
        // for a row that is not laid out.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position);
    }

    /**
     * button is an AlertDialog button constant such as DialogInterface.BUTTON_POSITIVE; idling
     * after the click runs whatever the click posted.
     */
    public static void press(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item, lets the test fill the dialog it shows under tag, and presses button. */
    public static <T extends DialogFragment> void drawer(MainActivity screen, int item, String tag, int button, Consumer<T> fill) {
        ((NavigationView.OnNavigationItemSelectedListener) screen).onNavigationItemSelected(screen.navigationView.getMenu().findItem(item));
        // The screen itself is called as the item listener, as a tap would do, and the lookup
        // idles the looper so the dialog it opens is in place; a wrong T fails only once fill uses
        // it.
        @SuppressWarnings("unchecked")
        T dialog = (T) dialog(screen, tag);
        fill.accept(dialog);
        press(dialog, button);
    }

    public static Activity launch(Intent intent) throws Exception {
        // Needs an explicit intent, because getComponent must name the class; asSubclass throws
        // ClassCastException when that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper and the app's background tasks, opening each activity the current one
     * starts, until nothing happens for two seconds.
     */
    public static Activity settle(Activity activity) throws Exception {
        Activity current = activity;
        // quiet counts rounds in a row with no new activity and restarts at 0 after each launch;
        // 20 quiet rounds of 100 ms make the two seconds.
        for (int quiet = 0; quiet < 20; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                current = launch(next);
                quiet = 0;
            } else {
                Thread.sleep(100);
            }
        }
        return current;
    }

    public static ArrayList<String> texts(Activity activity) {
        ArrayList<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collect(View view, ArrayList<String> texts) {
        // A view that is not shown hides its whole subtree, so none of its texts are collected.
        if (!view.isShown()) return;
        // Texts come in depth-first view order, each view before its children; buttons and edit
        // fields are TextViews, so their texts count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    public static void save(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // createBitmap refuses a zero width or height, so a window not yet laid out still gives a
        // 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory when it is missing; this works because the path has a
        // directory part.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
