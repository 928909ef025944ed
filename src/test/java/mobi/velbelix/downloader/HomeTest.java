/*
 * Robolectric tests of the home screen, ActivityAccueil: its drawer and back key, sign-out,
 * Acheter, Demo, Langue, A propos, and a package install. Every test starts with one Firebase
 * account and a card USED1. home opens the screen, and the first launch differs from later ones.
 * Screens are switched by picking items on ActivityAccueil's static navigationView and
 * navigationBottom, and checked through the fragment shown.
 */
package mobi.velbelix.downloader;

import static mobi.velbelix.downloader.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mobi.velbelix.downloader.Activity.ActivityAccueil;
import mobi.velbelix.downloader.Activity.ActivityAuthentification;
import mobi.velbelix.downloader.Fragment.AccueilFragment;
import mobi.velbelix.downloader.Fragment.AcheterFragment;
import mobi.velbelix.downloader.Fragment.AproposFragment;
import mobi.velbelix.downloader.Fragment.DemoFragment;
import mobi.velbelix.downloader.Fragment.MesPacksFragment;
import playservices.ShadowMapView;

/** Jobs 7, 8, 9 and 15 to 18: home, its drawer, Acheter, Demo, Langue, A propos, package changes. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // USED1 is the card that the Acheter test expects to be refused as already used.
        firebase("{'accounts': [{'uid': 'u1', 'email': 'ali@mail.example', 'password': 'secret1'}],"
                + " 'database': {'Cards': {'USED1': {'code': 'USED1', 'pack_id': 'p1', 'purchase': 0, 'reference': 'r1'}}}}");
    }

    @Test
    public void firstLaunchOpensAcheterWithTheDrawerThenAccueilAndShowsTheUser() {
        ActivityAccueil home = home();
        TextView name = home.findViewById(R.id.username);
        assertEquals("ali Ben", name.getText().toString());
        assertEquals("ali@mail.example", ((TextView) home.findViewById(R.id.email)).getText().toString());
        assertTrue(shown(home) instanceof AcheterFragment);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // A second launch must open Accueil with the drawer closed, so the first-launch state
        // persists between launches.
        ActivityAccueil again = home();
        assertTrue(shown(again) instanceof AccueilFragment);
        assertFalse(((DrawerLayout) again.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void drawerAndBackSwitchScreensAndBackOnAccueilFinishes() {
        home();
        ActivityAccueil home = home();
        // Keys other than back must not be consumed, so onKeyDown returns false.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        pick(ActivityAccueil.navigationView, R.id.nav_mes_apps);
        assertTrue(shown(home) instanceof MesPacksFragment);
        // Back from another screen returns to Accueil and re-checks its first menu item; back on
        // Accueil finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shown(home) instanceof AccueilFragment);
        assertTrue(ActivityAccueil.navigationView.getMenu().getItem(0).isChecked());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void deconnexionSignsOutAndReturnsToLogin() {
        ActivityAccueil home = home();
        // Déconnexion sits in the bottom navigation, signs out of Firebase and returns to the
        // login screen.
        pick(ActivityAccueil.navigationBottom, R.id.nav_deconnexion);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(ActivityAuthentification.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void accueilTilesOpenMesPacks() {
        ActivityAccueil home = home();
        pick(ActivityAccueil.navigationView, R.id.nav_accueil);
        shown(home).getView().findViewById(R.id.im_conte).performClick();
        assertTrue(shown(home) instanceof MesPacksFragment);
    }

    @Test
    public void acheterRefusesAnUnknownCodeAndAUsedCard() {
        ActivityAccueil home = home();
        EditText code = home.findViewById(R.id.numcarte);
        code.setText("nothing");
        home.findViewById(R.id.acheter).performClick();
        idle();
        assertEquals("Check your code", ShadowToast.getTextOfLatestToast());
        // The lower-case entry must still find the card stored as USED1 and be refused as used.
        code.setText("used1");
        home.findViewById(R.id.acheter).performClick();
        idle();
        assertEquals("This card already used", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof AcheterFragment);
    }

    @Test
    public void demoCuesTheVideo() {
        ActivityAccueil home = home();
        pick(ActivityAccueil.navigationView, R.id.nav_demo);
        DemoFragment demo = (DemoFragment) shown(home);
        // The video fragment in frame_fragment shows the cued video id as its text here, which is
        // compared with the VIDEO_ID resource.
        TextView player = (TextView) home.getSupportFragmentManager().findFragmentById(R.id.frame_fragment).getView();
        assertEquals(string(R.string.VIDEO_ID), player.getText().toString());
    }

    @Test
    public void langueIsKeptAndHomeComesBackInIt() {
        ActivityAccueil home = home();
        pick(ActivityAccueil.navigationView, R.id.nav_langue);
        ((RadioButton) home.findViewById(R.id.arabe)).performClick();
        // The choice is kept as "ar" under "langue" in "spactruminfo", and home finishes so that a
        // new one starts.
        assertEquals("ar", home.getSharedPreferences("spactruminfo", Context.MODE_PRIVATE).getString("langue", null));
        assertTrue(home.isFinishing());
        ActivityAccueil again = Robolectric.buildActivity(ActivityAccueil.class, nextStarted()).setup().get();
        // The restarted home reads the kept language, so its title comes out in Arabic.
        assertEquals("الرئيسية", again.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aproposMarksTheCompanyOnTheMapAndItsLinksOpenTheSiteDialerMailAndFacebook() {
        ActivityAccueil home = home();
        pick(ActivityAccueil.navigationView, R.id.nav_a_propos);
        assertTrue(shown(home) instanceof AproposFragment);
        idle();
        // The shadow map records the markers added and the camera set, so one marker at the
        // company's coordinates and zoom 17 can be checked.
        ShadowMapView map = Shadow.extract(home.findViewById(R.id.mapspectrum));
        assertEquals(1, map.markers.size());
        assertEquals("Example Company", map.markers.get(0).getTitle());
        assertEquals(new LatLng(36.851639, 10.198341), map.markers.get(0).getPosition());
        assertEquals(new LatLng(36.851639, 10.198341), map.camera.target);
        assertEquals(17f, map.camera.zoom, 0f);
        home.findViewById(R.id.url_site).performClick();
        assertEquals("http://www.company.example/", nextStarted().getDataString());
        home.findViewById(R.id.url_telephone).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        home.findViewById(R.id.url_contact).performClick();
        // The contact link opens a chooser rather than a single app.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        home.findViewById(R.id.url_facebook).performClick();
        assertEquals("https://www.facebook.com/examplecompany", nextStarted().getDataString());
    }

    @Test
    public void addedPackageDeletesItsDownloadedApk() throws Exception {
        home();
        // Downloaded APKs live in this folder, named after their package.
        File folder = new File(Environment.getExternalStorageDirectory(), ".Spectrum/.hiddenFolder");
        folder.mkdirs();
        File apk = new File(folder, "com.example.contes.apk");
        apk.createNewFile();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.contes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        apk.setLastModified(System.currentTimeMillis() + 60000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The added-package broadcast for com.example.contes must make the app delete that
        // package's downloaded APK.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.contes")));
        idle();
        assertFalse(apk.exists());
    }
}
