/*
 * Hosts the signed-in home screen: a drawer with a main menu and a footer menu, whose item titles
 * pick which fragment fills container_body. The static PredFragment records the title of the
 * screen last shown, and onKeyDown reads it to choose where Back goes. onCreate registers a
 * receiver for package install and removal broadcasts and reads the user's name and email for the
 * drawer header. The logout item signs out of Google and Firebase and returns to the
 * authentication screen. onDestroy clears the stored download list and deletes a hidden folder,
 * but only when DownloadService is not running.
 */
package mobi.velbelix.downloader.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;
import java.io.IOException;

import mobi.velbelix.downloader.R;
import mobi.velbelix.downloader.Application.SpectrumDownloader;
import mobi.velbelix.downloader.Fragment.AccueilFragment;
import mobi.velbelix.downloader.Fragment.AcheterFragment;
import mobi.velbelix.downloader.Fragment.AproposFragment;
import mobi.velbelix.downloader.Fragment.DemoFragment;
import mobi.velbelix.downloader.Fragment.LangueFragment;
import mobi.velbelix.downloader.Fragment.MesPacksFragment;
import mobi.velbelix.downloader.Service.DownloadService;
import mobi.velbelix.downloader.Service.newPackageReceiver;
import mobi.velbelix.downloader.Util.Utility;

import org.apache.commons.io.FileUtils;

/**
 * Static fields are shared by every instance and stay set after the activity is destroyed, so
 * other classes can read the current screen and menus through the class itself.
 */
