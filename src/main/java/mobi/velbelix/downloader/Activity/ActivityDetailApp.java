/*
 * Shows the detail screen for one app, which arrives Gson-encoded in the intent extras, and
 * handles its download, update, open and uninstall actions. onCreate decodes the app and loads the
 * saved download list from shared preferences. AppStatut then picks the visible panel by asking
 * Utility whether the package is installed and by comparing the local SQLite record's version with
 * the passed one. Download clicks ask for storage permission on Android M and later, then start
 * DownloadService with the app's details. Progress returns through a broadcast receiver that is
 * registered only between onResume and onPause, and only when the "mode" extra is true.
 * Screenshots come from Firebase Realtime Database through a listener that stays attached until
 * onDestroy.
 */
package mobi.velbelix.downloader.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mobi.velbelix.downloader.Class.Application1;
import mobi.velbelix.downloader.Class.ScreenShot;
import mobi.velbelix.downloader.R;
import mobi.velbelix.downloader.SQLite.SQLiteManager;
import mobi.velbelix.downloader.Service.DownloadService;
import mobi.velbelix.downloader.Util.Utility;

public class ActivityDetailApp extends AppCompatActivity {
    /**
     * Set to this activity in onCreate before any helper runs; Picasso, SharedPreferences, SQLite
     * and the permission checks all use it.
     */
    Context context;

    ImageView cover;
    ImageView image_app;
    TextView app_name;
    TextView description;
    ProgressBar download;
    Button open, uninstall, install;
    TextView tailledownload;
    TextView percentage;
    ImageButton canncel;
    /**
     * Visibility of these two panels is switched together with the progress views to move between
     * the downloading, installed and not-installed layouts.
     */
    LinearLayout detail_download, open_uninstaall;
    /**
     * Decoded from the "APP" extra; it supplies the id, package name, URLs, version and texts used
     * throughout the screen.
     */
    Application1 App;

    LinearLayout screenshots;
    String FURL;
    /**
     * Copied from App in onCreate; the receiver compares each broadcast's "id" against it, so
     * progress for other apps leaves this screen alone.
     */
    String id_app;
    /**
     * Read from the "mode" extra, which is false when absent; when false, UINull hides the
     * download actions and the receiver is never registered.
     */
    boolean acheter;
    /**
     * Set by AppStatut when the installed version differs from the passed one, so that cancelling
     * a download returns to the update layout rather than the plain download button.
     */
    boolean miseajour = false;
    /**
     * Screenshot URLs, rebuilt on every database change and passed whole to the full-screen
     * viewer.
     */
    ArrayList<String> screenShots = new ArrayList<String>();
    private DatabaseReference mDatabase;
    private DatabaseReference screenShotsRef;
    /**
     * Kept together with screenShotsRef so onDestroy can detach exactly this listener; otherwise
     * it would keep firing into views of a finished activity.
     */
    private ValueEventListener screenShotsListener;
    private Handler mHandler = new Handler();

    /**
     * Matched in onActivityResult to recognise the uninstall dialog's result.
     */
    int UNINSTALL_REQUEST_CODE = 1;

