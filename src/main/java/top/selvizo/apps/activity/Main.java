package top.selvizo.apps.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.data.repository.DataRepository;
import app.dialogs.AboutDialogFragment;
import app.dialogs.ConfirmDialog;
import app.dialogs.ContactDialog;
import app.dialogs.FilterDialog;
import app.dialogs.SearchDialog;
import app.dialogs.SettingsDialogFragment;
import fragments.ContentDetailFragment;
import fragments.ContentItemFragment;
import app.main.MainActivity;
import app.main.PageTabListener;
import app.db.mapper.DataManager;
import app.db.mapper.Database;
import app.db.mapper.RecordStore;
import app.model.Content;
import app.model.PerfilPublicacion;
import app.model.PerfilRedSocial;
import app.model.Section;
import app.ui.screens.PageAdapter;
import app.ui.screens.TabbedPageFragment;
import app.ui.screens.TutorialOverlay;
import app.sync.ClientTask;

import java.util.ArrayList;

import top.inri.poramoramaria.R;

/**
 * Home screen of the chosen profile. MainActivity has no onNavigationItemSelected, so this class
 * declares its own navigation callback; removing or renaming it here stops this class from
 * compiling.
 */
public class Main extends MainActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Public with no initializer, so it stays null until other code assigns it; callers must check
     * before use.
     */
    public DataRepository repository2;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        return true;
    }
}