public class ActivityAccueil extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private DrawerLayout drawerLayout;
    private String drawerTitle;
    /**
     * PredFragment holds a localized title string, not an id, so every comparison with it must use
     * the same string resources; AdressMac is reset to null on each onCreate.
     */
    static public String token, AdressMac, PredFragment;
    Context context;
    public String name, email;
    /**
     * Header and footer menus are separate views, so selecting in one unchecks every item in the
     * other, leaving a single checked item across both.
     */
    static public NavigationView navigationView, navigationBottom;
    private FirebaseAuth mAuth;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    static public newPackageReceiver receiverApp;

    /**
     * Required by the listener passed to getGoogleApiClient; a failed connection gets no handling
     * here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A BadParcelableException while restoring saved state is logged, and setup continues with
        // a fresh layout, as a fresh start.
        try {
            super.onCreate(savedInstanceState);
        } catch (BadParcelableException e) {
            Log.e("", e.toString());
            savedInstanceState = null;
        }
        setContentView(R.layout.activity_accueil);

        mAuth = FirebaseAuth.getInstance();

        // The launching intent must carry extras with a non-empty NAME, because the first
        // character is read further down.
        name = getIntent().getExtras().getString("NAME");

        FirebaseUser currentUser = mAuth.getCurrentUser();
        // Expects a signed-in Firebase user, since getCurrentUser returns null when nobody is
        // signed in.
        email = currentUser.getEmail();

        // Starting from an empty string makes the first displayView call differ from PredFragment,
        // so the first screen is always loaded.
        PredFragment = "";

        context = this;

        context.getSharedPreferences("mac_adress", Context.MODE_PRIVATE).edit();


        AdressMac = null;

        // A null value under "first" marks the first launch; it is written below, so every later
        // launch takes the other branch.
        final SharedPreferences prefs = context.getSharedPreferences("first", Context.MODE_PRIVATE);
        String first = prefs.getString("first", null);

//*************************************************receiever ajout ou suppression d'application ***************************

        receiverApp = new newPackageReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
        intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.PACKAGE_RESTARTED");
        // Package broadcasts carry the package as package: data, which a filter must name to match.
        intentFilter.addDataScheme("package");

        registerReceiver(receiverApp, intentFilter);


//*************************************************Google account******************************************************


        mGoogleApiClient = ((SpectrumDownloader) getApplication())
                .getGoogleApiClient(this, this);

//*************************************************Druwer layout***************************************************************
        setToolbar();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationBottom = (NavigationView) findViewById(R.id.nav_bottom);

        if (first != null) {
            drawerTitle = getResources().getString(R.string.accueil);
        } else {
            // On first launch the Acheter screen is shown with menu item 1 checked, and commit()
            // writes the flag synchronously before setup goes on.
            drawerTitle = getResources().getString(R.string.acheter);
            navigationView.getMenu().getItem(1).setChecked(true);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("first", "first");
            edit.commit();
        }


        View hView = navigationView.getHeaderView(0);

        TextView nav_user = (TextView) hView.findViewById(R.id.username);

        TextView nav_email = (TextView) hView.findViewById(R.id.email);

        FloatingActionButton fl = (FloatingActionButton) hView.findViewById(R.id.floatingActionButton);

        // Only the initial letter, upper-cased, is drawn as the avatar, so "marie" gives "M".
        char s = Character.toUpperCase(name.charAt(0));

        Bitmap myLogo = textAsBitmap(s + "", 30, Color.WHITE);

        fl.setImageBitmap(myLogo);

        nav_user.setText(name);
        nav_email.setText(email);


        if (navigationView != null || navigationBottom != null) {
            setupDrawerContent(navigationView);
            setupDrawerFooter(navigationBottom);
        }

        navigationView.setItemIconTintList(null);

        navigationBottom.setItemIconTintList(null);

        // After a restore the FragmentManager brings back the shown fragment itself, so a screen
        // is chosen only on a fresh start, and the drawer opens on first launch.
        if (savedInstanceState == null) {
            selectItem(drawerTitle);
            if (first == null) {
                drawerLayout.openDrawer(Gravity.START);
            }
        }


    }


    /**
     * Sizes the bitmap to the text: the width is the measured width truncated to an int, and the
     * height runs from the top of the ascent to the bottom of the descent, so if ascent() is -28
     * and descent() is 7, the baseline is 28 and the height 35. Text must be non-empty, since
     * createBitmap rejects a zero width.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) paint.measureText(text); // truncate
        int height = (int) (baseline + paint.descent());
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty while the drawer is
        // closed.
        boolean drawerOpen = drawerLayout.isDrawerOpen(Gravity.START);
        if (!drawerOpen) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so any exception is caught and destruction goes on.
        try {
            unregisterReceiver(receiverApp);
        } catch (Exception e) {

        }

        // Stored downloads and the hidden folder under external storage are removed only when no
        // download is running, so a download in progress keeps its list and files.
        if (!Utility.isMyServiceRunning(DownloadService.class, context)) {
            ClearListDownload(context);

            final File fileSP = new File(Environment.getExternalStorageDirectory() + "/.Spectrum", ".hiddenFolder");
            try {


                FileUtils.deleteDirectory(fileSP);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When the "download" key is present, the whole "listdownload" file is emptied, other keys
     * included; when it is absent, nothing changes.
     */
    public void ClearListDownload(Context context) {


        SharedPreferences prefes = context.getSharedPreferences("listdownload", Context.MODE_PRIVATE);

        String download = prefes.getString("download", null);
        if (download != null) {

            prefes.edit().clear().commit();

        }

    }


    /**
     * Back first closes an open drawer. Otherwise PredFragment decides which screen to return to,
     * and Back on Accueil finishes the activity. Other keys get their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();

                return true;
            }
            // The back stack is popped first, and then a new fragment replaces the container, so
            // Back never returns to a stacked entry.
            getSupportFragmentManager().popBackStack();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            Fragment fragment = null;

            // From the apps screen, Back goes to Mes packs and sets PredFragment so that the next
            // Back takes the fallback branch to Accueil.
            if (PredFragment.equals(getString(R.string.mes_apps))) {
                PredFragment = getString(R.string.mes_packs);
                Log.i("OK", getString(R.string.mes_apps));
                fragment = new MesPacksFragment();
            } else if (PredFragment.equals(getString(R.string.application))) {
                PredFragment = getString(R.string.accueil);

                navigationView.getMenu().getItem(0).setChecked(true);
                ClearSelectedFootre();
                fragment = new AccueilFragment();
                getSupportActionBar().setTitle(R.string.accueil);
            } else if (PredFragment.equals(getString(R.string.accueil))) {
                Log.i("NO", "other");
                finish();

                return true;
            } else {
                PredFragment = getString(R.string.accueil);
                navigationView.getMenu().getItem(0).setChecked(true);
                ClearSelectedFootre();

                fragment = new AccueilFragment();
                getSupportActionBar().setTitle(R.string.accueil);
            }

            ft.replace(R.id.container_body, fragment);
            ft.commit();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Unchecks each footer item one by one; used when the main menu takes the selection or when
     * Back returns to Accueil.
     */
    private void ClearSelectedFootre() {

        final int size = navigationBottom.getMenu().size();
        for (int i =
             0; i < size; i++) {
            navigationBottom.getMenu().getItem(i).setChecked(false);


        }
    }

    private void ClearSelectedHeader() {

        final int size = navigationView.getMenu().size();
        for (int i =
             0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);


        }
    }

    /**
     * The home button shows the menu icon and serves as the drawer toggle handled in
     * onOptionsItemSelected.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The item's title, not its id, is passed on, so menu titles must match the string resources
     * that displayView compares against.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                menuItem.setChecked(true);

                ClearSelectedFootre();
                String title = menuItem.getTitle().toString();

                selectItem(title);
                return true;
            }
        });
    }


    private void setupDrawerFooter(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                menuItem.setChecked(true);

                ClearSelectedHeader();
                String title = menuItem.getTitle().toString();

                selectItem(title);
                return true;
            }
        });
    }


    /**
     * The logout title signs out and finishes; every other title closes the drawer and then swaps
     * the fragment.
     */
    private void selectItem(String title) {
        if (title.equals(getResources().getString(R.string.deconnexion))) {


            Deconnexion();

            finish();

        } else {
            drawerLayout.closeDrawers();
            displayView(title);

            setTitle(title);
        }
    }

    /**
     * signOut returns before its callbacks run, so the authentication screen starts at once while
     * the Google sign-out goes on in the background.
     */
    private void Deconnexion() {
        signOut();

        Intent intent = new Intent(context, ActivityAuthentification.class);

        startActivity(intent);
        finish();
    }

    /**
     * Google sign-out runs asynchronously and revokes access when it completes, while the Firebase
     * sign-out below runs right away, before that callback.
     */
    private void signOut() {
        // Google sign out
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        revokeAccess();
                    }
                });
        // Firebase sign out
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The revoke callback finishes the activity once Google has answered.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        finish();
                    }
                });
    }


    /* display view based on selection from drawer*/
    private void displayView(String title) {
        // Picking the screen already shown does nothing; the apps screen is always reloaded, and
        // because it stores the Mes packs title, a second pick also differs from PredFragment.
        if (!title.equals(PredFragment) || PredFragment.equals(getResources().getString(R.string.mes_apps))) {

            getSupportFragmentManager().popBackStack();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            Fragment fragment = null;
            String Title;
            if (title.equals(getResources().getString(R.string.accueil))) {
                PredFragment = title;

                fragment = new AccueilFragment();
                Title = getResources().getString(R.string.accueil);
            } else if (title.equals(getResources().getString(R.string.acheter))) {
                PredFragment = title;

                fragment = new AcheterFragment();
                Title = getResources().getString(R.string.acheter);

            } else if (title.equals(getResources().getString(R.string.demo))) {
                PredFragment = title;

                fragment = new DemoFragment();
                Title = getResources().getString(R.string.demo);

            } else if (title.equals(getResources().getString(R.string.mes_apps))) {

                // Stores the Mes packs title rather than the apps title, so Back from here takes
                // onKeyDown's fallback branch to Accueil.
                PredFragment = getString(R.string.mes_packs);

                fragment = new MesPacksFragment();

                Title = getResources().getString(R.string.mes_apps);

            } else if (title.equals(getResources().getString(R.string.langue))) {
                PredFragment = title;

                fragment = new LangueFragment();
                Title = getResources().getString(R.string.langue);

            } else if (title.equals(getResources().getString(R.string.a_propos))) {
                PredFragment = title;

                fragment = new AproposFragment();
                Title = getResources().getString(R.string.a_propos);
            } else {
                // An unknown title returns before commit, so the begun transaction is dropped and
                // the current fragment stays, though the back stack pop is already queued.
                return;
            }

            ft.replace(R.id.container_body, fragment);

            ft.commit();
            // The action bar title is set from the resource string even though selectItem also
            // calls setTitle with the raw item title.
            getSupportActionBar().setTitle(Title);
        }
    }


}