    /**
     * Receives progress broadcasts carrying "progress", "id", "alldata" (total bytes) and
     * "current" (bytes received); the size text is built from both byte counts through Utility's
     * formatter.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int progress = extras.getInt("progress");
                String id = extras.getString("id");
                long alldata = extras.getLong("alldata");
                long current = extras.getLong("current");
                if (id.equals(id_app)) {
                    // Re-shows the progress views on every broadcast, so a screen reopened in the
                    // middle of a download restores them.
                    UpdateIUIn();
                    // Leaves the indeterminate mode set by PrepareDownload once real numbers
                    // arrive.
                    download.setIndeterminate(false);
                    download.setProgress(progress);
                    percentage.setText(progress + "%");
                    tailledownload.setText(Utility.getStringSizeLengthFile(current) + "/"
                            + Utility.getStringSizeLengthFile(alldata));
                    // Completion is detected by exact equality, e.g. current 1000 of alldata 1000
                    // switches to the open/uninstall panel; 999 of 1000 keeps the progress view.
                    if (alldata == current) {
                        install.setVisibility(View.GONE);
                        detail_download.setVisibility(View.GONE);
                        open_uninstaall.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    /**
     * Apps stored under key "download" in the "listdownload" preferences; AppStatut treats
     * membership as a download in progress.
     */
    ArrayList<Application1> listdownload;
    public static String INSTALL = "install";
    private ProgressDialog mProgressDialog;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_detail_app);
        // Keeps the display awake while this screen is in front, for example during a long
        // download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle b = getIntent().getExtras();
        acheter = b.getBoolean("mode");
        // context must be set here, before getListDownload below, which reads preferences through
        // it.
        context = this;
        Gson objson = new Gson();
        App = objson.fromJson(b.getString("APP"), Application1.class);
        id_app = App.getId_app();
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Must run before AppStatut, which reads listdownload's size and contents.
        getListDownload();
        setToolbar();
        Utility.CheckWifiState(this);
        cover = (ImageView) findViewById(R.id.expandedImage);
        image_app = (ImageView) findViewById(R.id.image_app_detail);
        app_name = (TextView) findViewById(R.id.name_app);
        description = (TextView) findViewById(R.id.description);
        screenshots = (LinearLayout) findViewById(R.id.screenshots);
        detail_download = (LinearLayout) findViewById(R.id.detail_download);
        open_uninstaall = (LinearLayout) findViewById(R.id.open_uninstall);
        open = (Button) findViewById(R.id.open);
        uninstall = (Button) findViewById(R.id.uninstall);
        install = (Button) findViewById(R.id.install);
        canncel = (ImageButton) findViewById(R.id.cancel_download);
        download = (ProgressBar) findViewById(R.id.progressBar);
        download.setProgress(0);
        // A 0..100 scale, so the progress value can be shown directly as the percentage text.
        download.setMax(100); // Needs to be an integer
        tailledownload = (TextView) findViewById(R.id.tailledownload);
        percentage = (TextView) findViewById(R.id.percentage);
        // DejaInstaller sets this same handler again, while DejaInstallerMiseAjour replaces it
        // with the update download.
        open.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Open();
                    }
                }
        );
        uninstall.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uninstall();
                    }
                }
        );
        Picasso.with(context).load(App.getApp_icone()).into(image_app);
        Picasso.with(context).load(App.getCover()).error(R.drawable.material).into(cover);

        app_name.setText(App.getApp_name());
        Log.i("description", App.getDescription());
        // The description is rendered as HTML markup rather than plain text.
        description.setText(Html.fromHtml(App.getDescription()));
        // Order matters: AppStatut chooses the panel first, then the screenshot listener is
        // attached, then InitInstallUninstall wires the install and cancel buttons.
        AppStatut();
        getScreenShots();
        InitInstallUninstall();
    }

    /**
     * "INSTALL" resets to the download button and "ANNULER" shows the progress row with cancel;
     * any other string changes nothing. The INSTALL branch leaves detail_download's visibility as
     * it was.
     */
    private void UpdateIU(String statu) {
        if (statu.equals("INSTALL")) {
            open_uninstaall.setVisibility(View.GONE);
            canncel.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            install.setVisibility(View.VISIBLE);
            install.setText(R.string.telecharger);
            tailledownload.setVisibility(View.GONE);
            percentage.setVisibility(View.GONE);
        } else if (statu.equals("ANNULER")) {
            download.setVisibility(View.VISIBLE);
            open_uninstaall.setVisibility(View.GONE);
            detail_download.setVisibility(View.VISIBLE);
            canncel.setVisibility(View.VISIBLE);
            install.setVisibility(View.GONE);
            tailledownload.setVisibility(View.VISIBLE);
            percentage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout for an app that is neither installed nor in the saved download list; install keeps
     * whatever visibility the layout gives it.
     */
    private void UpdateIUBefore() {
        download.setVisibility(View.GONE);
        install.setText(R.string.telecharger);
        tailledownload.setVisibility(View.GONE);
        percentage.setVisibility(View.GONE);
    }

    /**
     * Downloading layout; it does not touch detail_download or open_uninstaall, so callers set
     * those when needed.
     */
    private void UpdateIUIn() {
        download.setVisibility(View.VISIBLE);
        install.setVisibility(View.GONE);
        tailledownload.setVisibility(View.VISIBLE);
        percentage.setVisibility(View.VISIBLE);
        canncel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on getScreenShots having run in onCreate, which sets both fields used here.
        screenShotsRef.removeEventListener(screenShotsListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must use the same condition as onResume: unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (acheter)
            unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the one both download handlers pass; the download starts only when the first
        // requested permission, read storage, is granted.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BeginDownload();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one DownloadService broadcasts, or no progress ever
        // reaches this screen.
        if (acheter)
            registerReceiver(receiver, new IntentFilter("mobi.velbelix.downloader.Activity"));
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    private void getScreenShots() {

        // Screenshots are read from ScreenShots/<app id>/Apps.
        screenShotsRef = mDatabase.child("ScreenShots").child(App.getId_app()).child("Apps");
        // addValueEventListener delivers the current data once and then again on each change,
        // until it is removed in onDestroy.
        screenShotsListener = screenShotsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("COUNT  ", "" + dataSnapshot.getChildrenCount());
                // Each change shows the screenshots anew.
                screenShots.clear();
                screenshots.removeAllViews();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    ScreenShot data = postSnapshot.getValue(ScreenShot.class);
                    Log.e("DATA  ", "" + data.toString());
                    screenShots.add(data.getUrl_shot());
                }
                if (screenShots.size() != 0) {
                    // Each thumbnail is 300x300 pixels with 20-pixel side margins; a single
                    // LayoutParams object is shared by all of them.
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(300, 300);
                    lparams.setMargins(20, 0, 20, 0);
                    ImageView[] thumbnails = new ImageView[screenShots.size()];
                    for (int item = 0; item < thumbnails.length; item++) {
                        // Ids run from 0 to n-1, e.g. the third screenshot gets id 2, which
                        // becomes the viewer's start position.
                        thumbnails[item] = new ImageView(getApplicationContext());
                        // the view id holds the screenshot position passed to the full screen viewer
                        thumbnails[item].setId(item);
                        thumbnails[item].setLayoutParams(lparams);
                        Picasso.with(context).load(screenShots.get(item)).into(thumbnails[item]);
                        thumbnails[item].setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), FullScreenViewActivity.class);
                                intent.putExtra("position", v.getId());
                                // Reads the field at click time, so it sends the list from the
                                // latest data change.
                                intent.putExtra("shots", screenShots);
                                startActivity(intent);
                            }
                        });
                        screenshots.addView(thumbnails[item]);
                    }
                } else {
                    // With no children under the path, a text message takes the place of the
                    // thumbnails.
                    TextView empty = new TextView(getApplicationContext());
                    empty.setText(R.string.pas_d_imprime_ecran);
                    screenshots.addView(empty);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Read failures are only printed; the screen keeps whatever it already shows.
                System.out.println("The read failed: " + databaseError.getMessage());
            }
        });
    }

    public void AppStatut() {
        if (acheter) {
            // Installed: look up the local record by id to decide between a first sighting, an
            // update and the current version.
            if (Utility.appInstalledOrNot(context, App.getPackageApp())) {
                SQLiteManager database = null;
                Application1 application = null;
                try {
                    database = new SQLiteManager(context);
                    database.open();
                    application = database.GetApplicationByID("" + App.getId_app());
                } catch (Exception ex) {
                    Log.i("", "" + ex);
                    ex.printStackTrace();
                }

                // First time this installed app is seen: record it locally, then fall through to
                // the open/uninstall layout.
                if (application == null) {
                    Log.i("app not existe", "" + application);
                    database.InsertOneApplication(App);
                } else if (application.getVersion() != App.getVersion()) {
                    Log.i("mise a jour", "" + application);
                    miseajour = true;
                    DejaInstallerMiseAjour();
                    return;
                } else {
                    Log.i("deja installer", "" + application);
                }
                DejaInstaller();

            } else {
                // Not installed but in the saved list: show progress in indeterminate mode until
                // the first broadcast supplies numbers.
                if (listdownload.size() != 0 && FindIndex(listdownload, App) != -1) {
                    UpdateIUIn();
                    PrepareDownload();
                } else {
                    UpdateIUBefore();
                }
            }

        } else {
            // Without the "mode" extra set, no install or download controls are offered.
            UINull();
        }
    }

    /**
     * Any exception from the launch-intent lookup or from startActivity shows the not-found alert
     * instead of crashing.
     */
    public void Open() {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(App.getPackageApp());
            context.startActivity(launchIntent);
        } catch (Exception ex) {
            Utility.Alert(getString(R.string.erreur), getString(R.string.application_non_trouver), context);
        }
    }

    /**
     * Layout for an installed, current app: only the open/uninstall panel is visible.
     */
    public void DejaInstaller() {
        open_uninstaall.setVisibility(View.VISIBLE);
        install.setVisibility(View.GONE);
        detail_download.setVisibility(View.GONE);
        open.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Open();
                    }
                }
        );
    }

    public void DejaInstallerMiseAjour() {
        open_uninstaall.setVisibility(View.VISIBLE);
        install.setVisibility(View.GONE);
        detail_download.setVisibility(View.GONE);
        // The Open button is relabelled and now starts a download of the new version instead of
        // launching the app.
        open.setText(R.string.mettre_a_jour);
        open.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Both storage permissions must be granted; otherwise both are
                            // requested with code 1, and onRequestPermissionsResult continues the
                            // download.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                BeginDownload();
                            }
                        } else {
                            BeginDownload();
                        }
                    }
                }
        );
    }

    public void InitInstallUninstall() {
        // Re-finds install and cancel, which onCreate already bound, so this method does not
        // depend on those fields being set earlier.
        install = (Button) findViewById(R.id.install);
        install.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                BeginDownload();
                            }
                        } else {
                            BeginDownload();
                        }

                    }
                }
        );
        canncel = (ImageButton) findViewById(R.id.cancel_download);
        canncel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears DownloadService's static shouldContinue flag before stopping the
                        // service.
                        DownloadService.shouldContinue = false;
                        stopService(new Intent(context, DownloadService.class));
                        // Cancelling an update returns to the update layout; otherwise the plain
                        // download button comes back.
                        if (miseajour) {
                            DejaInstallerMiseAjour();
                        } else
                            UpdateIU("INSTALL");
                    }
                }
        );
    }

    /**
     * Linear search by app id using TextUtils.equals, which also treats two null ids as equal;
     * returns the first match or -1. Example: list [A, B] searched for B returns 1.
     */
    public int FindIndex(ArrayList<Application1> menus, Application1 m) {
        for (int i = 0; i < menus.size(); i++) {
            if (TextUtils.equals(menus.get(i).getId_app(), m.getId_app())) {
                return i;
            }
        }
        return -1;
    }

    public void BeginDownload() {
        // Reloads the saved list so the in-memory copy reflects anything written since onCreate.
        getListDownload();
        UpdateIU("ANNULER");
        // A running service is started again too: it downloads its starts one after another, so
        // this app follows the one in progress. The screen then waits for its progress broadcasts.
        PrepareDownload();
        StartServiceDownload();
    }

    /**
     * These extra keys are the ones DownloadService reads; the id extra is what comes back in
     * progress broadcasts.
     */
    public void StartServiceDownload() {

        Log.i("BEGIN", " INSTALL");
        Intent myintent = new Intent(getBaseContext(), DownloadService.class);
        myintent.putExtra("urlpath", App.getDownload_url());
        myintent.putExtra("package", App.getPackageApp());
        myintent.putExtra("id", id_app);
        myintent.putExtra("version", App.getVersion());
        myintent.putExtra("appname", App.getApp_name());
        myintent.putExtra("logo", App.getApp_icone());
        startService(myintent);
    }

    /**
     * Hides both the download button and the progress panel, leaving no download actions on
     * screen.
     */
    public void UINull() {
        install.setVisibility(View.GONE);
        detail_download.setVisibility(View.GONE);
    }

    /**
     * Blank texts and an indeterminate bar until the first broadcast turns the bar determinate and
     * fills in the numbers.
     */
    public void PrepareDownload() {
        percentage.setText("");
        tailledownload.setText("");
        download.setIndeterminate(true);
    }

    /**
     * The navigation arrow finishes the activity; the collapsing title is transparent while
     * expanded and white once collapsed.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getString(R.string.retour));
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
    }

    private void showProgressDialog() {
        // The dialog is created once and reused on every later call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(getString(R.string.chargement));
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    /**
     * Appends to the in-memory list and writes the whole list back as JSON with a synchronous
     * commit. The list must already be loaded, and no duplicate check is made, so adding the same
     * app twice stores it twice.
     */
    public void addPreferenceDownload(Application1 m) {
        SharedPreferences shpreferences = context.getSharedPreferences("listdownload", MODE_PRIVATE);
        SharedPreferences.Editor editor = shpreferences.edit();
        Gson gson = new Gson();
        listdownload.add(m);
        String json1 = gson.toJson(listdownload);
        editor.putString("download", json1);
        editor.commit();
    }

    /**
     * A missing key yields an empty list. Each call replaces the field, so any changes made only
     * in memory are lost.
     */
    public void getListDownload() {
        SharedPreferences prefs = context.getSharedPreferences("listdownload", MODE_PRIVATE);
        Gson gson = new Gson();

        String json1 = prefs.getString("download", null);
        if (json1 == null) {
            listdownload = new ArrayList<>();
        } else
            listdownload = gson.fromJson(json1, new TypeToken<ArrayList<Application1>>() {
            }.getType());
    }

    /**
     * EXTRA_RETURN_RESULT asks the system uninstaller to report its outcome, which arrives in
     * onActivityResult under UNINSTALL_REQUEST_CODE.
     */
    public void Uninstall() {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + App.getPackageApp()));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);

        startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            // Only a confirmed uninstall switches back to the download button; a cancel or a
            // failure is just logged and the layout stays as it was.
            if (resultCode == Activity.RESULT_OK) {
                Log.d("TAG", "onActivityResult: user accepted the (un)install");
                UpdateIU("INSTALL");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d("TAG", "onActivityResult: user canceled the (un)install");
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                Log.d("TAG", "onActivityResult: failed to (un)install");
            }
        }
    }
}
