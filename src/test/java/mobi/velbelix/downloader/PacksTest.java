/*
 * Robolectric tests of the owned-pack list and a pack's app grid on the home screen, for account
 * u1, who holds a purchase of p1 only. home() signs u1 in and builds the home activity, the drawer
 * item shows the pack list, a tap on a pack puts MesAppsFragment for that pack in container_body,
 * and a tap on an app starts the app page. The mode extra carried to that page tells an owned pack
 * from one shown without purchase.
 */
package mobi.velbelix.downloader;

import static mobi.velbelix.downloader.Support.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.velbelix.downloader.Activity.ActivityAccueil;
import mobi.velbelix.downloader.Activity.ActivityDetailApp;
import mobi.velbelix.downloader.Class.Application1;
import mobi.velbelix.downloader.Class.Package1;
import mobi.velbelix.downloader.Fragment.MesAppsFragment;
import mobi.velbelix.downloader.Fragment.MesPacksFragment;

/** Jobs 10 and 11, behind the purchase check: a user who already owns the pack p1. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {
    /**
     * Two apps of p1; a2, Compter, sits at position 1 in the grid, and its package name is checked
     * in the started intent.
     */
    static final String APPS = "'Apps': {'a1': {'id_app': 'a1', 'app_name': 'Lire', 'version': 1, 'packageApp': 'com.example.lire', 'pack_id': 'p1'},"
            + " 'a2': {'id_app': 'a2', 'app_name': 'Compter', 'version': 3, 'packageApp': 'com.example.compter', 'pack_id': 'p1'}}";

    @Before
    public void setUp() throws Exception {
        // p2 has Info but no purchase under u1, so the owned list holds one pack.
        firebase("{'accounts': [{'uid': 'u1', 'email': 'ali@mail.example', 'password': 'secret1'}],"
                + " 'database': {'Users': {'u1': {'purchases': {'p1': {'id_package': 'p1'}}}},"
                + " 'Packages': {'p1': {'Info': {'pack_id': 'p1', 'pack_name': 'Contes'}, " + APPS + "},"
                + " 'p2': {'Info': {'pack_id': 'p2', 'pack_name': 'Not bought'}}}}}");
    }

    /**
     * pick idles the looper for one second after the drawer action; idle() then runs anything
     * still queued before the list is looked up.
     */
    private static AdapterView<?> mesPacks(ActivityAccueil home) {
        pick(ActivityAccueil.navigationView, R.id.nav_mes_apps);
        idle();
        return home.findViewById(R.id.listPack);
    }

    @Test
    public void mesPacksListsTheOwnedPacksAndATapOpensItsApps() {
        ActivityAccueil home = home();
        AdapterView<?> list = mesPacks(home);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Contes", ((Package1) list.getAdapter().getItem(0)).getPack_name());
        list.performItemClick(null, 0, 0);
        MesAppsFragment apps = (MesAppsFragment) shown(home);
        // The fragment receives the tapped pack's id in its arguments under id_pack.
        assertEquals("p1", apps.getArguments().getString("id_pack"));
    }

    @Test
    public void mesAppsShowsThePackAppsAndATapOpensTheAppPage() {
        ActivityAccueil home = home();
        mesPacks(home).performItemClick(null, 0, 0);
        shown(home);
        AdapterView<?> grid = home.findViewById(R.id.gridMesApps);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Compter", ((Application1) grid.getAdapter().getItem(1)).getApp_name());
        grid.performItemClick(null, 1, 1);
        Intent page = nextStarted();
        assertEquals(ActivityDetailApp.class.getName(), page.getComponent().getClassName());
        // mode true marks an app of an owned pack; the APP extra carries text holding the app's
        // package name.
        assertTrue(page.getBooleanExtra("mode", false));
        assertTrue(page.getStringExtra("APP").contains("com.example.compter"));
    }

    @Test
    public void packAppsShownWithoutPurchaseOpenTheirPageWithoutInstall() {
        ActivityAccueil home = home();
        Bundle arguments = new Bundle();
        // The fragment is built by hand with mode false, as for a pack shown without purchase, and
        // committed at once into container_body.
        arguments.putBoolean("mode", false);
        arguments.putString("id_pack", "p1");
        MesAppsFragment apps = new MesAppsFragment();
        apps.setArguments(arguments);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, apps).commitNow();
        idle();
        AdapterView<?> grid = home.findViewById(R.id.gridMesApps);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // The default of true makes this check pass only when the page intent carries mode set to
        // false.
        assertFalse(nextStarted().getBooleanExtra("mode", true));
    }

    @Test
    public void backFromMesAppsReturnsToMesPacks() {
        home();
        ActivityAccueil home = home();
        mesPacks(home).performItemClick(null, 0, 0);
        shown(home);
        // A back key with a null event is expected to swap MesAppsFragment for MesPacksFragment
        // rather than leave home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shown(home) instanceof MesPacksFragment);
    }
}
